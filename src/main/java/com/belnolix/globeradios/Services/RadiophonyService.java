/*
 * Plays an internet radio station through either the platform MediaPlayer (for URLs ending in
 * ".m3u8") or an ExoPlayer pipeline (for all other URLs). Callers first store the context, station
 * and a mode with initialize, then start the service. onCreate creates the ExoPlayer and requests
 * audio focus, and onStartCommand runs ProgressTask, which prepares the station's stream in the
 * background and then takes a Wi-Fi lock and starts playback. PlayCurrentTask replays the URL that
 * ProgressTask saved when focus returns, while playNext and playprevious switch stations on the
 * caller's thread. Players, renderer, lock and instance are static, so every method shares one
 * playback state.
 */
package com.belnolix.globeradios.Services;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.Util;
import com.belnolix.globeradios.Constant.Constants;
import com.belnolix.globeradios.Model.Cat_Model;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;

@SuppressWarnings("ALL")
public class RadiophonyService extends Service implements AudioManager.OnAudioFocusChangeListener {


    private final static int NOTIFICATION_ID = 1;
    /**
     * Each allocator segment is 64 KiB (65,536 bytes).
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    /**
     * Multiplied by the segment size, this gives the extractor's buffer target: 256 × 65,536 =
     * 16,777,216 bytes, or 16 MiB.
     */
    private static final int BUFFER_SEGMENT_COUNT = 256;
    public static int list;
    /**
     * Created when the class loads, so the HLS paths can reset it without a null check. It plays
     * only ".m3u8" streams.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Set to 1 by onStartCommand and by pause.
     */
    public static int count = 0;
    /**
     * The URL most recently resolved by either task or by playNext or playprevious.
     */
    public static String url = "";
    /**
     * Created in onCreate with one renderer slot, and set to null by stop().
     */
    public static ExoPlayer exoPlayer;
    /**
     * The renderer built most recently. Mute and Play send their volume messages to it, so they
     * only work once a non-HLS stream has been prepared.
     */
    private static MediaCodecAudioTrackRenderer audioRenderer;
    /**
     * The mode passed to initialize. Both onPostExecute methods compare it against 2 and 3.
     */
    private static int inwhich;
    /**
     * Created lazily by getInstance. onAudioFocusChange routes pause and resume through it.
     */
    private static RadiophonyService service;
    /**
     * When this is null, both tasks skip all work and return false, so nothing plays.
     */
    private static Cat_Model station;
    private static Context context;
    static ProgressDialog dialog;

    /**
     * Call this before starting the service, because the tasks and the pipeline builders read
     * context and station from these fields.
     */
    public static void initialize(Context c, Cat_Model radioStation, int a) {
        context = c;
        station = radioStation;
        inwhich = a;
        Log.e("inwhich", "" + a);
    }

    public void Notify() {
    }

    /**
     * Returns the same instance on every later call. It is built with new, so the system lifecycle
     * (onCreate) does not run on it.
     */
    public static RadiophonyService getInstance() {
        if (service == null) {
            service = new RadiophonyService();
        }
        return service;
    }

    // Message 1 sets the volume of the audio renderer
    public static void Mute(){

        // Volume 0 silences output while the stream keeps buffering, so Play can restore it
        // without preparing the stream again.
        exoPlayer.sendMessage(audioRenderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, 0.0f);
    }

    public static void Play() {
        // Only restores full volume. It does not prepare or start a stream.
        exoPlayer.sendMessage(audioRenderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, 1.0f);
    }


    private AudioManager mAudioManager;


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients reach the service through its static members.
        return null;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Runs when the user removes the app's task. It removes the notification posted under id 2
        // and gives up audio focus.
        NotificationManager nMgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(2);

