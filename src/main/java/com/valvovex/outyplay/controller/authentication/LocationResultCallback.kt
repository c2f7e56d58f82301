/*
 * Passes each delivered location to the InfoFragment and asks the fragment to handle denial for a
 * null entry, then unregisters itself from the fragment's fused location client.
 */
package com.valvovex.outyplay.controller.authentication

import android.location.Location
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

class LocationResultCallback(private val fragment: InfoFragment) : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult) {
        locationResult.locations.forEach { location: Location? ->
            if (location === null) {
                fragment.askLocationDenied()
            } else {
                fragment.updateLocation(location)
            }
            // Removal runs inside the loop, so updates stop after the first batch; an empty batch
            // runs no removal and leaves updates registered.
            fragment.fusedLocationClient.removeLocationUpdates(this)
        }
    }
}
