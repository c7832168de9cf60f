// Stand-in for ExoPlayer r1's MediaCodecSelector: only its default.
package com.google.android.exoplayer;

public class MediaCodecSelector {

    public static final MediaCodecSelector DEFAULT = new MediaCodecSelector();
}
