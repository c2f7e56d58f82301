package com.valvovex.outyplay.controller.profile

import androidx.activity.OnBackPressedCallback

/** Callback Back sempre abilitato che consuma il back senza azione. */
class ProfileBackPressedCallback internal constructor() : OnBackPressedCallback(true) {
    /**
     * While enabled, earlier-added callbacks and the default Back behaviour don't run.
     */
    override fun handleOnBackPressed() = Unit
}
