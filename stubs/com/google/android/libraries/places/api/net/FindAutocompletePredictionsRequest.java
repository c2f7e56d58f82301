// Stand-in for Google Places' FindAutocompletePredictionsRequest: the typed query and an optional area.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.LocationRestriction;

public final class FindAutocompletePredictionsRequest {
    String query;
    LocationRestriction restriction;

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final FindAutocompletePredictionsRequest request = new FindAutocompletePredictionsRequest();

        /**
         * The token is dropped here. The SDK's request keeps it to group autocomplete calls into
         * one session.
         */
        public Builder setSessionToken(AutocompleteSessionToken token) {
            return this;
        }

        public Builder setQuery(String query) {
            request.query = query;
            return this;
        }

        public Builder setLocationRestriction(LocationRestriction restriction) {
            request.restriction = restriction;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return request;
        }
    }
}
