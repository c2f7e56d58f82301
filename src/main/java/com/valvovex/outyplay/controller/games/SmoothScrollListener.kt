package com.valvovex.outyplay.controller.games

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SmoothScrollListener : RecyclerView.OnScrollListener() {
    /**
     * -1 means no target is pending.
     */
    private var targetPosition: Int = -1

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        // Check if the scrolling has settled and there is a target position set
        if (newState == RecyclerView.SCROLL_STATE_IDLE && targetPosition != -1) {
            // Null if the item isn't laid out; the target is cleared anyway.
            val view = recyclerView.layoutManager?.findViewByPosition(targetPosition)
            view?.let {
                // Scrolling by the item's top offset aligns its top edge with the list's top.
                recyclerView.smoothScrollBy(0, it.top)
            }
            // Reset the target position after performing the scroll
            targetPosition = -1
        }
    }
}
