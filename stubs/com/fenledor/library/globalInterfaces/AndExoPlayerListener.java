// Stand-in for the AndExoPlayer video view (not served on Maven Central): player state callbacks.
package com.fenledor.library.globalInterfaces;

public interface AndExoPlayerListener {
    void onExoReady();

    void onExoBuffering();

    void onExoIdle();

    void onExoEnded();

    void onExoPlayerError(String error);
}
