// Stand-in for the Google Places server: autocomplete matches the query text against the names of the places
// registered with addPlace (inside the request's area, if any); fetchPlace returns a registered place.
package com.google.android.libraries.places.api.net;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlacesClient {
    private static final Map<String, Place> places = new ConcurrentHashMap<>();

    /** Makes a place known to every client, as if Google's servers had it. */
    public static void addPlace(Place place) {
        places.put(place.getId(), place);
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String query = request.query == null ? "" : request.query.trim().toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Place place : places.values()) {
            if (!query.isEmpty() && place.getName().toLowerCase(Locale.ROOT).contains(query)
                    && (request.restriction == null || request.restriction.contains(place.getLatLng()))) {
                predictions.add(new AutocompletePrediction(place.getId(), place.getName()));
            }
        }
        return answer(new FindAutocompletePredictionsResponse(predictions), null);
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        Place place = places.get(request.placeId);
        return place == null ? answer(null, new Exception("NOT_FOUND: " + request.placeId))
                : answer(new FetchPlaceResponse(place), null);
    }

    private static <T> Task<T> answer(T result, Exception error) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) source.setException(error);
            else source.setResult(result);
        });
        return source.getTask();
    }
}
