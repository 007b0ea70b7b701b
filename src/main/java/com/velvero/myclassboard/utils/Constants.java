/*
 * Holds the extension lists used to sort files into image, audio and video, plus small helpers:
 * the installed version name, a darker shade of a colour, and OK-only alert dialogs.
 */
package com.velvero.myclassboard.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;

/**
 * File types the viewers tell apart, and small app-wide helpers.
 */
public class Constants {

    /**
     * Extensions are lowercase with no leading dot, the form Filename.extension returns for a name
     * such as a.jpg.
     */
    public static String[] imageExtensions = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    public static String[] audioExtensions = {"mp3", "wav", "aac", "m4a", "ogg", "amr"};
    public static String[] videoExtensions = {"mp4", "3gp", "mkv", "webm", "avi", "mov"};

    public static String getAppCurrentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty string rather than null.
            return "";
        }
    }

    /** The same colour, darker: its brightness scaled by 0.8. */
    public static int getDarkColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the value channel is scaled, and alpha is passed back separately because colorToHSV
        // drops it: value 0.5 becomes 0.4, which is channel 102 of 255.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * The one-argument overload hands off to Utility; the three-argument one builds its own dialog
     * with a single OK button.
     */
    public static void showAlertDialog(Activity activity) {
        Utility.showAlertDialog(activity);
    }

    public static void showAlertDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
