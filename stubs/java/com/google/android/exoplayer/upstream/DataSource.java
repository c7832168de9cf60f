// Stand-in for ExoPlayer r1's DataSource.
package com.google.android.exoplayer.upstream;

public interface DataSource {
}
