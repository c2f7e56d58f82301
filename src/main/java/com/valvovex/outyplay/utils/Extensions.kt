package com.valvovex.outyplay.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.valvovex.outyplay.R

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

fun View.show() {
    visibility = View.VISIBLE
}

// INVISIBLE keeps the view's layout space, GONE gives it up.
fun View.hide() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

// Loads a picture URL into the image, with the default picture while it loads or if it fails.
fun ImageView.picassoImage(url: String) {
    Glide.with(this).load(url).placeholder(R.drawable.picture_default).error(R.drawable.picture_default).into(this)
}
