/*
 * Runs the home screen: a featured list and a categories list, each filled from a JSON answer
 * fetched through one shared Volley queue, and a recents list that grows as stations are played. A
 * tap on a station goes through the static PlayRadio. PlayRadio stores the station in Constants,
 * hands it to RadiophonyService, adds it to recents, saves it in the "MyPrefdata" preferences and
 * opens PlayerActivity. The bottom bar reopens the player with the "from" value saved there.
 * onCreate must run before PlayRadio, because PlayRadio notifies the recents adapter that onCreate
 * sets.
 */
package com.belnolix.globeradios.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belnolix.globeradios.Constant.Constants;
import com.belnolix.globeradios.Model.Cat_Model;
import com.belnolix.globeradios.R;
import com.belnolix.globeradios.Services.RadiophonyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Static so that code outside this instance, such as the tests, can reach the bottom bar and
     * its labels; each onCreate points them at the views of the newest MainActivity.
     */
    public static LinearLayout Linearlayout;
    public static TextView station_name;
    public static ImageView artist_image;
    /**
     * Recent stations: only PlayRadio adds to this list, at most once per station id, and nothing
     * here clears it, so it outlives any one activity.
     */
    public static List<Cat_Model> list1 = new ArrayList<>();
    public static List<Cat_Model> list2 = new ArrayList<>();
    /**
     * Static so that the static PlayRadio can refresh the recents view; it stays null until the
     * first onCreate.
     */
    static ArrayAdapter<Cat_Model> adapter1;
    static RequestQueue requestQueue;
    List<String> list_categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Linearlayout = (LinearLayout) findViewById(R.id.bottom_player);
        station_name = (TextView) findViewById(R.id.station_name);
        artist_image = (ImageView) findViewById(R.id.artist_image);
        ListView Lv_Featured = (ListView) findViewById(R.id.featured);
        ListView Lv_Recents = (ListView) findViewById(R.id.recents);
        ListView Lv_Categories = (ListView) findViewById(R.id.categories);

        ArrayAdapter<Cat_Model> adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list2);
        Lv_Featured.setAdapter(adapter2);
        Lv_Featured.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlayRadio(MainActivity.this, list2, position, "features");
            }
        });
        // The list stays empty until the answer arrives on the main thread; a failed request only
        // logs, and the list is left as it was.
        LoadStations(this, Constants.Stations_URL, "stations", list2, adapter2);

        // A new adapter is made on each onCreate over the same static list1, so a new home screen
        // still shows the stations already played.
        adapter1 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list1);
        Lv_Recents.setAdapter(adapter1);
        Lv_Recents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlayRadio(MainActivity.this, list1, position, "Recents");
            }
        });

        final ArrayAdapter<String> adapter3 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list_categories);
        Lv_Categories.setAdapter(adapter3);
        Lv_Categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, CategoriesStationActivity.class);
                intent.putExtra("category", list_categories.get(position));
                startActivity(intent);
            }
        });
        GetCategories(adapter3);

        Linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PlayRadio always stores "Bottom_Player" under "from"; if nothing has played yet,
                // the player gets an empty string.
                SharedPreferences prifdata = getApplicationContext().getSharedPreferences("MyPrefdata", MODE_PRIVATE);
                Intent intent = new Intent(MainActivity.this, PlayerActivity.class);
                intent.putExtra("from", prifdata.getString("from", ""));
                startActivity(intent);
            }
        });
    }

    /**
     * Expects an object whose "categories" array holds names, e.g. {"categories":["Jazz","News"]}
     * gives two rows; if that array is missing, getJSONArray throws, the exception is only printed
     * and the list stays cleared.
     */
    private void GetCategories(final ArrayAdapter<String> adapter) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Constants.Categories_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Cleared first so that a repeated answer replaces the rows instead of adding
                    // to them.
                    list_categories.clear();
                    JSONArray arr = response.getJSONArray("categories");
                    for (int i = 0; i < arr.length(); i++) {
                        list_categories.add(arr.getString(i));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("categories", String.valueOf(error));
            }
        });
        GetRequestQueue(this).add(jsonObjectRequest);
    }

    // Fills list with the stations in the array "key" of the answer at URL (none when it has no such array)
    public static void LoadStations(Context context, String URL, final String key, final List<Cat_Model> list, final ArrayAdapter<Cat_Model> adapter) {
        // Each array item must have post_id, title, url and img, which become the id, name, stream
        // address and image of a Cat_Model; if an item lacks one, the loop stops there and the
        // items before it stay in the list.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    list.clear();
                    JSONArray arr = response.optJSONArray(key);
                    for (int i = 0; arr != null && i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        list.add(new Cat_Model(obj.getString("post_id"), obj.getString("title"), obj.getString("url"), obj.getString("img")));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("stations", String.valueOf(error));
            }
        });
        GetRequestQueue(context).add(jsonObjectRequest);
    }

    // The one request queue that the lists load through, made at their first request
    static RequestQueue GetRequestQueue(Context context) {
        // Built once from the application context, so the queue keeps no reference to the activity
        // that first asked for it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    // Plays the station at position of list, the way every list plays one, and opens the player on that list
    public static void PlayRadio(Context context, List<Cat_Model> list, int position, String from) {
        // position must lie inside list; nothing here checks it.
        Cat_Model station = list.get(position);
        Constants.STREAMING_URL = station.getStation_Url();
        Constants.IMAGE_URL = station.getStation_Image();
        Constants.RADIO_STATION_NAME = station.getStation_Name();
        Constants.Channel_ID = station.getStation_Id();
        Constants.CURRENT_POSITION = position;

        RadiophonyService.initialize(context, station, 1);
        context.startService(new Intent(context, RadiophonyService.class));
        // Set as soon as the start is requested, not when sound begins.
        Constants.IS_PLAYING = true;

        // Recents are matched by station id, not by object: with recents holding ids "20" and
        // "11", playing id "11" again adds nothing.
        boolean recent = false;
        for (Cat_Model model : list1) {
            recent = recent || model.getStation_Id().equals(station.getStation_Id());
        }
        if (!recent) {
            // New stations go at the end, and the list has no size limit.
            list1.add(station);
            adapter1.notifyDataSetChanged();
        }

        // The bottom bar's click reads these preferences back, so it always reopens the player
        // with "from" set to "Bottom_Player".
        SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefdata", Context.MODE_PRIVATE).edit();
        editor.putString("Chanal_name", Constants.RADIO_STATION_NAME);
        editor.putString("image", Constants.IMAGE_URL);
        editor.putString("from", "Bottom_Player");
        editor.apply();

        // Unlike the bar, this passes the caller's own from value, such as "features" or
        // "Recents".
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }
}