        mAudioManager.abandonAudioFocus(this);
    }

    @Override
    public void onCreate() {

        // One renderer slot matches the single audio renderer that each play path prepares.
        exoPlayer = ExoPlayer.Factory.newInstance(1);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested once, at creation, for the music stream. Later changes arrive in
        // onAudioFocusChange.
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Every start command launches a fresh ProgressTask. START_NOT_STICKY means the system
        // will not recreate the service after killing it.
        count = 1;
        task = new ProgressTask();
        task.execute();

        return START_NOT_STICKY;

    }





    /**
     * Static so that onStop can cancel the running load.
     */
    static ProgressTask task;

    @Override
    public void onDestroy() {
        // Both players are silenced before focus and the Wi-Fi lock are released, so neither path
        // keeps playing after teardown.
        exoPlayer.stop();
        exoPlayer.release();
        mediaPlayer.reset();
        mAudioManager.abandonAudioFocus(this);
        releaseWifiLock();
        super.onDestroy();
        Log.e("Destroyed", "Called");
    }

    /**
     * Checks isHeld first because releasing a reference-counted WifiLock that is not held throws.
     */
    private static void releaseWifiLock() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    public void onStop() {
        // cancel the loading task while its dialog is still showing
        if (dialog != null && dialog.isShowing()) {
            task.cancel(true);
        }
    }

    /**
     * Acts only while playback is requested. After this call exoPlayer is null, so isPlaying
     * returns false, and only onCreate creates a new player.
     */
    public void stop() {
        if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /**
     * Stops without releasing, so the same ExoPlayer can be prepared again when PlayStation
     * resumes.
     */
    public void pause() {
        if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
            exoPlayer.stop();
            count = 1;
        }
    }


    /**
     * Rebuilds the stream from Constants.STREAMING_URL on a background thread.
     */
    public void PlayStation() {
        new PlayCurrentTask().execute();
    }


    private Uri uri;


    private String userAgent;


    private static WifiManager.WifiLock wifiLock;


    /**
     * Same flow as ProgressTask, except that the URL comes from Constants.STREAMING_URL instead of
     * the station, and exoPlayer is null-checked before prepare.
     */
    private class PlayCurrentTask extends AsyncTask<String, Void, Boolean> {

        public PlayCurrentTask() {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean prepared = false;

            if (station != null) {

                try {


                    // playNext and playprevious do not update this constant, so resuming replays
                    // the last URL saved by ProgressTask.
                    url = Constants.STREAMING_URL;

                    Log.d("url", url);

                    // Set before preparing, so an IOException caught in the HLS branch still
                    // yields true, and onPostExecute then takes the Wi-Fi lock.
                    prepared = true;

                    Uri uri = null;
                    // Playlist URLs are resolved to a stream URL by Parser.parse.
                    // "a.m3u8".endsWith(".m3u") is false, so HLS URLs skip this step.
                    if (url.endsWith(".m3u")) {
                        uri = Uri.parse(Parser.parse(url));
                    } else {
                        uri = Uri.parse(url);
                    }

                    // HLS goes to MediaPlayer, and ExoPlayer is stopped first so that the two
                    // players don't play at once.
                    if (url.endsWith(".m3u8")) {
                        try {

                            if (exoPlayer != null) {
                                exoPlayer.stop();
                            }


                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(url);
                            // MediaPlayer.prepare blocks until the stream is ready, which is one
                            // reason this work runs off the main thread.
                            mediaPlayer.prepare();
                            mediaPlayer.start();


                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {

                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                        }

                        // Builds the pipeline: an OkHttp source that always goes to the network,
                        // wrapped by DefaultUriDataSource, feeding an extractor with the 16 MiB
                        // buffer and an audio renderer on STREAM_MUSIC.
                        Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
                        String userAgent = Util.getUserAgent(context, "ExoPlayerDemo");
                        OkHttpClient client = new OkHttpClient();
                        DataSource okHttpDataSource = new OkHttpDataSource(client, userAgent, null, null, CacheControl.FORCE_NETWORK);

                        DataSource dataSource = new DefaultUriDataSource(context, null, okHttpDataSource);
                        ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);
                        audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT, null, true, null, null, AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);
                        if (exoPlayer != null) {
                            // Only prepares the renderer. Playback begins in onPostExecute through
                            // setPlayWhenReady.
                            exoPlayer.prepare(audioRenderer);
                        }

                    }


                } catch (IllegalArgumentException e) {
                } catch (IllegalStateException e) {
                } catch (SecurityException e) {
                }

            }
            return prepared;
        }

        @Override
        protected void onPostExecute(Boolean prepared) {

            if (prepared) {

                // Runs on the main thread. Any old lock is released before the new one is created,
                // so at most one lock made here is held. WIFI_MODE_FULL keeps Wi-Fi active while
                // streaming.
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                releaseWifiLock();
                wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "RadiophonyLock");
                wifiLock.acquire();

                if (mediaPlayer == null) {
                    mediaPlayer.stop();
                }
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(true);
                }
                if (inwhich == 2) {

                } else if (inwhich == 3) {

                } else {


                }
            }

        }

    }

    /**
     * Runs synchronously on the caller's thread, and MediaPlayer.prepare blocks there. It updates
     * station, url and the uri field, but not Constants.STREAMING_URL.
     */
    public void playprevious(Cat_Model current) {
        this.station = current;
        url = current.getStation_Url();

        if (current.getStation_Url().endsWith(".m3u")) {
            uri = Uri.parse(Parser.parse(url));
        } else {
            uri = Uri.parse(url);
        }


        if (current.getStation_Url().endsWith(".m3u8")) {
            try {

                // Requires a non-null exoPlayer, that is, stop() has not run since onCreate.
                exoPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.setDataSource(current.getStation_Url());
                mediaPlayer.prepare();

                mediaPlayer.start();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {

            // Stops the MediaPlayer before ExoPlayer takes over the stream.
            mediaPlayer.stop();

            Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
            userAgent = Util.getUserAgent(context, "ExoPlayerDemo");
            OkHttpClient client = new OkHttpClient();
            DataSource okHttpDataSource = new OkHttpDataSource(client, userAgent, null, null, CacheControl.FORCE_NETWORK);

            DataSource dataSource = new DefaultUriDataSource(context, null, okHttpDataSource);
            ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);
            audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT, null, true, null, null, AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);
            exoPlayer.prepare(audioRenderer);
            // Unlike the tasks, this starts playback immediately and takes no Wi-Fi lock.
            exoPlayer.setPlayWhenReady(true);


        }
    }

    /**
     * Returns the URI set by playNext or playprevious. The tasks parse into local variables and
     * leave this field unchanged.
     */
    private Uri GetUri() {

        return uri;
    }

    public boolean isPlaying() {
        // Reflects only ExoPlayer's play request; MediaPlayer HLS playback is not counted.
        return (exoPlayer != null && exoPlayer.getPlayWhenReady());
    }


    /**
     * Pauses playback when audio focus is lost and resumes it when focus is regained,
     * if the radio was playing.
     **/
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Loss codes are negative and gain codes positive, so any loss, including a duckable one,
        // stops ExoPlayer. A gain rebuilds the stream through PlayCurrentTask.
        if (focusChange <= 0) {
            // Losing focus, we pause the playback
            service.pause();


        } else {
            // Regained focus, we activate the playback only if the radio is marked as playing
            if (Constants.IS_PLAYING) {
                service.PlayStation();
            }
        }

    }

    /**
     * Returns the station last set by initialize, playNext or playprevious, whether or not it is
     * still playing.
     */
    public Cat_Model getPlayingRadioStation() {
        return station;
    }


    /**
     * The first-play path: it takes the station's URL, saves it for later resumes and prepares a
     * player.
     */
    private class ProgressTask extends AsyncTask<String, Void, Boolean> {

        public ProgressTask() {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean prepared = false;

            if (station != null) {

                try {


                    url = station.getStation_Url();
                    // A null URL leaves prepared false, so no lock is taken and playback is not
                    // started.
                    if (url != null) {


                        Log.d("url", url);
                        // Saved before preparing, so PlayCurrentTask can replay this station after
                        // focus returns.
                        Constants.STREAMING_URL = url;
                        prepared = true;

                        Uri uri = null;
                        if (url.endsWith(".m3u")) {
                            uri = Uri.parse(Parser.parse(url));
                        } else {
                            uri = Uri.parse(url);
                        }

                        if (url.endsWith(".m3u8")) {
                            try {

                                if (exoPlayer != null) {
                                    exoPlayer.stop();
                                }


                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(url);
                                mediaPlayer.prepare();
                                mediaPlayer.start();


                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {

                            if (mediaPlayer != null) {
                                mediaPlayer.reset();
                            }

                            Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
                            String userAgent = Util.getUserAgent(context, "ExoPlayerDemo");
                            OkHttpClient client = new OkHttpClient();
                            DataSource okHttpDataSource = new OkHttpDataSource(client, userAgent, null, null,
                                    CacheControl.FORCE_NETWORK);


                            DataSource dataSource = new DefaultUriDataSource
                                    (context, null, okHttpDataSource);
                            ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource,
                                    allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);
                            audioRenderer = new MediaCodecAudioTrackRenderer
                                    (sampleSource, MediaCodecSelector.DEFAULT, null, true, null, null, AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);
                            // Not null-checked here, so onCreate must have created exoPlayer and
                            // stop() must not have cleared it.
                            exoPlayer.prepare(audioRenderer);

                        }

                    }

                } catch (IllegalArgumentException e) {
                } catch (IllegalStateException e) {
                } catch (SecurityException e) {
                }

            }
            return prepared;
        }

        @Override
        protected void onPostExecute(Boolean prepared) {

            if (prepared) {

                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                releaseWifiLock();
                wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "RadiophonyLock");
                wifiLock.acquire();

                // Starts the prepared ExoPlayer once the Wi-Fi lock is held.
                exoPlayer.setPlayWhenReady(true);

                if (mediaPlayer == null) {
                    mediaPlayer.stop();
                }

                if (inwhich == 2) {

                } else if (inwhich == 3) {

                } else {


                }
            }

        }

    }

    /**
     * Mirrors playprevious: the station switch runs synchronously on the caller's thread and
     * leaves Constants.STREAMING_URL unchanged.
     */
    public void playNext(Cat_Model current) {


        this.station = current;
        url = current.getStation_Url();

        if (current.getStation_Url().endsWith(".m3u")) {
            uri = Uri.parse(Parser.parse(url));
        } else {
            uri = Uri.parse(url);
        }


        // url holds the same string as current.getStation_Url().
        if (url.endsWith(".m3u8")) {
            try {

                exoPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepare();

                mediaPlayer.start();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {

            mediaPlayer.stop();

            Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
            userAgent = Util.getUserAgent(context, "ExoPlayerDemo");
            OkHttpClient client = new OkHttpClient();
            DataSource okHttpDataSource = new OkHttpDataSource(client, userAgent, null, null, CacheControl.FORCE_NETWORK);

            DataSource dataSource = new DefaultUriDataSource(context, null, okHttpDataSource);
            ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);
            audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT, null, true, null, null, AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);
            exoPlayer.prepare(audioRenderer);
            // Starts at once, with no background task and no Wi-Fi lock.
            exoPlayer.setPlayWhenReady(true);


        }
    }


}
