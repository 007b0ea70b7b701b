// Stand-in for the RxImagePicker library (not served on Maven Central): where an image comes from.
package com.mlsdev.rximagepicker;

public enum Sources {
    CAMERA
}
