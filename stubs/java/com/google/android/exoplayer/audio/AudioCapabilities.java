// Stand-in for ExoPlayer r1's AudioCapabilities.
package com.google.android.exoplayer.audio;

import android.content.Context;

public class AudioCapabilities {

    /**
     * Reads nothing from the context; ExoPlayer's reads the HDMI audio plug broadcast.
     */
    public static AudioCapabilities getCapabilities(Context context) {
        return new AudioCapabilities();
    }
}
