/*
 * Holds the backend endpoints built on BASE_URL and the mutable static playback state that the
 * activities, fragments and notification service read and write.
 */
package com.belnolix.globeradios.Constant;

import com.belnolix.globeradios.Model.Cat_Model;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    // The backend; stubs/server answers here on this machine
    public static final String BASE_URL = "http://localhost:8080/";
    public static final String Stations_URL = BASE_URL + "stations";
    public static final String Categories_URL = BASE_URL + "categories";
    /**
     * This URL and the next end in a query key, so callers append the value right after the equals
     * sign, as FavouritesFragment does with the user id.
     */
    public static final String Favorites_List_URL = BASE_URL + "favourites?uid=";
    public static final String Add_Remove_Fav_URL = BASE_URL + "favourite?post_id=";
    public static final String LAST_FM_URL = BASE_URL + "2.0/";
    public static final String LAST_FM_KEY = "globeradios";

    public static String STREAMING_URL = "";
    public static String IMAGE_URL = "";
    public static String RADIO_STATION_NAME = "";
    public static String Channel_ID = "";
    public static String ARTIST_NAME = "";
    public static String ALBUM_NAME = "";
    public static int CURRENT_POSITION = 0;
    /**
     * Flipped by Notification_Service on each play/pause action; its value picks the
     * notification's icon and button label.
     */
    public static boolean IS_PLAYING = false;
    public static boolean STOP = false;
    public static List<Cat_Model> Save_List = new ArrayList<>();
}
