/*
 * Immutable value for one radio station, holding its id, name, stream URL and image as strings set
 * once in the constructor.
 */
package com.belnolix.globeradios.Model;

public class Cat_Model {

    private String Station_Id, Station_Name, Station_Url, Station_Image;

    /**
     * Arguments are stored as given, in the order id, name, stream URL, image; nothing is checked
     * or trimmed.
     */
    public Cat_Model(String station_Id, String station_Name, String station_Url, String station_Image) {
        Station_Id = station_Id;
        Station_Name = station_Name;
        Station_Url = station_Url;
        Station_Image = station_Image;
    }

    public String getStation_Id() {
        return Station_Id;
    }

    public String getStation_Name() {
        return Station_Name;
    }

    public String getStation_Url() {
        return Station_Url;
    }

    public String getStation_Image() {
        return Station_Image;
    }

    // the lists show a station by its name
    @Override
    public String toString() {
        return Station_Name;
    }
}
