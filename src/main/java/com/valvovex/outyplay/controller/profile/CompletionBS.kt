/*
 * A bottom sheet that shows a profile checklist, with a check icon for each part of currentUser
 * that counts as complete. The sheet opens fully expanded. Touches on the content are consumed, so
 * only a tap outside it reaches the root view's dismiss listener.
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
import com.valvovex.outyplay.databinding.CompletionBsBinding
import com.valvovex.outyplay.model.currentUser

class CompletionBS: BottomSheetDialogFragment() {
    /**
     * Bound in onViewCreated, so it must not be read before that call.
     */
    private lateinit var completion: CompletionBsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.completion_bs, container, false)

        //consumir los toques sobre el contenido para que no lleguen a la vista exterior
        view.findViewById<View>(R.id.completion_view).setOnTouchListener { v, event -> true }

        return view;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        completion = CompletionBsBinding.bind(view);

        // The cast yields null if the dialog is not a BottomSheetDialog, and then the sheet keeps
        // its default state instead of expanding.
        val bottomSheetDialog = dialog as? BottomSheetDialog
        val bottomSheetInternal = bottomSheetDialog?.findViewById<View>(
            com.google.android.material.R.id.design_bottom_sheet
        )
        if (bottomSheetInternal != null){
            val behavior = BottomSheetBehavior.from(bottomSheetInternal)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // The photo counts as done when the picture string lacks "avatar" or photoVerified is 2;
        // an item that fails its check keeps the icon from the layout.
        if(!currentUser.picture.contains("avatar") || currentUser.photoVerified == 2) completion.photoIcon.setBackgroundResource(R.drawable.ic_check_fill)
        // The name and bio only need to be non-empty, so a name of spaces alone still passes.
        if(currentUser.fullName.length > 0) completion.nameIcon.setBackgroundResource(R.drawable.ic_check_fill)
        // A birthdate of 0 counts as unset; any other value, negative included, gets the check.
        if(currentUser.birthdate != 0) completion.birthdateIcon.setBackgroundResource(R.drawable.ic_check_fill)
        if(currentUser.bio.length > 0) completion.bioIcon.setBackgroundResource(R.drawable.ic_check_fill)

        //para cerrar el pop up al pulsar fuera de su área
        view.setOnClickListener { dismiss() }
    }

}
