// Stand-in for the RxImagePicker library (not served on Maven Central): no camera; writes a 1x1 PNG.
package com.mlsdev.rximagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import io.reactivex.Observable;

public class RxImagePicker {
    private final Context context;

    private RxImagePicker(Context context) {
        this.context = context;
    }

    public static RxImagePicker with(Context context) {
        return new RxImagePicker(context);
    }

    /** On subscribe, writes a 1x1 PNG into the cache dir and emits its file Uri. */
    public Observable<Uri> requestImage(Sources source) {
        return Observable.fromCallable(() -> {
            File file = File.createTempFile("camera", ".png", context.getCacheDir());
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return Uri.fromFile(file);
        });
    }
}
