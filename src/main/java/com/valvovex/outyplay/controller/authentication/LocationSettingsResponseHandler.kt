/*
 * A no-op handler that accepts a location settings response and ignores it.
 */
package com.valvovex.outyplay.controller.authentication

import com.google.android.gms.location.LocationSettingsResponse

internal object LocationSettingsResponseHandler : (LocationSettingsResponse) -> Unit {
    override fun invoke(response: LocationSettingsResponse) {}
}
