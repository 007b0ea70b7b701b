// Stand-in for the Zoom meeting SDK (not served on Maven Central): raw-data memory mode.
package us.zoom.sdk;

public enum ZoomSDKRawDataMemoryMode {
    ZoomSDKRawDataMemoryModeStack
}
