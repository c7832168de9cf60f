/*
 * Starts the local stub server, launches MainActivity under Robolectric with an optional user id,
 * waits for the featured and categories lists to fill, then prints every list and whether the
 * bottom bar is shown. The server is stopped in a finally block whether the run succeeds or
 * throws.
 */
package com.belnolix.globeradios;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belnolix.globeradios.Activity.MainActivity;
import com.belnolix.globeradios.Fragments.FavouritesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

// The README's start: stubs/server, then the launcher under Robolectric, and what it shows.
// Not a test (surefire's patterns leave it out); -Duid=U signs in as U first, standing in for sign-in.
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Process server = AppTestBase.startServer();
        try {
            // Stores the uid system property under "uid" in "MyPref", or an empty string when the
            // property is not set; commit writes it before the activity is built.
            RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("uid", System.getProperty("uid", "")).commit();
            final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Looked up before the wait so that the favourites list can be read after it.
            final ListView favourites = ((FavouritesFragment) main.getFragmentManager().findFragmentById(R.id.favourites)).getListView();
            // Only the featured and categories lists are awaited; waitFor gives up after about 10
            // s, and printing then goes ahead with whatever has arrived.
            AppTestBase.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ((ListView) main.findViewById(R.id.featured)).getCount() > 0 && ((ListView) main.findViewById(R.id.categories)).getCount() > 0;
                }
            });
            // the favourites, asked for at the same time, may be none: give their answer a moment
            Thread.sleep(1000);
            // Idling delivers to the main thread whatever arrived during the sleep, before the
            // lists are read.
            shadowOf(Looper.getMainLooper()).idle();
            print("Featured stations", ((ListView) main.findViewById(R.id.featured)).getAdapter());
            print("Categories", ((ListView) main.findViewById(R.id.categories)).getAdapter());
            print("Favourites", favourites.getAdapter());
            print("Recent stations", ((ListView) main.findViewById(R.id.recents)).getAdapter());
            System.out.println("Bottom player bar: " + (MainActivity.Linearlayout.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        } finally {
            server.destroy();
        }
    }

    /**
     * Prints the title with the row count, then each item indented, as its toString gives it.
     */
    private static void print(String title, ListAdapter adapter) {
        System.out.println(title + " (" + adapter.getCount() + "):");
        for (int i = 0; i < adapter.getCount(); i++) {
            System.out.println("  " + adapter.getItem(i));
        }
    }
}
