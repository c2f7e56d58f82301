// Stand-in for the Google Places SDK entry point (the served 6.x lacks the calls the app makes): clients answer
// from the places registered with PlacesClient.addPlace, not from Google's servers.
package com.google.android.libraries.places.api;

import android.content.Context;
import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient();
    }
}
