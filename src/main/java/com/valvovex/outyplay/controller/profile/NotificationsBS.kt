/*
 * A bottom sheet with five switches, one for each notification flag on currentUser. It first sets
 * each switch from the user's current value, then attaches listeners. Each later toggle writes the
 * new value both to currentUser and to the user's document through DBRefs.usersRef. Listeners are
 * attached only after the switches are set, so setting them up does not cause any writes.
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
import com.valvovex.outyplay.databinding.NotificationsBsBinding
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs

class NotificationsBS: BottomSheetDialogFragment() {
    /**
     * Assigned in onViewCreated; the listeners below read it only after that.
     */
    private lateinit var settings: NotificationsBsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.notifications_bs, container, false)

        //consumir los toques sobre el contenido para que no lleguen a la vista exterior
        view.findViewById<View>(R.id.settings_view).setOnTouchListener { v, event -> true }

        return view;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        settings = NotificationsBsBinding.bind(view);

        // If there is no BottomSheetDialog or no inner sheet view, the sheet is not expanded and
        // everything else still runs.
        val bottomSheetDialog = dialog as? BottomSheetDialog
        val bottomSheetInternal = bottomSheetDialog?.findViewById<View>(
            com.google.android.material.R.id.design_bottom_sheet
        )
        if (bottomSheetInternal != null){
            val behavior = BottomSheetBehavior.from(bottomSheetInternal)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // Only false values are applied, so a true flag relies on the layout's initial checked
        // state; for example, a switch that starts unchecked would stay unchecked even when the
        // flag is true.
        if(!currentUser.notificationNewGame) settings.newGame.isChecked = false
        if(!currentUser.notificationConfirmedGame) settings.confirmedGame.isChecked = false
        if(!currentUser.notificationChats) settings.gameChats.isChecked = false
        if(!currentUser.notificationUpcoming) settings.upcoming.isChecked = false
        if(!currentUser.notificationFollower) settings.newFollower.isChecked = false

        // Registering listeners after the initial isChecked changes is what stops those changes
        // from each sending an update.
        settings.newGame.setOnCheckedChangeListener { _, isChecked ->
            currentUser.notificationNewGame = isChecked
            // The map key must match the stored field name. The local field changes before the
            // update's result is known, and nothing here reacts to a failed write.
            DBRefs.usersRef.document(currentUser.uid).update(mapOf("notificationNewGame" to isChecked))
        }

        settings.confirmedGame.setOnCheckedChangeListener { _, isChecked ->
            currentUser.notificationConfirmedGame = isChecked
            DBRefs.usersRef.document(currentUser.uid).update(mapOf("notificationConfirmedGame" to isChecked))
        }

        settings.upcoming.setOnCheckedChangeListener { _, isChecked ->
            currentUser.notificationUpcoming = isChecked
            DBRefs.usersRef.document(currentUser.uid).update(mapOf("notificationUpcoming" to isChecked))
        }

        settings.gameChats.setOnCheckedChangeListener { _, isChecked ->
            currentUser.notificationChats = isChecked
            DBRefs.usersRef.document(currentUser.uid).update(mapOf("notificationChats" to isChecked))
        }

        settings.newFollower.setOnCheckedChangeListener { _, isChecked ->
            currentUser.notificationFollower = isChecked
            DBRefs.usersRef.document(currentUser.uid).update(mapOf("notificationFollower" to isChecked))
        }

        //para cerrar el pop up al pulsar fuera de su área
        view.setOnClickListener { dismiss() }
    }

}
