/*
 * Renders one suggested player as a Groupie list row: a circular avatar, the username, a subtitle
 * and up to three sport icons, with the name coloured by whether the player is already followed.
 * The shared top-level lists followingUsers, blockedUsers and blockedByUsers are read at bind or
 * tap time, so a change to them shows only on the next bind or tap. Tapping the row opens a
 * PersonProfile fragment over fragmentStart, unless the player is a guest or is blocked in either
 * direction. Identity and equality both rest on the person's uid.
 */
package com.valvovex.outyplay.recyclerview.item

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvovex.outyplay.R
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.databinding.SuggestedPlayerCellBinding
import com.valvovex.outyplay.followingUsers
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.utils.CircleBorderTransform
import com.valvovex.outyplay.utils.PersonProfile
import com.valvovex.outyplay.utils.analytics
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class SuggestedPlayerRecycler(private val fragmentActivity: FragmentActivity, private val person: Person,
                              private val fragmentStart: Fragment, private val context: Context): Item<GroupieViewHolder>() {

    override fun getLayout(): Int {
        return R.layout.suggested_player_cell
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // The binding is made again on each bind from a recycled itemView, so every view below is
        // set in both branches of each choice; otherwise a value from the previously shown player
        // could stay.
        val bindingCH = SuggestedPlayerCellBinding.bind(viewHolder.itemView)

        bindingCH.cell.setOnClickListener {
            goToUser()
        }

        Glide.with(fragmentActivity)
            .load(person.picture)
            .placeholder(R.drawable.picture_default)
            .transform(CircleBorderTransform(2f, ContextCompat.getColor(fragmentActivity, R.color.text)))
            .into(bindingCH.pictureParticipant)

        bindingCH.participantName.text = person.username

        // The full name shows only when fullNameVerified is exactly 1; any other value clears the
        // subtitle, which also wipes text left by a recycled row.
        bindingCH.subtitleLabel.text = if (person.fullNameVerified == 1) {
            person.fullName
        } else {
            ""
        }

        // Highlight players the current user already follows
        if (followingUsers.any { it.uid == person.uid }) {
            // The follow check scans followingUsers by uid on every bind, so the cost grows with
            // the size of that list.
            bindingCH.participantName.setTextColor(ContextCompat.getColor(context, R.color.primary))
        } else {
            bindingCH.participantName.setTextColor(ContextCompat.getColor(context, R.color.text))
        }

        // The order of these checks sets the icon order. For example, a player with football,
        // padel, tennis and beachsoccer gets icons for football, padel and tennis, and beachsoccer
        // is dropped.
        val sportList = mutableListOf<Int>()
        if (person.basketball) {
            sportList.add(R.drawable.ic_basketball)
        }
        if (person.football) {
            sportList.add(R.drawable.ic_football)
        }
        if (person.beachvolley) {
            sportList.add(R.drawable.ic_beach_volleyball)
        }
        if (person.volleyball) {
            sportList.add(R.drawable.ic_volleyball)
        }
        if (person.padel) {
            sportList.add(R.drawable.ic_padel)
        }
        if (person.tennis) {
            sportList.add(R.drawable.ic_tennis)
        }
        if (person.tabletennis) {
            sportList.add(R.drawable.ic_table_tennis)
        }
        if (person.beachsoccer) {
            sportList.add(R.drawable.ic_beach_soccer)
        }
        // Only the first three sports get an icon
        if (sportList.indices.contains(0)) {
            // Each slot whose index is past the end of sportList is set to GONE. A player with one
            // sport shows slot 1 and hides slots 2 and 3; a player with none hides all three.
            bindingCH.sportIcon1.visibility = View.VISIBLE
            bindingCH.sportIcon1.setImageResource(sportList[0])
        } else {
            bindingCH.sportIcon1.visibility = View.GONE
        }
        if (sportList.indices.contains(1)) {
            bindingCH.sportIcon2.visibility = View.VISIBLE
            bindingCH.sportIcon2.setImageResource(sportList[1])
        } else {
            bindingCH.sportIcon2.visibility = View.GONE
        }
        if (sportList.indices.contains(2)) {
            bindingCH.sportIcon3.visibility = View.VISIBLE
            bindingCH.sportIcon3.setImageResource(sportList[2])
        } else {
            bindingCH.sportIcon3.visibility = View.GONE
        }
    }

    override fun isSameAs(other: Item<*>): Boolean {
        // Identity is the uid alone, so an item rebuilt for the same player is diffed as the same
        // row.
        return other is SuggestedPlayerRecycler && other.person.uid == person.uid
    }

    override fun equals(other: Any?): Boolean {
        // Equality delegates to isSameAs, so two items for one uid count as equal whatever their
        // other Person fields hold.
        return other is SuggestedPlayerRecycler && isSameAs(other)
    }

    override fun hashCode(): Int {
        return person.hashCode()
    }

    private fun goToUser() {
        // Guest players and uids in blockedUsers or blockedByUsers get no navigation; the tap then
        // does nothing.
        if (!person.isGuestPlayer && !blockedUsers.contains(person.uid) && !blockedByUsers.contains(person.uid)) {
            analytics("visit_user_profile_android")
            // The profile is added over fragmentStart, which is hidden rather than replaced, so it
            // keeps its views. addToBackStack(null) lets Back pop the profile and show
            // fragmentStart again.
            val ft = fragmentActivity.supportFragmentManager.beginTransaction()
            val personProfile = PersonProfile()
            // Both fields are assigned before the transaction is committed, so they are already
            // set when the fragment is attached.
            personProfile.person = person
            personProfile.fromPersonRecycler = true
            ft.add(R.id.full_fragment_container, personProfile)
            ft.hide(fragmentStart)
            ft.addToBackStack(null)
            ft.commit()
            // INVISIBLE rather than GONE, so the navigation bar keeps its layout space while it is
            // hidden.
            fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE
        }
    }
}
