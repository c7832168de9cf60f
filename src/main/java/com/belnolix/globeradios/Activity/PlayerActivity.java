/*
 * Full-screen player for internet radio stations. It picks the station list named by the "from"
 * extra and shows the current station's name, a greyed picture and a volume bar. It mirrors play,
 * pause, next and previous into RadiophonyService, Notification_Service and MainActivity's bottom
 * bar. Most state is shared through static fields of Constants (streaming URL, current position,
 * channel id, image URL, station name, playing flag), so the service, the notification and other
 * screens read what this activity writes. Stream titles from AudiostreamMetadataManager are split
 * into artist and song, and the artist is looked up over HTTP through a Volley queue to replace
 * the background picture.
 */
package com.belnolix.globeradios.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer.util.Util;
import com.belnolix.globeradios.Constant.Constants;
import com.belnolix.globeradios.Fragments.FavouritesFragment;
import com.belnolix.globeradios.Model.Cat_Model;
import com.belnolix.globeradios.R;
import com.belnolix.globeradios.Services.Notification_Service;
import com.belnolix.globeradios.Services.RadiophonyService;
import com.squareup.picasso.Picasso;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the views registered in SetListeners, dispatching on view id in
 * onClick.
 */
public class PlayerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Written only by CallAppFav in this class: false after the server answers success 1 (red
     * heart), true after success 0 (black heart).
     */
    public boolean favourite = false;
    /**
     * Intent action that Data_Reciever is registered for in onCreate.
     */
    public static final String RECIEVER_NOTI_PLAYPAUSE = "Player1";
    /**
     * Station list that SetNext and SetPrevious step through; onCreate assigns it the list object
     * held by the launching screen, so both share one list rather than copies.
     */
    public static List<Cat_Model> list_stations = new ArrayList<>();
    /**
     * Index into list_stations, reloaded from Constants.CURRENT_POSITION before each step.
     */
    public static int position;
    TextView Station_Name, Artist_NAme, Album_NAme;
    ImageView Play_Pause, Iv_Forward, Iv_Previous, Background_image, Favorites, Cross,Share;
    ImageView Facebook, Instagram, Twitter,Record;
    /**
     * Latest stream title after URL and StreamUrl= stripping; artist_name and album_name are its
     * parts around the first '-'. They are static, so _Share and other classes read the current
     * song from here.
     */
    public static String title = "";
    public static String artist_name = "";
    public static String album_name = "";
    SharedPreferences pref;
    /**
     * An empty user_id means no logged-in user; it gates both the favourites fetch and the
     * favourite toggle.
     */
    String user_id, from, staion_id;
    SeekBar seekBar;
    AudioManager mgr;
    /**
     * Station ids from the last favourites fetch.
     */
    List<String> listfav = new ArrayList<String>();
    Data_Reciever reciver;
    Cat_Model station;
    SharedPreferences prifdata;
    SharedPreferences.Editor editor,editor1;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);
        getSupportActionBar().hide();

        Play_Pause = (ImageView) findViewById(R.id.play_pause);
        Artist_NAme = (TextView) findViewById(R.id.artist_name);
        Album_NAme = (TextView) findViewById(R.id.song_name);
        Station_Name = (TextView) findViewById(R.id.station_name);
        Iv_Forward = (ImageView) findViewById(R.id.forward);
        Iv_Previous = (ImageView) findViewById(R.id.previous);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        Background_image = (ImageView) findViewById(R.id.back_image);
        Favorites = (ImageView) findViewById(R.id.fav);
        Cross = (ImageView) findViewById(R.id.cross);
        Share = (ImageView) findViewById(R.id.share);

        // The uid stored under "MyPref" is empty when nobody has logged in, which AddFavorites and
        // the fav button both test.
        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        user_id = pref.getString("uid", "");
        requestQueue = Volley.newRequestQueue(this);

        // Selects which screen's station list is used below; the launching intent must carry this
        // extra, since equalsIgnoreCase is called on it directly.
        from = getIntent().getStringExtra("from");

        // Registered here and unregistered in onDestroy, so the play button only follows
        // broadcasts while this activity exists.
        reciver = new Data_Reciever();
        registerReceiver(reciver, new IntentFilter(RECIEVER_NOTI_PLAYPAUSE));

        Picasso.with(this).load(Constants.IMAGE_URL).into(Background_image);

        // These are static views of MainActivity, so that activity must already have created them
        // before this screen opens.
        MainActivity.Linearlayout.setVisibility(View.VISIBLE);
        MainActivity.station_name.setText(Constants.RADIO_STATION_NAME);
        Picasso.with(this).load(Constants.IMAGE_URL).into(MainActivity.artist_image);

        // Every source except Bottom_Player also stores its list in Constants.Save_List and sets
        // Constants.STOP. Bottom_Player instead restores the name and image that SetNext or
        // SetPrevious saved to MyPrefdata and reuses Save_List, so reopening from the bottom bar
        // keeps the last list. Any other value leaves list_stations holding whatever list it had
        // before.
        if (from.equalsIgnoreCase("Recents")) {
            list_stations = MainActivity.list1;
            Constants.Save_List = MainActivity.list1;
            Log.e("size", String.valueOf(list_stations.size()));
            Constants.STOP = true;
        } else if (from.equalsIgnoreCase("Cat")) {
            list_stations = CategoriesStationActivity.list;
            Constants.Save_List = CategoriesStationActivity.list;
            Log.e("size", String.valueOf(list_stations.size()));
            Constants.STOP = true;
        } else if (from.equalsIgnoreCase("fav")) {
            list_stations = FavouritesFragment.list;
            Constants.Save_List = FavouritesFragment.list;
            Log.e("size", String.valueOf(list_stations.size()));
            Constants.STOP = true;
        }else if (from.equalsIgnoreCase("features")) {
            list_stations = MainActivity.list2;
            Constants.Save_List = MainActivity.list2;
            Log.e("size", String.valueOf(list_stations.size()));
            Constants.STOP = true;
        }else if (from.equalsIgnoreCase("Bottom_Player")) {

            prifdata = getApplicationContext().getSharedPreferences("MyPrefdata", MODE_PRIVATE);
            String chanal_name = prifdata.getString("Chanal_name", "");
            String image = prifdata.getString("image", "");
            Constants.IMAGE_URL = image;
            Constants.RADIO_STATION_NAME = chanal_name;
            list_stations = Constants.Save_List;
            Log.e("size", String.valueOf(list_stations.size()));
        }

        mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The bar now drives the music stream's volume through mgr.
        initBar(seekBar, AudioManager.STREAM_MUSIC);

        //Converting Image to Gray Scale Image
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps each pixel to its luminance. The filter stays on the view, so every
        // picture later loaded into Background_image, artist art included, shows in grey.
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        Background_image.setColorFilter(filter);

        Station_Name.setText(Constants.RADIO_STATION_NAME);
        // The favourites fetch is asynchronous, so the heart icon can change after SetMusicData
        // has already attached the metadata listener.
        AddFavorites();
        SetListeners();
        SetMusicData();
    }

    /**
     * Skips the server call when no user id is stored, leaving the heart icon as it is.
     */
    private void AddFavorites() {
        if (!user_id.equalsIgnoreCase("")) {
            GetFav();
        }
    }

    /**
     * Fetches the user's favourites and sets the heart red if Constants.Channel_ID, compared
     * ignoring case, is among them. The loop breaks at the match, so listfav then holds the ids
     * only up to and including it. Each earlier non-matching id sets the icon black until a match
     * turns it red. If success is not "1", the icon is left as it was.
     */
    private void GetFav() {
        String URL = Constants.Favorites_List_URL + user_id;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Cleared first because each station change calls AddFavorites again, and ids
                    // would otherwise pile up.
                    listfav.clear();
                    String fav = response.getString("success");

                    if (fav.equalsIgnoreCase("1")) {
                        JSONArray arr = response.getJSONArray("favourite");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            String title = obj.getString("title");
                            String station_id = obj.getString("post_id");
                            String image = obj.getString("img");
                            String category = obj.getString("meta_value");
                            String count = obj.getString("count");

                            listfav.add(station_id);

                            if (station_id.equalsIgnoreCase(Constants.Channel_ID)) {

                                Favorites.setImageResource(R.drawable.ic_favorite_red_24dp);
                                break;
                            } else {

                                Favorites.setImageResource(R.drawable.ic_favorite_black_24dp);
                            }
                        }

                        Log.d("favlist", String.valueOf(listfav.size()));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, leaving the icon unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Ties the bar to one audio stream: its range is 0 to the stream's maximum index, and it
     * starts at the current index. Every progress change, whether from a drag or from onKeyDown
     * calling setProgress, is written back to the stream with FLAG_PLAY_SOUND.
     */
    private void initBar(SeekBar bar, final int stream) {
        bar.setMax(mgr.getStreamMaxVolume(stream));
        bar.setProgress(mgr.getStreamVolume(stream));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                mgr.setStreamVolume(stream, progress, AudioManager.FLAG_PLAY_SOUND);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /**
     * Volume keys move the seek bar one step, and the bar's listener then sets the stream volume.
     * Example with a maximum of 15: at 15, up stays at 15; at 7, up gives 8; at 0, down stays at
     * 0. Both keys return true and so count as handled; all other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int index = seekBar.getProgress();

            int phone_index = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            Log.d("volume", "" + phone_index);

            if (index == phone_index) {
                seekBar.setProgress(index);

            } else {
                seekBar.setProgress(index + 1);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int index = seekBar.getProgress();

            if (index == 0) {
                seekBar.setProgress(index);

            } else {
                seekBar.setProgress(index - 1);

            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * All seven views share onClick, which picks the action by view id.
     */
    private void SetListeners() {

        Play_Pause.setOnClickListener(this);
        Iv_Forward.setOnClickListener(this);
        Iv_Previous.setOnClickListener(this);
        seekBar.setOnClickListener(this);
        Favorites.setOnClickListener(this);
        Share.setOnClickListener(this);
        Cross.setOnClickListener(this);

    }

    /**
     * Acts only when the service reports a station. While Constants.IS_PLAYING is set it shows the
     * pause icon. Otherwise it shows the play icon and pauses and stops the service's player, so
     * the stream stays silent until play is pressed. Both branches attach the metadata listener to
     * Constants.STREAMING_URL.
     */
    private void SetMusicData() {

        station = RadiophonyService.getInstance().getPlayingRadioStation();

        if (station != null) {
            if (Constants.IS_PLAYING) {
                Play_Pause.setImageResource(R.drawable.ic_pause_circle_outline_black_24dp);
                SetMetaData(Constants.STREAMING_URL);
            } else {
                Play_Pause.setImageResource(R.drawable.ic_play_circle_outline_black_24dp);
                RadiophonyService.getInstance().pause();
                RadiophonyService.mediaPlayer.stop();
                SetMetaData(Constants.STREAMING_URL);
            }
        }
    }

    /**
     * Starts metadata reading for the given stream through the manager's singleton, with a user
     * agent built for this app; titles reach onNewStreamTitle below.
     */
    private void SetMetaData(String streamingUrl) {

        final Uri uri = Uri.parse(streamingUrl);

        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String urlString, String streamTitle) {
                //here you will receive the title from the uri address

                Log.d("title2", streamTitle);
                // Every http or https address and one following whitespace character are removed
                // first, then the StreamUrl= marker. A title ending in StreamUrl= plus a web
                // address therefore loses the address and then the marker, leaving the song text
                // with its trailing space.
                if (streamTitle.contains("http")) {
                    title = streamTitle.replaceAll("https?://\\S+\\s?", "");
                    Log.d("title", title);
                    if (title.contains("StreamUrl=")) {
                        title = title.replace("StreamUrl=", "");
                        Log.d("title1", title);

                    }
                } else if (streamTitle.contains("StreamUrl=")) {
                    title = streamTitle.replace("StreamUrl=", "");
                } else {
                    title = streamTitle;
                }

                // Splitting and artist lookup only happen while playing; titles that arrive while
                // paused update title but not the labels.
                if (Constants.IS_PLAYING) {
                    // Notification_Service is started for each title that arrives while playing.
                    startService(new Intent(PlayerActivity.this, Notification_Service.class));

                    // Splits at the first '-': "X Band - Blue Night" gives artist "X Band " and
                    // song " Blue Night", both keeping their spaces. With no '-', both labels are
                    // cleared and no picture lookup is made.
                    if (title.contains("-")) {
                        artist_name = title.substring(0, title.indexOf('-'));
                        album_name = title.substring(title.indexOf('-') + 1, title.length());
                        // Copied into Constants so other classes can read the split parts.
                        Constants.ARTIST_NAME = artist_name;
                        Constants.ALBUM_NAME = album_name;

                        Artist_NAme.setText(artist_name);
                        Album_NAme.setText(album_name);

                        // Only the search name is narrowed, after the labels were set. After the
                        // first '&' it keeps the text that follows, before ',' it keeps the text
                        // that precedes, and for " and " it keeps text from the trailing space on.
                        // Example: "A and B " becomes " B ", which AlbumArtParsing trims.
                        if (artist_name.contains("&")) {
                            artist_name = artist_name.substring(artist_name.indexOf('&') + 1, artist_name.length());
                            Log.d("artist_nameds", artist_name);
                        } else if (artist_name.contains(",")) {
                            artist_name = artist_name.substring(0, artist_name.indexOf(','));
                            Log.d("artistname", artist_name);
                        } else if (artist_name.contains(" and ")) {
                            artist_name = artist_name.substring(artist_name.indexOf(" and ") + 4, artist_name.length());
                            Log.d("artistname", artist_name);
                        }

                        try {
                            AlbumArtParsing(artist_name, album_name);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } else {

                        Artist_NAme.setText("");
                        Album_NAme.setText("");

                    }

                }
            }

            @Override
            public void onNewHeaders(String urlString, List<String> name, List<String> desc, List<String> br, List<String> genre, List<String> info) {
                //here you will receive audiostream Icecast headers for this uri address
            }
        };

        //here you will stored uri for current audiostream metadata
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(Util.getUserAgent(this, "PlayerActivity"))
                .start();

    }

    /**
     * Looks up the trimmed artist, URL-encoded as UTF-8, with method artist.getinfo at
     * Constants.LAST_FM_URL. It uses the fifth entry of the returned image list as the background.
     * UTF-8 is always available in Java, so the declared exception comes only from the encode
     * signature.
     */
    private void AlbumArtParsing(String artist_name, String album_name) throws UnsupportedEncodingException {

        String artist=artist_name.trim();
        String encoded_artistname= URLEncoder.encode(artist, "UTF-8");
        String uri=Constants.LAST_FM_URL + "?method=artist.getinfo&api_key=" + Constants.LAST_FM_KEY + "&artist="+encoded_artistname+"&format=json";

        System.out.println("---apiUrl----" + uri);
        Log.d("apiUrl", uri);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                uri, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray arr_images = response.getJSONObject("artist").getJSONArray("image");
                    // Index 4 is the fifth image entry; a shorter array or a missing artist object
                    // throws JSONException, and the background is left as it was.
                    JSONObject obj = arr_images.getJSONObject(4);
                    String URL1 = obj.getString("#text");
                    // An empty image URL falls back to the station picture in Constants.IMAGE_URL.
                    if (URL1.equalsIgnoreCase("")) {

                        Picasso.with(PlayerActivity.this).load(Constants.IMAGE_URL).into(Background_image);

                    } else {

                        System.out.println("----arr_images inside---" + URL1);
                        if (URL1.isEmpty()) {
                            try {

                                Picasso.with(PlayerActivity.this).load(Constants.IMAGE_URL).into(Background_image);

                            } catch (OutOfMemoryError e) {
                                System.out.println(e);
                            }

                        } else {
                            // The artist picture replaces Constants.IMAGE_URL, so the bottom bar
                            // and the notification started below show it until SetNext or
                            // SetPrevious writes the next station's image.
                            Constants.IMAGE_URL =URL1;
                            System.out.println("---album_image----" + Constants.IMAGE_URL);

                            if (!Constants.IMAGE_URL.equalsIgnoreCase("") && Constants.IMAGE_URL != null) {
                                // OutOfMemoryError while loading is caught and printed, so a large
                                // picture does not end the activity.
                                try {
                                    Picasso.with(PlayerActivity.this).load(Constants.IMAGE_URL).into(Background_image);
                                    Picasso.with(PlayerActivity.this).load(Constants.IMAGE_URL).into(MainActivity.artist_image);
                                    startService(new Intent(PlayerActivity.this, Notification_Service.class));
                                } catch (OutOfMemoryError e) {
                                    System.out.println(e);
                                }
                            } else {
                                try {
                                    Picasso.with(PlayerActivity.this).load(Constants.IMAGE_URL).into(Background_image);
                                } catch (OutOfMemoryError e) {
                                    System.out.println(e);
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Unregisters the receiver added in onCreate and stops the Volley queue, so no further queued
     * favourite or picture requests are processed after the views are gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(reciver);
        requestQueue.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.cross:
                onBackPressed();
                break;

            case R.id.share:
                _Share();
                break;

            case R.id.fav:
                // Toggling a favourite needs a logged-in user; without one a toast asks the user
                // to log in.
                if (user_id.equalsIgnoreCase("")) {

                    Toast.makeText(getApplicationContext(), "Please Login First.", Toast.LENGTH_LONG).show();

                } else {
                    CallAppFav();
                }
                break;

            case R.id.previous:

                SetPrevious();

                break;

            case R.id.play_pause:

                HandlePlayPause();

                break;

            case R.id.forward:

                SetNext();

                break;
        }
    }

    public void _Share() {
        String station_name = Constants.RADIO_STATION_NAME;
        String song_title = artist_name + " - " + album_name;
        String link = "https://play.google.com/store/apps/details?id=" + getPackageName();

        String text1 = " I am Listening to " + song_title + " on " + station_name;
        String text2 = ".You too can listen by using this app: " + link;
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text1 + text2);
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * One endpoint toggles the favourite for Constants.Channel_ID. Success "1" is treated as added
     * (red heart) and "0" as removed (black heart); any other value leaves the icon unchanged.
     */
    private void CallAppFav() {

        String URL = Constants.Add_Remove_Fav_URL + Constants.Channel_ID + "&uid=" + user_id;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    String fav = response.getString("success");


                    if (fav.equalsIgnoreCase("1")) {
                        JSONArray arr = response.getJSONArray("favourite");

                        JSONObject obj = arr.getJSONObject(0);
                        String fav_message = obj.getString("message");

                        favourite = false;
                        Favorites.setImageResource(R.drawable.ic_favorite_red_24dp);

                    } else if (fav.equalsIgnoreCase("0")) {

                        JSONArray arr = response.getJSONArray("favourite");

                        JSONObject obj = arr.getJSONObject(0);
                        String fav_message = obj.getString("message");


                        Favorites.setImageResource(R.drawable.ic_favorite_black_24dp);

                        favourite = true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Toggles on Constants.IS_PLAYING. Pausing pauses and stops the service's player, shows the
     * play icon, clears the flag and hides the bottom bar. Playing asks the service to play,
     * starts the player, reattaches the metadata listener, sets the flag and shows the bar. In
     * both paths the flag is updated before startService, so Notification_Service sees the new
     * value.
     */
    private void HandlePlayPause() {



        if (Constants.IS_PLAYING) {
            RadiophonyService.getInstance().pause();
            RadiophonyService.mediaPlayer.stop();
            Play_Pause.setImageResource(R.drawable.ic_play_circle_outline_black_24dp);
            Constants.IS_PLAYING = false;

            MainActivity.Linearlayout.setVisibility(View.GONE);

            startService(new Intent(this, Notification_Service.class));
        } else {
            RadiophonyService.getInstance().PlayStation();

            RadiophonyService.mediaPlayer.start();

            Play_Pause.setImageResource(R.drawable.ic_pause_circle_outline_black_24dp);
            SetMetaData(Constants.STREAMING_URL);
            Constants.IS_PLAYING = true;

            MainActivity.Linearlayout.setVisibility(View.VISIBLE);

            startService(new Intent(this, Notification_Service.class));
        }

    }

    /**
     * Steps forward with wrap-around: with five stations and CURRENT_POSITION 4, position becomes
     * 5 and wraps to 0. list_stations must not be empty, or get(0) throws. The new station's URL,
     * image, name and id are written to Constants before AddFavorites and SetMusicData, which read
     * Channel_ID and STREAMING_URL.
     */
    private void SetNext() {
        position = Constants.CURRENT_POSITION;
        position++;
        if (position >= list_stations.size()) {

            position = 0;
            Constants.CURRENT_POSITION = position;
        }


        Constants.STREAMING_URL = list_stations.get(position).getStation_Url();

        RadiophonyService.getInstance().PlayStation();
        Constants.CURRENT_POSITION = position;

        Constants.IMAGE_URL = list_stations.get(position).getStation_Image();
        Constants.RADIO_STATION_NAME = list_stations.get(position).getStation_Name();
        Constants.Channel_ID = list_stations.get(position).getStation_Id();
        Station_Name.setText(Constants.RADIO_STATION_NAME);

        Picasso.with(this).load(Constants.IMAGE_URL).into(Background_image);

        MainActivity.Linearlayout.setVisibility(View.VISIBLE);
        MainActivity.station_name.setText(Constants.RADIO_STATION_NAME);
        Picasso.with(this).load(Constants.IMAGE_URL).into(MainActivity.artist_image);

        AddFavorites();
        SetMusicData();

        // Saves name and image with from=Bottom_Player, so a later onCreate launched from the
        // bottom bar can restore them; commit writes them synchronously.
        prifdata = getApplicationContext().getSharedPreferences("MyPrefdata", MODE_PRIVATE);
        editor1 = prifdata.edit();
        editor1.putString("Chanal_name", Constants.RADIO_STATION_NAME);
        editor1.putString("image", Constants.IMAGE_URL);
        editor1.putString("from", "Bottom_Player");
        editor1.commit();
        editor1.apply();

        startService(new Intent(PlayerActivity.this, Notification_Service.class));

    }

    /**
     * Mirror of SetNext: stepping back from 0 wraps to the last index, e.g. 4 for five stations.
     */
    private void SetPrevious() {
        position = Constants.CURRENT_POSITION;
        position--;
        if (position < 0) {
            position = list_stations.size() - 1;
            Constants.CURRENT_POSITION = position;
        }

        Constants.STREAMING_URL = list_stations.get(position).getStation_Url();

        RadiophonyService.getInstance().PlayStation();
        Constants.CURRENT_POSITION = position;

        Constants.IMAGE_URL = list_stations.get(position).getStation_Image();
        Constants.RADIO_STATION_NAME = list_stations.get(position).getStation_Name();
        Constants.Channel_ID = list_stations.get(position).getStation_Id();
        Station_Name.setText(Constants.RADIO_STATION_NAME);

        Picasso.with(this).load(Constants.IMAGE_URL).into(Background_image);

        MainActivity.Linearlayout.setVisibility(View.VISIBLE);
        MainActivity.station_name.setText(Constants.RADIO_STATION_NAME);
        Picasso.with(this).load(Constants.IMAGE_URL).into(MainActivity.artist_image);
        AddFavorites();
        SetMusicData();

        prifdata = getApplicationContext().getSharedPreferences("MyPrefdata", MODE_PRIVATE);
        editor1 = prifdata.edit();
        editor1.putString("Chanal_name", Constants.RADIO_STATION_NAME);
        editor1.putString("image", Constants.IMAGE_URL);
        editor1.putString("from", "Bottom_Player");
        editor1.commit();
        editor1.apply();

        startService(new Intent(PlayerActivity.this, Notification_Service.class));

    }

    /**
     * On a Player1 broadcast, sets the play button from Constants.IS_PLAYING: when set, it shows
     * pause and asks the service to play the station; otherwise it shows play and pauses the
     * service. As an inner class it updates this activity's own Play_Pause view.
     */
    public class Data_Reciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("-----player reciever-----");
            RadiophonyService service = RadiophonyService.getInstance();

            if (Constants.IS_PLAYING) {
                Play_Pause.setImageResource(R.drawable.ic_pause_circle_outline_black_24dp);

                service.PlayStation();
            } else if (!Constants.IS_PLAYING) {
                Play_Pause.setImageResource(R.drawable.ic_play_circle_outline_black_24dp);
                service.pause();
            }

        }
    }

}
