/*
 * Callback that receives the file paths of newly captured files.
 */
package com.velvero.myclassboard.interfaces;

import java.util.ArrayList;

public interface OnImageCapturedInterface {
    public void onFileCaptured(ArrayList<String> filePaths);
}
