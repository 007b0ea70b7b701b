// Stand-in for the Google Places SDK (not served on Maven Central): no place service; fetches fail.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.net.PlacesClient;

public class Places {
    /** Nothing to set up: the key is not used. */
    public static void initialize(Context context, String apiKey) {
    }

    /** A client whose fetchPlace fails with ApiException (API_NOT_CONNECTED). */
    public static PlacesClient createClient(Context context) {
        return request -> Tasks.forException(new ApiException(new Status(
                CommonStatusCodes.API_NOT_CONNECTED,
                "Places service unavailable: " + request.getPlaceId())));
    }
}
