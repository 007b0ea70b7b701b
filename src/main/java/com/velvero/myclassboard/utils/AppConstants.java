package com.velvero.myclassboard.utils;

import android.content.Context;

/**
 * Addresses derived from the school's stored web host.
 */
public class AppConstants {

    /** The school's SOAP service for online exams, on its web host (DatabaseURL). */
    public static String getParentAppServiceUrl(Context context) {
        String dbUrl = Utility.getDBUrl(context);
        return (dbUrl.endsWith("/") ? dbUrl : dbUrl + "/") + "ParentAppService.asmx";
    }
}
