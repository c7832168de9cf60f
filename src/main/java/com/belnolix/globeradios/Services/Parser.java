package com.belnolix.globeradios.Services;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class Parser {

    // The first entry of the .m3u playlist at url: its first line that is neither blank nor a # comment
    public static String parse(String url) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    return line;
                }
            }
        } catch (IOException e) {
            Log.e("Parser", String.valueOf(e));
        }
        return "";
    }
}
