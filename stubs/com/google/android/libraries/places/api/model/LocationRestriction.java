// Stand-in for Google Places' LocationRestriction: an area that autocomplete results must lie in.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public interface LocationRestriction {
    boolean contains(LatLng point);
}
