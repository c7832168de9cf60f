/*
 * Shows the stations of one category, named by the intent's "category" extra, in a list. The list
 * is filled through MainActivity.LoadStations, and a tapped row's position is handed to
 * MainActivity.PlayRadio.
 */
package com.belnolix.globeradios.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belnolix.globeradios.Constant.Constants;
import com.belnolix.globeradios.Model.Cat_Model;
import com.belnolix.globeradios.R;

import java.util.ArrayList;
import java.util.List;

public class CategoriesStationActivity extends AppCompatActivity {

    /**
     * Static, so the same list instance backs the adapter and is the list PlayRadio indexes into
     * on a click.
     */
    public static List<Cat_Model> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_station);

        String category = getIntent().getStringExtra("category");
        setTitle(category);

        ListView Lv_Stations = (ListView) findViewById(R.id.stations);
        ArrayAdapter<Cat_Model> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list);
        Lv_Stations.setAdapter(adapter);
        Lv_Stations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.PlayRadio(CategoriesStationActivity.this, list, position, "Cat");
            }
        });
        // The category is URL-encoded into the cat query parameter, so a name such as "Rock &
        // Roll" stays one value instead of splitting at the ampersand.
        MainActivity.LoadStations(this, Constants.Stations_URL + "?cat=" + Uri.encode(category), "stations", list, adapter);
    }
}
