// Stand-in for the AndExoPlayer video view (not served on Maven Central): how the video is scaled.
package com.fenledor.library.globalEnums;

public enum EnumResizeMode {
    FIT
}
