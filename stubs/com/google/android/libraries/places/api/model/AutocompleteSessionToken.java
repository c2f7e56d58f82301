// Stand-in for Google Places' AutocompleteSessionToken: groups requests; this stand-in ignores it.
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {
    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
