// Stand-in for com.vodyasov.amr (served by no reachable registry), a working replacement: reads an
// Icecast/Shoutcast stream's icy-* headers and its first StreamTitle, and hands both on on the main thread.
package com.vodyasov.amr;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class AudiostreamMetadataManager {

    private static final AudiostreamMetadataManager instance = new AudiostreamMetadataManager();
    private Uri uri;
    private OnNewMetadataListener listener;
    private String userAgent;

    public static AudiostreamMetadataManager getInstance() {
        return instance;
    }

    public AudiostreamMetadataManager setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public AudiostreamMetadataManager setOnNewMetadataListener(OnNewMetadataListener listener) {
        this.listener = listener;
        return this;
    }

    public AudiostreamMetadataManager setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public void start() {
        final String url = uri.toString();
        final OnNewMetadataListener listener = this.listener;
        final String userAgent = this.userAgent;
        new Thread(new Runnable() {
            @Override
            public void run() {
                read(url, listener, userAgent);
            }
        }).start();
    }

    private static void read(final String url, final OnNewMetadataListener listener, String userAgent) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Icy-MetaData", "1");
            connection.setRequestProperty("User-Agent", userAgent);
            final Map<String, List<String>> headers = connection.getHeaderFields();
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNewHeaders(url, headers.get("icy-name"), headers.get("icy-description"), headers.get("icy-br"), headers.get("icy-genre"), headers.get("icy-url"));
                }
            });
            String metaint = connection.getHeaderField("icy-metaint");
            if (metaint != null) {
                // the stream: metaint bytes of audio, then a length byte (in 16-byte units) and that much metadata
                DataInputStream in = new DataInputStream(connection.getInputStream());
                byte[] audio = new byte[Integer.parseInt(metaint.trim())];
                String metadata = "";
                while (!metadata.contains("StreamTitle='")) {
                    in.readFully(audio);
                    byte[] block = new byte[in.readUnsignedByte() * 16];
                    in.readFully(block);
                    metadata = new String(block, "UTF-8");
                }
                int start = metadata.indexOf("StreamTitle='") + 13;
                final String title = metadata.substring(start, metadata.indexOf("';", start));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNewStreamTitle(url, title);
                    }
                });
            }
            connection.disconnect();
        } catch (IOException e) {
            Log.e("AudiostreamMetadata", String.valueOf(e));
        }
    }
}
