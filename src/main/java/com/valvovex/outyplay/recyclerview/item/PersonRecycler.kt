/*
 * Renders a Person as a list row with a circular avatar, the username, an optional verified full
 * name and up to three sport icons, and opens that person's PersonProfile on tap. The click
 * listener is always attached, but goToUser itself ignores guests and blocked users. No fetch is
 * made: the Person held by the item is passed straight to the profile. Rows are identified by
 * person uid.
 */
package com.valvovex.outyplay.recyclerview.item

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvovex.outyplay.R
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.databinding.PersonCellBinding
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.utils.CircleBorderTransform
import com.valvovex.outyplay.utils.PersonProfile
import com.valvovex.outyplay.utils.analytics
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class PersonRecycler(
    private val person: Person,
    private val fragmentActivity: FragmentActivity,
    private val fragmentStart: Fragment
) : Item<GroupieViewHolder>() {

    override fun getLayout() = R.layout.person_cell

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val binding = PersonCellBinding.bind(viewHolder.itemView)

        binding.cell.setOnClickListener {
            goToUser()
        }

        // Glide loads the picture with the activity as its context and shows picture_default until
        // the image arrives. It then draws the image through CircleBorderTransform with 2f and the
        // text colour.
        Glide.with(fragmentActivity)
            .load(person.picture)
            .placeholder(R.drawable.picture_default)
            .transform(CircleBorderTransform(2f, ContextCompat.getColor(fragmentActivity, R.color.text)))
            .into(binding.pictureParticipant)

        binding.participantName.text = person.username

        // The full name shows only when fullNameVerified is exactly 1. Otherwise the label is
        // blanked so that a recycled row keeps no older name.
        if (person.fullNameVerified == 1) {
            binding.subtitleLabel.text = person.fullName
        }
        else binding.subtitleLabel.text = ""

        // Icons are collected in this fixed sport order and only the first three are shown. For
        // example, a person with football, padel, tennis and tabletennis shows football, padel and
        // tennis, and table tennis is dropped.
        val sports = mutableListOf<Int>()
        if (person.basketball) sports.add(R.drawable.ic_basketball)
        if (person.football) sports.add(R.drawable.ic_football)
        if (person.beachvolley) sports.add(R.drawable.ic_beach_volleyball)
        if (person.volleyball) sports.add(R.drawable.ic_volleyball)
        if (person.padel) sports.add(R.drawable.ic_padel)
        if (person.tennis) sports.add(R.drawable.ic_tennis)
        if (person.tabletennis) sports.add(R.drawable.ic_table_tennis)
        if (person.beachsoccer) sports.add(R.drawable.ic_beach_soccer)

        // indices.contains(n) is true when the list has more than n entries. Each slot with no
        // sport to show is hidden with GONE.
        if (sports.indices.contains(0)) {
            binding.sportIcon1.visibility = View.VISIBLE
            binding.sportIcon1.setImageResource(sports[0])
        }
        else binding.sportIcon1.visibility = View.GONE

        if (sports.indices.contains(1)) {
            binding.sportIcon2.visibility = View.VISIBLE
            binding.sportIcon2.setImageResource(sports[1])
        }
        else binding.sportIcon2.visibility = View.GONE

        if (sports.indices.contains(2)) {
            binding.sportIcon3.visibility = View.VISIBLE
            binding.sportIcon3.setImageResource(sports[2])
        }
        else binding.sportIcon3.visibility = View.GONE
    }

    private fun goToUser() {
        if (!person.isGuestPlayer && !blockedUsers.contains(person.uid) && !blockedByUsers.contains(person.uid)) {
            // The visit is logged only when the profile actually opens, after the guest and block
            // checks have passed.
            analytics("visit_user_profile_android")
            val fragmentTransaction = fragmentActivity.supportFragmentManager.beginTransaction()
            val personProfile = PersonProfile().apply {
                this.person = this@PersonRecycler.person
                // This flag tells PersonProfile that it was opened from this row rather than from
                // a fetched notification.
                fromPersonRecycler = true
            }
            fragmentTransaction.add(R.id.full_fragment_container, personProfile)
            fragmentTransaction.hide(fragmentStart)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
            val bottomBar = fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
            bottomBar.visibility = View.INVISIBLE
        }
    }

    override fun isSameAs(other: Item<*>): Boolean {
        if (other !is PersonRecycler) {
            return false
        }
        return person.uid == other.person.uid
    }

    override fun equals(other: Any?): Boolean {
        return other is PersonRecycler && isSameAs(other)
    }

    override fun hashCode(): Int {
        return person.hashCode()
    }
}
