package com.valvovex.outyplay.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.Button

// Simple bounce animation
fun Button.bounceButton() {
    // The button jumps to 85% size, then grows back to full size over 250 ms.
    this.scaleX = 0.85f
    this.scaleY = 0.85f
    val scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f)
    val scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f)

    AnimatorSet().apply {
        playTogether(scaleX, scaleY)
        duration = 250
        start()
    }
}

fun View.fadeIn(duration: Long = 300, onCompletion: (() -> Unit)? = null) {
    // Alpha is zeroed before the view is shown, so it never appears at its old opacity.
    alpha = 0f
    visibility = View.VISIBLE
    animate().setDuration(duration).alpha(1f).withEndAction {
        onCompletion?.invoke()
    }
}

fun View.fadeOut(duration: Long = 300, onCompletion: (() -> Unit)? = null) {
    animate().setDuration(duration).alpha(0f).withEndAction {
        // INVISIBLE keeps the view's layout space and is applied only after the fade ends.
        visibility = View.INVISIBLE
        onCompletion?.invoke()
    }
}
