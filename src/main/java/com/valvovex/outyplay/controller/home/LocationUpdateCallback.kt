package com.valvovex.outyplay.controller.home

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.valvovex.outyplay.model.currentUser

/**
 * Callback handler for processing location updates.
 *
 * Handles location results for HomeFragment and stops further updates once a result has been handled.
 */
class LocationUpdateCallback(private val homeFragment: HomeFragment) : LocationCallback() {

    /**
     * Processes the location result when location data is available.
     *
     * For each location: shows the no-location state if it is missing, otherwise updates the fragment with the location when the user uses the current location, or checks the user otherwise. After processing, it removes this callback to stop further updates.
     */
    override fun onLocationResult(locationResult: LocationResult) {
        // Removal sits inside the loop, so all locations of this result are still handled; an
        // empty result removes nothing and updates continue.
        for (location in locationResult.locations) {
            // Handle the case where no location information is available
            if (location == null) {
                homeFragment.showNoLocation()
            } else {
                if (currentUser.useCurrentLocation) {
                    homeFragment.updateLocation(location)
                } else {
                    // Without current-location use, the received location is not passed on; only
                    // checkUser runs.
                    homeFragment.checkUser()
                }
            }
            // Stop receiving further location updates
            homeFragment.fusedLocationClient.removeLocationUpdates(this)
        }
    }
}
