// Replacement for GeoFire's GeoFireUtils: base32 geohashes, the hash ranges that cover a circle, and the
// haversine distance, all in metres.
package com.firebase.geofire;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class GeoFireUtils {
    private static final String BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";
    private static final int MAX_BITS = 55; // 11 characters
    private static final double EARTH_RADIUS_M = 6371008.8;

    private GeoFireUtils() {
    }

    /** The geohash of the location, precision characters long. */
    public static String getGeoHashForLocation(GeoLocation location, int precision) {
        return hashBits(location.latitude, location.longitude, precision * 5);
    }

    /** The cell of the given number of bits holding the point, as whole characters plus a partial one's bits. */
    private static String hashBits(double latitude, double longitude, int bits) {
        double[] lat = {-90, 90};
        double[] lon = {-180, 180};
        StringBuilder hash = new StringBuilder();
        int value = 0;
        for (int bit = 0; bit < bits; bit++) {
            double[] range = bit % 2 == 0 ? lon : lat;
            double coordinate = bit % 2 == 0 ? longitude : latitude;
            double mid = (range[0] + range[1]) / 2;
            value <<= 1;
            if (coordinate >= mid) {
                value |= 1;
                range[0] = mid;
            } else {
                range[1] = mid;
            }
            if (bit % 5 == 4) {
                hash.append(BASE32.charAt(value));
                value = 0;
            }
        }
        int rest = bits % 5;
        if (rest == 0) return hash.toString();
        // A partial character: the cell spans every character whose top bits are these.
        int low = value << (5 - rest);
        int high = low | ((1 << (5 - rest)) - 1);
        return hash.toString() + BASE32.charAt(low) + BASE32.charAt(high);
    }

    /** Geohash ranges that together hold every point within radius metres of the center. */
    public static List<GeoQueryBounds> getGeoHashQueryBounds(GeoLocation center, double radius) {
        double latDelta = Math.toDegrees(radius / EARTH_RADIUS_M);
        double south = Math.max(-90, center.latitude - latDelta);
        double north = Math.min(90, center.latitude + latDelta);
        // The circle is widest in longitude at its latitude farthest from the equator.
        double farthest = Math.max(Math.abs(south), Math.abs(north));
        double cos = Math.cos(Math.toRadians(farthest));
        double lonDelta = cos <= 0 ? 180 : Math.min(180, latDelta / cos);
        // The finest cells still at least as large as the circle's box: the box then touches 2x2 cells at most,
        // those holding its corners.
        int bits = MAX_BITS;
        while (bits > 0 && (360 / Math.pow(2, (bits + 1) / 2) < 2 * lonDelta || 180 / Math.pow(2, bits / 2) < 2 * latDelta)) {
            bits--;
        }
        Set<String> cells = new LinkedHashSet<>();
        for (double latitude : new double[]{south, north}) {
            for (double longitude : new double[]{center.longitude - lonDelta, center.longitude + lonDelta}) {
                cells.add(hashBits(Math.min(latitude, 90), wrap(longitude), bits));
            }
        }
        List<GeoQueryBounds> bounds = new ArrayList<>();
        for (String cell : cells) {
            int whole = bits / 5;
            String start = cell.substring(0, Math.min(cell.length(), whole + 1));
            String end = (bits % 5 == 0 ? cell : cell.substring(0, whole) + cell.charAt(whole + 1)) + "~";
            bounds.add(new GeoQueryBounds(start, end));
        }
        return bounds;
    }

    private static double wrap(double longitude) {
        if (longitude > 180) return longitude - 360;
        if (longitude < -180) return longitude + 360;
        return longitude;
    }

    /** The great-circle (haversine) distance between two locations in metres. */
    public static double getDistanceBetween(GeoLocation a, GeoLocation b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
