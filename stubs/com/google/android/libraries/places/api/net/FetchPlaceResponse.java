// Stand-in for the Google Places SDK (not served on Maven Central): the answer to a place fetch.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

public abstract class FetchPlaceResponse {
    public abstract Place getPlace();
}
