// Stand-in for the chinalwb "are" rich-text editor (not served on Maven Central): image upload hook.
package com.chinalwb.are.strategies;

import android.net.Uri;

import com.chinalwb.are.AREditText;

public interface ImageStrategy {
    void uploadAndInsertImage(Uri uri, AREditText editText);
}
