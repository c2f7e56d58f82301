package com.valvovex.outyplay.controller.tournaments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.TournamentDetailsBsBinding

/**
 * Bottom sheet showing a game's details text (its subtitle). Set subtitle before showing.
 */
class TournamentDetailsBS : BottomSheetDialogFragment() {
    private lateinit var tournamentDetails: TournamentDetailsBsBinding
    var subtitle: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.tournament_details_bs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tournamentDetails = TournamentDetailsBsBinding.bind(view)
        tournamentDetails.subtitleLabel.text = subtitle
    }
}
