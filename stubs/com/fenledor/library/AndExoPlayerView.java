// Stand-in for the AndExoPlayer video view (not served on Maven Central): no renderer; plain view.
package com.fenledor.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fenledor.library.globalEnums.EnumResizeMode;
import com.fenledor.library.globalInterfaces.AndExoPlayerListener;

public class AndExoPlayerView extends FrameLayout {
    private EnumResizeMode resizeMode;
    private AndExoPlayerListener listener;
    private String source;

    public AndExoPlayerView(Context context) {
        super(context);
    }

    public AndExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResizeMode(EnumResizeMode resizeMode) {
        this.resizeMode = resizeMode;
    }

    public void setAndExoPlayerListener(AndExoPlayerListener listener) {
        this.listener = listener;
    }

    /** Remembers the source and reports onExoReady, or onExoPlayerError for an empty source. */
    public void setSource(String source) {
        this.source = source;
        if (listener == null) {
            return;
        }
        if (source == null || source.trim().isEmpty()) {
            listener.onExoPlayerError("No video source");
        } else {
            listener.onExoReady();
        }
    }

    /** The source last set, or null. */
    public String getSource() {
        return source;
    }

    /** Nothing plays, so there is nothing to pause or release. */
    public void pausePlayer() {
    }

    public void releasePlayer() {
    }
}
