// Stand-in for ExoPlayer r1 (served by no reachable registry; only 2.x, other packages, is).
// Plain: it plays no sound; it keeps the renderers it is prepared with and its play-when-ready flag,
// and hands each message to its target.
package com.google.android.exoplayer;

public class ExoPlayer {

    public interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message);
    }

    public static final class Factory {
        public static ExoPlayer newInstance(int rendererCount) {
            return new ExoPlayer();
        }
    }

    public MediaCodecAudioTrackRenderer[] renderers;
    private boolean playWhenReady;

    public void prepare(MediaCodecAudioTrackRenderer... renderers) {
        this.renderers = renderers;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void stop() {
        playWhenReady = false;
    }

    public void release() {
        renderers = null;
    }

    public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        target.handleMessage(messageType, message);
    }
}
