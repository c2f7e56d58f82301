// Replacement for GeoFire's GeoQueryBounds: one range [startHash, endHash] of geohashes to query.
package com.firebase.geofire;

public final class GeoQueryBounds {
    public final String startHash;
    public final String endHash;

    public GeoQueryBounds(String startHash, String endHash) {
        this.startHash = startHash;
        this.endHash = endHash;
    }
}
