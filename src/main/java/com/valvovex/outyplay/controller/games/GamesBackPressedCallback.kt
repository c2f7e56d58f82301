package com.valvovex.outyplay.controller.games

import androidx.activity.OnBackPressedCallback

// Callback back
class GamesBackPressedCallback : OnBackPressedCallback(true) {
    /**
     * Enabled from construction, so every back press is consumed and ignored.
     */
    override fun handleOnBackPressed() {
        // intercetta il back: non chiudere nulla
    }
}
