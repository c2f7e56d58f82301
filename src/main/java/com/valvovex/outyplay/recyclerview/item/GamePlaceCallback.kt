/*
 * Lets a place row report a tap to its owner, with a separate method for suggested places.
 */
package com.valvovex.outyplay.recyclerview.item

import com.valvovex.outyplay.model.Place

interface GamePlaceCallback {

    fun placeClicked(placeClicked: Place)
    fun suggestedPlaceClicked(placeClicked: Place)

}
