package com.belnolix.globeradios;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belnolix.globeradios.Activity.CategoriesStationActivity;
import com.belnolix.globeradios.Activity.MainActivity;
import com.belnolix.globeradios.Activity.PlayerActivity;
import com.belnolix.globeradios.Constant.Constants;
import com.belnolix.globeradios.Fragments.FavouritesFragment;
import com.belnolix.globeradios.Model.Cat_Model;
import com.belnolix.globeradios.Services.RadiophonyService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Callable;

// Launches the app as Android would (MainActivity first) and runs what it starts
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Kept so that tests can drive the main screen's lifecycle, for example pause and resume.
     */
    protected ActivityController<MainActivity> launcher;
    protected MainActivity main;

    @Before
    public void launch() {
        // These lists and IS_PLAYING are static and would otherwise carry over from the previous
        // test.
        MainActivity.list1.clear();
        MainActivity.list2.clear();
        CategoriesStationActivity.list.clear();
        FavouritesFragment.list.clear();
        Constants.IS_PLAYING = false;
        // a new app process: its MediaPlayer idle, and as on a device, a call in the wrong state is an error, not a crash
        RadiophonyService.mediaPlayer.reset();
        shadowOf(RadiophonyService.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // setup takes the activity through create, start and resume, as a launch does.
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        main = launcher.get();
    }

    // opens the player on featured station position of three, "Station 0" to "Station 2"
    protected PlayerActivity open(int position) throws Exception {
        // Ids are id0 to id2. list2 is not cleared here, so a second open in one test appends
        // three more stations.
        for (int i = 0; i < 3; i++) {
            MainActivity.list2.add(new Cat_Model("id" + i, "Station " + i, "http://localhost:1/s" + i, "http://localhost:1/s" + i + ".png"));
        }
        return play(MainActivity.list2, position, "features");
    }

    // plays position of list as the lists do, runs the service that it starts and opens the player it starts
    protected PlayerActivity play(List<Cat_Model> list, int position, String from) throws Exception {
        MainActivity.PlayRadio(main, list, position, from);
        return opened();
    }

    // runs the service that a list's tap started and opens the player that it started
    protected static PlayerActivity opened() throws Exception {
        runService(RadiophonyService.class);
        return Robolectric.buildActivity(PlayerActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    // runs the last start of service that the app asked for, as Android would, and waits for its work
    protected static <T extends android.app.Service> T runService(Class<T> service) throws Exception {
        Intent intent, last = null;
        // Drains every started service. Only the last start of the given class is run; earlier
        // ones are dropped.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                last = intent;
            }
        }
        T started = Robolectric.buildService(service, last).create().startCommand(0, 1).get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done once the player is set to play, or once the start left IS_PLAYING false.
                return RadiophonyService.exoPlayer.getPlayWhenReady() || !Constants.IS_PLAYING;
            }
        });
        return started;
    }

    // starts stubs/server as the README does, and waits until it answers
    protected static Process startServer() throws Exception {
        // Port 8080 is polled every 100 ms up to 300 times, about 30 s, before giving up.
        Process server = new ProcessBuilder("java", "stubs/server/RadioServer.java", "600").inheritIO().start();
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("localhost", 8080)) {
                return server;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        server.destroy();
        throw new IOException("stubs/server did not start");
    }

    // runs the main thread until done holds (at most 10 s), for what background threads post to it
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // 200 rounds of 50 ms make the 10 s. There is one more idle afterwards for work posted at
        // the very end, and no failure on timeout; callers assert.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
