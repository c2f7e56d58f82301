package com.valvovex.outyplay.controller.home

import com.google.android.gms.location.LocationSettingsResponse

/**
 * Stateless singleton, so the same instance can be handed to every settings check.
 */
object LocationSettingsCallback : (LocationSettingsResponse) -> Unit {

    override fun invoke(locationSettingsResponse: LocationSettingsResponse) {
        // No action on a location settings response
    }
}
