/*
 * Robolectric tests that drive the app's activities against a local server process, which runs for
 * the whole class: it is started once before the first test and destroyed after the last. Each
 * test waits through waitFor and Callable conditions for lists, texts and icons that the app fills
 * asynchronously. It then checks what was shown and which static station list the opened
 * PlayerActivity shares. After each test, threads still inside the metadata reader are joined and
 * the main looper is drained.
 */
package com.belnolix.globeradios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnolix.globeradios.Activity.CategoriesStationActivity;
import com.belnolix.globeradios.Activity.MainActivity;
import com.belnolix.globeradios.Activity.PlayerActivity;
import com.belnolix.globeradios.Constant.Constants;
import com.belnolix.globeradios.Fragments.FavouritesFragment;
import com.belnolix.globeradios.Services.RadiophonyService;
import com.vodyasov.amr.AudiostreamMetadataManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

// What the app does through the server replacement, started as the README starts it
public class ServerTest extends AppTestBase {

    /**
     * One process serves every test in the class, so any state the server keeps between requests
     * carries over from one test to the next.
     */
    private static Process server;

    @BeforeClass
    public static void startTheServer() throws Exception {
        server = startServer();
    }

    @AfterClass
    public static void stopTheServer() {
        server.destroy();
    }

    // lets the stream readers that a test started hand on their titles within that test, not in the next one
    @After
    public void finishTheStreamReaders() throws Exception {
        // getAllStackTraces gives a snapshot of the live threads. A thread is picked when any
        // frame of its stack belongs to AudiostreamMetadataManager, that is, while it is running
        // that reader.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().equals(AudiostreamMetadataManager.class.getName())) {
                    // This waits up to 10 s for each matching frame. A thread with several such
                    // frames is joined again, and that join returns at once because the thread has
                    // already ended.
                    thread.join(10000);
                }
            }
        }
        // The reader posts its headers and title to the main looper through a Handler. idle() runs
        // those queued posts now, so their listener calls happen before the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This is a waitFor condition that is true once the adapter holds exactly count items.
     * getAdapter is read on each call, so an adapter set later is still seen.
     */
    private static Callable<Boolean> shows(final ListView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        };
    }

    // waits for the player's heart to show icon, and fails if it doesn't
    private static void assertHeart(final PlayerActivity player, final int icon) throws Exception {
        Callable<Boolean> shown = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ImageView fav = (ImageView) player.findViewById(R.id.fav);
                // Robolectric's shadow records which resource a drawable was created from, so the
                // icon is identified by its R.drawable id. A null drawable counts as not shown
                // yet.
                return fav.getDrawable() != null && shadowOf(fav.getDrawable()).getCreatedFromResId() == icon;
            }
        };
        waitFor(shown);
        // The fresh check after waitFor makes the test fail here when the icon never appears,
        // whatever waitFor does when it times out.
        assertTrue(shown.call());
    }

    private static String text(PlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private void loadFeatured() throws Exception {
        // The tests then play positions 0, 1 and 4 of MainActivity.list2, so all five entries must
        // have loaded first.
        waitFor(shows((ListView) main.findViewById(R.id.featured), 5));
    }

    @Test
    public void theLauncherListsStationsAndCategoriesAndACategoryPlaysFromCat() throws Exception {
        ListView categories = (ListView) main.findViewById(R.id.categories);
        waitFor(shows(categories, 3));
        loadFeatured();
        assertEquals("Blue Note Radio", ((ListView) main.findViewById(R.id.featured)).getAdapter().getItem(0).toString());
        // Category items are the names themselves, so they are compared directly, while station
        // items go through toString.
        assertEquals("Rock", categories.getAdapter().getItem(1));

        categories.performItemClick(null, 1, 1);
        // The click only records an intent. It is taken from the application's shadow and used to
        // build and set up the category activity here.
        CategoriesStationActivity rock = Robolectric.buildActivity(CategoriesStationActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ListView stations = (ListView) rock.findViewById(R.id.stations);
        waitFor(shows(stations, 2));
        assertEquals("Rock Live HLS", stations.getAdapter().getItem(1).toString());

        stations.performItemClick(null, 0, 0);
        PlayerActivity player = opened();
        assertEquals("Rock Classics", text(player, R.id.station_name));
        // assertSame checks that the player was handed the category activity's list object itself.
        assertSame(CategoriesStationActivity.list, PlayerActivity.list_stations);
    }

    @Test
    public void favouritesSignedInToggleOnTheServerAndListAfterAResume() throws Exception {
        // commit writes synchronously, so the uid is in MyPref before any later step reads it.
        main.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("uid", "tester").commit();
        loadFeatured();

        PlayerActivity player = play(MainActivity.list2, 0, "features");
        player.findViewById(R.id.fav).performClick();
        assertHeart(player, R.drawable.ic_favorite_red_24dp);

        PlayerActivity other = play(MainActivity.list2, 1, "features");
        // The second station was never clicked and keeps the black heart, so the icon state is per
        // station.
        assertHeart(other, R.drawable.ic_favorite_black_24dp);

        // Pausing and resuming the launcher is what should refill the favourites fragment with the
        // station just marked.
        launcher.pause().resume();
        ListView favourites = ((FavouritesFragment) main.getFragmentManager().findFragmentById(R.id.favourites)).getListView();
        waitFor(shows(favourites, 1));
        favourites.performItemClick(null, 0, 0);
        PlayerActivity fav = opened();
        assertEquals("Blue Note Radio", text(fav, R.id.station_name));
        assertSame(FavouritesFragment.list, PlayerActivity.list_stations);
        assertHeart(fav, R.drawable.ic_favorite_red_24dp);

        // A second click unmarks the station again, turning the heart black.
        fav.findViewById(R.id.fav).performClick();
        assertHeart(fav, R.drawable.ic_favorite_black_24dp);
    }

    @Test
    public void anM3uStationPlaysTheStreamThatItsPlaylistNames() throws Exception {
        loadFeatured();
        play(MainActivity.list2, 1, "features");
        // renderers[0].source.uri is the address the player was prepared with. For this station it
        // must be the stream that the playlist names, not the playlist's own address.
        assertEquals(Constants.BASE_URL + "stream/2", RadiophonyService.exoPlayer.renderers[0].source.uri.toString());
    }

    @Test
    public void thePlayerShowsTheStreamsSongAndTheArtistsImage() throws Exception {
        loadFeatured();
        final PlayerActivity unknown = play(MainActivity.list2, 4, "features");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The song text arrives from the stream's metadata; the artist text is checked
                // once it is set.
                return !text(unknown, R.id.song_name).isEmpty();
            }
        });
        // The trailing space is part of the expected text.
        assertEquals("Simon & Garfunkel ", text(unknown, R.id.artist_name));
        // The sleep gives the image lookup time to finish, and idle then runs whatever it posted
        // to the main thread, before the static IMAGE_URL is checked.
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Constants.BASE_URL + "img/folk.png", Constants.IMAGE_URL);

        final PlayerActivity player = play(MainActivity.list2, 0, "features");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // IMAGE_URL is a static that still holds the folk image, so the wait ends only
                // when the mega image for this station's artist has replaced it.
                return Constants.IMAGE_URL.endsWith("mega.png");
            }
        });
        assertEquals("Miles Davis ", text(player, R.id.artist_name));
        assertEquals(" So What", text(player, R.id.song_name));
        assertEquals(Constants.BASE_URL + "img/Miles_Davis_mega.png", Constants.IMAGE_URL);
    }
}
