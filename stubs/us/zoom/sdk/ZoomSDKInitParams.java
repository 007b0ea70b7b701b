// Stand-in for the Zoom meeting SDK (not served on Maven Central): initialize parameters.
package us.zoom.sdk;

public class ZoomSDKInitParams {
    public String appKey;
    public String appSecret;
    public boolean enableLog;
    public int logSize;
    public String domain;
    public ZoomSDKRawDataMemoryMode videoRawDataMemoryMode;
}
