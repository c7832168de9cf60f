// Stand-in for ExoPlayer r1's audio renderer: keeps its source and the volume that MSG_SET_VOLUME sets.
package com.google.android.exoplayer;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;

public class MediaCodecAudioTrackRenderer implements ExoPlayer.ExoPlayerComponent {

    public static final int MSG_SET_VOLUME = 1;

    public final ExtractorSampleSource source;
    public float volume = 1.0f;

    /**
     * Only the source is kept; ExoPlayer's renderer uses the other arguments to decode and play.
     */
    public MediaCodecAudioTrackRenderer(ExtractorSampleSource source, MediaCodecSelector mediaCodecSelector, Object drmSessionManager,
            boolean playClearSamplesWithoutKeys, Object eventHandler, Object eventListener, AudioCapabilities audioCapabilities, int streamType) {
        this.source = source;
    }

    @Override
    public void handleMessage(int messageType, Object message) {
        if (messageType == MSG_SET_VOLUME) {
            volume = (Float) message;
        }
    }
}
