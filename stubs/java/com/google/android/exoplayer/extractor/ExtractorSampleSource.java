// Stand-in for ExoPlayer r1's ExtractorSampleSource: keeps the address it reads from.
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

public class ExtractorSampleSource {

    public final Uri uri;

    /**
     * Never reads from uri, unlike ExoPlayer's.
     */
    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator, int requestedBufferSize) {
        this.uri = uri;
    }
}
