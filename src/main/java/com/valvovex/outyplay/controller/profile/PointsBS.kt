/*
 * A bottom sheet that only displays its layout, with no data binding. It expands fully when shown,
 * and a tap outside the content closes it, because touches on the content view are consumed.
 */
package com.valvovex.outyplay.controller.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvovex.outyplay.R

class PointsBS: BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.points_bs, container, false)

        //consumir los toques sobre el contenido para que no lleguen a la vista exterior
        view.findViewById<View>(R.id.outypoints_view).setOnTouchListener { v, event -> true }

        return view;
    }

    /**
     * Takes the same steps as the other sheets: expand first, then attach dismiss to the root
     * view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the cast or lookup gives null, the expand step is skipped and the sheet keeps its
        // default state.
        val bottomSheetDialog = dialog as? BottomSheetDialog
        val bottomSheetInternal = bottomSheetDialog?.findViewById<View>(
            com.google.android.material.R.id.design_bottom_sheet
        )
        if (bottomSheetInternal != null){
            val behavior = BottomSheetBehavior.from(bottomSheetInternal)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        //para cerrar el pop up al pulsar fuera de su área
        view.setOnClickListener { dismiss() }
    }

}
