/*
 * Checks RadiophonyService through stations opened by AppTestBase: mute and play on the
 * exoPlayer's volume, next and previous switching its source, pausing and resuming on audio focus,
 * .m3u8 stations played through the MediaPlayer, and what onDestroy releases.
 */
package com.belnolix.globeradios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.belnolix.globeradios.Activity.MainActivity;
import com.belnolix.globeradios.Activity.PlayerActivity;
import com.belnolix.globeradios.Model.Cat_Model;
import com.belnolix.globeradios.Services.RadiophonyService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

public class RadiophonyServiceTest extends AppTestBase {

    /**
     * The address that the exoPlayer's first renderer reads from, used to tell which station is
     * playing.
     */
    private static String playing() {
        return RadiophonyService.exoPlayer.renderers[0].source.uri.toString();
    }

    @Test
    public void muteAndPlayReachTheRendererOfANormalStart() throws Exception {
        open(0);
        RadiophonyService.Mute();
        assertEquals(0f, RadiophonyService.exoPlayer.renderers[0].volume, 0f);
        RadiophonyService.Play();
        assertEquals(1f, RadiophonyService.exoPlayer.renderers[0].volume, 0f);
    }

    @Test
    public void nextAndPreviousPlayTheGivenStationsOwnAddress() throws Exception {
        open(0);
        Cat_Model first = MainActivity.list2.get(0), second = MainActivity.list2.get(1);
        assertEquals(first.getStation_Url(), playing());
        // playNext and playprevious take the station to play as an argument rather than stepping
        // through a list, and playback continues.
        RadiophonyService.getInstance().playNext(second);
        assertEquals(second.getStation_Url(), playing());
        RadiophonyService.getInstance().playprevious(first);
        assertEquals(first.getStation_Url(), playing());
        assertTrue(RadiophonyService.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void losingAudioFocusPausesAndRegainingResumesOnlyWhilePlaying() throws Exception {
        PlayerActivity player = open(0);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        // While playing, a focus loss pauses and a focus gain resumes; the resume is awaited
        // because it may arrive through the main looper.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(RadiophonyService.exoPlayer.getPlayWhenReady());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RadiophonyService.exoPlayer.getPlayWhenReady();
            }
        });
        assertTrue(RadiophonyService.exoPlayer.getPlayWhenReady());

        // Once the user has paused, the same loss and gain must leave playback paused; the sleep
        // and idle give any resume a chance to run before the check.
        player.findViewById(R.id.play_pause).performClick();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RadiophonyService.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void anM3u8StationPlaysAloneThroughMediaPlayerAfterAnyStation() throws Exception {
        open(0);
        for (int i = 0; i < 2; i++) {
            String hls = "http://localhost:1/live" + i + ".m3u8";
            // Robolectric's MediaPlayer shadow needs info registered for each data source, here
            // 60000 ms long with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hls), new ShadowMediaPlayer.MediaInfo(60000, 0));
            MainActivity.list2.add(new Cat_Model("h" + i, "HLS " + i, hls, "http://localhost:1/h.png"));
        }
        // Positions 3 and 4 are the HLS stations after the three from open; switching to one stops
        // the exoPlayer and plays the MediaPlayer instead.
        RadiophonyService.getInstance().playNext(MainActivity.list2.get(3));
        assertFalse(RadiophonyService.exoPlayer.getPlayWhenReady());
        assertTrue(RadiophonyService.mediaPlayer.isPlaying());

        // Then one .m3u8 station after another: the MediaPlayer's source must follow each switch
        // and keep playing.
        play(MainActivity.list2, 4, "features");
        assertEquals(DataSource.toDataSource("http://localhost:1/live1.m3u8"), shadowOf(RadiophonyService.mediaPlayer).getDataSource());
        RadiophonyService.getInstance().playNext(MainActivity.list2.get(3));
        assertEquals(DataSource.toDataSource("http://localhost:1/live0.m3u8"), shadowOf(RadiophonyService.mediaPlayer).getDataSource());
        assertTrue(RadiophonyService.mediaPlayer.isPlaying());
    }

    @Test
    public void destroyingTheServiceReleasesItsPlayersFocusAndOneWifiLock() throws Exception {
        open(0);
        // The lock from the first start is kept, so that both it and the lock from the second
        // start can be checked after onDestroy.
        WifiManager.WifiLock first = ReflectionHelpers.getStaticField(RadiophonyService.class, "wifiLock");
        MainActivity.PlayRadio(main, MainActivity.list2, 1, "features");
        RadiophonyService service = runService(RadiophonyService.class);

        // onDestroy must release both locks, null the exoPlayer's renderers and abandon audio
        // focus with the service itself as the listener.
        service.onDestroy();
        assertFalse(first.isHeld());
        assertFalse(((WifiManager.WifiLock) ReflectionHelpers.getStaticField(RadiophonyService.class, "wifiLock")).isHeld());
        assertNull(RadiophonyService.exoPlayer.renderers);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertSame(service, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }
}
