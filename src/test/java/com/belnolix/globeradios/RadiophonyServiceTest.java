package com.belnolix.globeradios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.belnolix.globeradios.Activity.MainActivity;
import com.belnolix.globeradios.Activity.PlayerActivity;
import com.belnolix.globeradios.Model.Cat_Model;
import com.belnolix.globeradios.Services.RadiophonyService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

public class RadiophonyServiceTest extends AppTestBase {

    private final Cat_Model a = new Cat_Model("a", "A", "http://localhost:1/a", "http://localhost:1/a.png");
    private final Cat_Model b = new Cat_Model("b", "B", "http://localhost:1/b", "http://localhost:1/b.png");

    private PlayerActivity open() throws Exception {
        MainActivity.list2.add(a);
        MainActivity.list2.add(b);
        return play(MainActivity.list2, 0, "features");
    }

    private static String playing() {
        return RadiophonyService.exoPlayer.renderers[0].source.uri.toString();
    }

    @Test
    public void muteAndPlayReachTheRendererOfANormalStart() throws Exception {
        open();
        RadiophonyService.Mute();
        assertEquals(0f, RadiophonyService.exoPlayer.renderers[0].volume, 0f);
        RadiophonyService.Play();
        assertEquals(1f, RadiophonyService.exoPlayer.renderers[0].volume, 0f);
    }

    @Test
    public void nextAndPreviousPlayTheGivenStationsOwnAddress() throws Exception {
        open();
        assertEquals(a.getStation_Url(), playing());
        RadiophonyService.getInstance().playNext(b);
        assertEquals(b.getStation_Url(), playing());
        RadiophonyService.getInstance().playprevious(a);
        assertEquals(a.getStation_Url(), playing());
        assertTrue(RadiophonyService.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void losingAudioFocusPausesAndRegainingResumesOnlyWhilePlaying() throws Exception {
        PlayerActivity player = open();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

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

        player.findViewById(R.id.play_pause).performClick();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RadiophonyService.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void anM3u8StationPlaysThroughMediaPlayer() throws Exception {
        String hls = "http://localhost:1/live.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hls), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity.list2.add(new Cat_Model("h", "HLS", hls, "http://localhost:1/h.png"));
        play(MainActivity.list2, 0, "features");
        assertTrue(RadiophonyService.mediaPlayer.isPlaying());
    }
}
