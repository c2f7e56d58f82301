/*
 * Shows the subtitle set on it, read once when the view is created.
 */
package com.valvovex.outyplay.controller.tournaments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvovex.outyplay.databinding.TournamentDetailsBsBinding

/**
 * Read-only sheet with a tournament's details (the game's subtitle).
 */
class TournamentDetailsBS : BottomSheetDialogFragment() {
    /**
     * Must be set before the sheet is shown. A later change does not update a view that already
     * exists.
     */
    var subtitle = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = TournamentDetailsBsBinding.inflate(inflater, container, false)
        binding.subtitleLabel.text = subtitle
        return binding.root
    }
}
