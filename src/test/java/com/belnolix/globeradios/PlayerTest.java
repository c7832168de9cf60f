/*
 * Drives the player screen on stations opened through AppTestBase. It covers play and pause from
 * the button and from the notification, wrap-around of next and previous, the volume keys and bar,
 * sharing and closing. It also covers favourites when signed out, the artist taken from a stream
 * title, and whether network lookups reuse one Volley queue.
 */
package com.belnolix.globeradios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnolix.globeradios.Activity.MainActivity;
import com.belnolix.globeradios.Activity.PlayerActivity;
import com.belnolix.globeradios.Constant.Constants;
import com.belnolix.globeradios.Model.Cat_Model;
import com.belnolix.globeradios.Services.Notification_Service;
import com.belnolix.globeradios.Services.RadiophonyService;
import com.android.volley.NetworkDispatcher;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

public class PlayerTest extends AppTestBase {

    /**
     * The resource id that the view's current drawable was made from, so icons can be compared as
     * R.drawable ids.
     */
    private static int icon(PlayerActivity player, int id) {
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Runs the main looper until the exoPlayer is set to play; waitFor returns anyway after about
     * 10 s, so the assertions that follow decide the outcome.
     */
    private static void waitForPlaying() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RadiophonyService.exoPlayer.getPlayWhenReady();
            }
        });
    }

    /**
     * Sends only a key-down; no key-up follows.
     */
    private static void key(PlayerActivity player, int code) {
        player.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    /**
     * Counts live Volley NetworkDispatcher threads; each new request queue starts its own, so an
     * unchanged count means no new queue was built.
     */
    private static int volleyDispatchers() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            count += thread instanceof NetworkDispatcher ? 1 : 0;
        }
        return count;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void playPausePausesHidesTheBarAndNotifiesThenResumes() throws Exception {
        PlayerActivity player = open(0);
        assertTrue(RadiophonyService.exoPlayer.getPlayWhenReady());

        player.findViewById(R.id.play_pause).performClick();
        assertFalse(RadiophonyService.exoPlayer.getPlayWhenReady());
        assertEquals(R.drawable.ic_play_circle_outline_black_24dp, icon(player, R.id.play_pause));
        assertFalse(Constants.IS_PLAYING);
        assertEquals(View.GONE, MainActivity.Linearlayout.getVisibility());
        // The pause asked for the notification service; running it must post notification 2 titled
        // with the station name.
        runService(Notification_Service.class);
        assertEquals("Station 0", shadowOf(shadowOf(notifications()).getNotification(2)).getContentTitle());

        player.findViewById(R.id.play_pause).performClick();
        waitForPlaying();
        assertTrue(RadiophonyService.exoPlayer.getPlayWhenReady());
        assertTrue(Constants.IS_PLAYING);
        assertEquals(R.drawable.ic_pause_circle_outline_black_24dp, icon(player, R.id.play_pause));
        assertEquals(View.VISIBLE, MainActivity.Linearlayout.getVisibility());
    }

    @Test
    public void nextAndPreviousWrapAroundAndTheBarReopensTheStation() throws Exception {
        PlayerActivity player = open(2);

        // From position 2 of three stations, forward wraps to 0 and previous wraps back to 2,
        // moving Channel_ID and STREAMING_URL each time.
        player.findViewById(R.id.forward).performClick();
        assertEquals("Station 0", ((TextView) player.findViewById(R.id.station_name)).getText().toString());
        assertEquals("id0", Constants.Channel_ID);
        assertEquals("http://localhost:1/s0", Constants.STREAMING_URL);

        player.findViewById(R.id.previous).performClick();
        assertEquals("Station 2", ((TextView) player.findViewById(R.id.station_name)).getText().toString());
        assertEquals("id2", Constants.Channel_ID);
        assertEquals("http://localhost:1/s2", Constants.STREAMING_URL);
        assertEquals("Station 2", main.getSharedPreferences("MyPrefdata", Context.MODE_PRIVATE).getString("Chanal_name", ""));

        // The bar click reads "from" back from the preferences that PlayRadio wrote, so the
        // reopened player gets "Bottom_Player" and still shows the last station chosen.
        MainActivity.Linearlayout.performClick();
        Intent reopen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Bottom_Player", reopen.getStringExtra("from"));
        PlayerActivity again = Robolectric.buildActivity(PlayerActivity.class, reopen).setup().get();
        assertEquals("Station 2", ((TextView) again.findViewById(R.id.station_name)).getText().toString());
        assertEquals("http://localhost:1/s2.png", Constants.IMAGE_URL);
    }

    @Test
    public void volumeKeysStepTheBarWithinItsRangeAndTheBarSetsTheVolume() throws Exception {
        PlayerActivity player = open(0);
        SeekBar bar = (SeekBar) player.findViewById(R.id.seekBar);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);

        // At 0, a down key is clamped and the bar stays at 0; one up key moves both the bar and
        // the music stream volume to 1.
        bar.setProgress(0);
        key(player, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(0, bar.getProgress());
        key(player, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(1, bar.getProgress());
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // At the top, an up key leaves the bar at the stream's maximum, so the bar's max and the
        // stream's max agree; a down key then sets the volume to max - 1.
        bar.setProgress(bar.getMax());
        key(player, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getProgress());
        key(player, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(bar.getMax() - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void shareSendsTheSongAndTheStation() throws Exception {
        PlayerActivity player = open(1);
        // The static song fields are set by hand, so the shared text is known: artist - title on
        // the station name.
        PlayerActivity.artist_name = "Miles Davis";
        PlayerActivity.album_name = "So What";

        player.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Miles Davis - So What on Station 1"));
    }

    @Test
    public void crossClosesThePlayer() throws Exception {
        PlayerActivity player = open(0);
        player.findViewById(R.id.cross).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void favouriteSignedOutAsksToLogInAndSendsNothing() throws Exception {
        PlayerActivity player = open(0);
        // With no uid stored in "MyPref", a fav click shows the login toast and leaves the heart
        // icon as it was.
        player.findViewById(R.id.fav).performClick();
        assertEquals("Please Login First.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_black_24dp, icon(player, R.id.fav));
    }

    @Test
    public void notificationPlayPauseFlipsPlayingAndDrivesTheOpenPlayer() throws Exception {
        PlayerActivity player = open(0);
        runService(Notification_Service.class);

        // Fires the first action of notification 2 twice: the first must pause and the second
        // resume, with IS_PLAYING, the exoPlayer and the open player's icon all agreeing each
        // time.
        for (boolean playing : new boolean[]{false, true}) {
            Notification notification = shadowOf(notifications()).getNotification(2);
            Intent action = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
            Robolectric.buildService(Notification_Service.class, action).create().startCommand(0, 2);
            if (playing) {
                waitForPlaying();
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();

            assertEquals(playing, Constants.IS_PLAYING);
            assertEquals(playing, RadiophonyService.exoPlayer.getPlayWhenReady());
            assertEquals(playing ? R.drawable.ic_pause_circle_outline_black_24dp : R.drawable.ic_play_circle_outline_black_24dp,
                    icon(player, R.id.play_pause));
        }
    }

    @Test
    public void theArtistLookedUpIsTheArtistPartOfTheStreamTitle() throws Exception {
        open(0);
        // Reads the manager's listener by reflection, so stream titles can be fed to it directly.
        OnNewMetadataListener listener = ReflectionHelpers.getField(AudiostreamMetadataManager.getInstance(), "listener");
        // The expected artists keep the space before the dash, e.g. "Led Zeppelin "; where that
        // part holds "and", only the text after it is expected, as in " Garfunkel ".
        String[][] titles = {{"Led Zeppelin - Rock and Roll", "Led Zeppelin "}, {"Louis Armstrong - Hello, Dolly!", "Louis Armstrong "},
                {"Simon and Garfunkel - The Boxer", " Garfunkel "}};
        for (String[] title : titles) {
            listener.onNewStreamTitle(Constants.STREAMING_URL, title[0]);
            assertEquals(title[1], PlayerActivity.artist_name);
        }
    }

    @Test
    public void favouriteLookupsAndTogglesShareThePlayersRequestQueue() throws Exception {
        // With a uid stored, the fav clicks go past the signed-out toast; two clicks must not
        // raise the dispatcher count.
        main.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("uid", "tester").commit();
        PlayerActivity player = open(0);
        int dispatchers = volleyDispatchers();
        player.findViewById(R.id.fav).performClick();
        player.findViewById(R.id.fav).performClick();
        assertEquals(dispatchers, volleyDispatchers());
    }

    @Test
    public void theListsLoadAgainThroughOneRequestQueue() throws Exception {
        // Counted after setup, when the launch has already built the queue; pausing, resuming and
        // a second MainActivity must not add dispatchers.
        int dispatchers = volleyDispatchers();
        main.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("uid", "tester").commit();
        launcher.pause().resume();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(volleyDispatchers() <= dispatchers);
    }
}
