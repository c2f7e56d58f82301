/*
 * Enabled from construction, this callback consumes back presses and does nothing, so back
 * navigation is blocked wherever it is registered.
 */
package com.valvovex.outyplay.controller.home

import androidx.activity.OnBackPressedCallback

class HomeBackCallback: OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        //do nothing
    }
}
