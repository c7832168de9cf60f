/*
 * Checks that playing position 1 of each of the four station lists opens the player on that
 * station, updates the bottom bar, hands the very same object to the service and gives that list
 * to the player.
 */
package com.belnolix.globeradios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import com.belnolix.globeradios.Activity.CategoriesStationActivity;
import com.belnolix.globeradios.Activity.MainActivity;
import com.belnolix.globeradios.Activity.PlayerActivity;
import com.belnolix.globeradios.Fragments.FavouritesFragment;
import com.belnolix.globeradios.Model.Cat_Model;
import com.belnolix.globeradios.Services.RadiophonyService;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class PlayStationTest extends AppTestBase {

    @Test
    public void everyListOpensThePlayerOnItsStation() throws Exception {
        List<List<Cat_Model>> lists = Arrays.asList(MainActivity.list2, MainActivity.list1, CategoriesStationActivity.list, FavouritesFragment.list);
        String[] froms = {"features", "Recents", "Cat", "fav"};
        for (int i = 0; i < froms.length; i++) {
            List<Cat_Model> list = lists.get(i);
            // Earlier rounds also add to recents: after the featured round, list1 already holds
            // "Second features", so in the recents round position 1 is "First Recents".
            list.add(new Cat_Model("1" + i, "First " + froms[i], "http://localhost:1/a", "http://localhost:1/a.png"));
            list.add(new Cat_Model("2" + i, "Second " + froms[i], "http://localhost:1/b", "http://localhost:1/b.png"));
            // Read after the adds, so station is whatever sits at position 1, not always the
            // second one added.
            Cat_Model station = list.get(1);

            PlayerActivity player = play(list, 1, froms[i]);

            assertEquals(station.getStation_Name(), ((TextView) player.findViewById(R.id.station_name)).getText().toString());
            assertEquals(station.getStation_Name(), MainActivity.station_name.getText().toString());
            assertEquals(View.VISIBLE, MainActivity.Linearlayout.getVisibility());
            assertSame(station, RadiophonyService.getInstance().getPlayingRadioStation());
            assertSame(list, PlayerActivity.list_stations);
        }
    }
}
