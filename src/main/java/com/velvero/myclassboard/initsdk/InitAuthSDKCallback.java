/*
 * Marks a listener that receives Zoom SDK initialization results and identity-expiry events.
 */
package com.velvero.myclassboard.initsdk;

import us.zoom.sdk.ZoomSDKInitializeListener;

public interface InitAuthSDKCallback extends ZoomSDKInitializeListener{
}
