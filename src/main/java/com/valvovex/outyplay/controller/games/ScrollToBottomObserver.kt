package com.valvovex.outyplay.controller.games

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupieAdapter

/**
 * Scroll automatico alla posizione inserita se nessun elemento è completamente visibile,
 * oppure se l'utente è già in fondo e l'inserimento è alla fine
 */
class ScrollToBottomObserver(
    private val recycler: RecyclerView,
    private val adapter: GroupieAdapter,
    private val manager: LinearLayoutManager
) : RecyclerView.AdapterDataObserver() {

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)
        val total = adapter.itemCount
        // This is -1 when no item is fully visible, including when the list is empty.
        val lastVisible = manager.findLastCompletelyVisibleItemPosition()

        // With items 0–9 fully visible, inserting one at 10 makes total 11; 10 + 1 >= 11 and
        // lastVisible is 9, so it scrolls.
        if (
            lastVisible == -1 || // nessun elemento completamente visibile
            (positionStart + itemCount >= total && lastVisible == positionStart - 1) // utente già in fondo e inserimento finale
        ) {
            recycler.scrollToPosition(positionStart)
        }
    }
}
