// Stand-in for ExoPlayer r1's OkHttp extension data source, which the service names without an import;
// plain like the rest of the ExoPlayer stand-in.
package com.belnolix.globeradios.Services;

import com.google.android.exoplayer.upstream.DataSource;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;

public class OkHttpDataSource implements DataSource {

    public OkHttpDataSource(OkHttpClient client, String userAgent, Object contentTypePredicate, Object listener, CacheControl cacheControl) {
    }
}
