// Stand-in for ExoPlayer r1's DefaultUriDataSource.
package com.google.android.exoplayer.upstream;

import android.content.Context;

public class DefaultUriDataSource implements DataSource {

    /**
     * Keeps nothing; ExoPlayer's opens file, asset and content URIs itself and hands HTTP to the
     * given source.
     */
    public DefaultUriDataSource(Context context, Object listener, DataSource httpDataSource) {
    }
}
