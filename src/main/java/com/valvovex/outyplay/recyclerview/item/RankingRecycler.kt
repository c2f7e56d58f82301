/*
 * Renders one leaderboard row for a Person as a Groupie item. bind fills in the avatar, the rank
 * and name, the points, the name colour and up to three sport icons, then sets a tap handler. The
 * rank comes from the adapter position, so rows must be added in ranking order. goToUser runs only
 * from that tap handler and opens a PersonProfile fragment over fragmentStart. Rows match by
 * person uid.
 */
package com.valvovex.outyplay.recyclerview.item

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.RankingCellBinding
import com.valvovex.outyplay.followingUsers
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.CircleBorderTransform
import com.valvovex.outyplay.utils.PersonProfile
import com.valvovex.outyplay.utils.analytics
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class RankingRecycler(private val person: Person, private val isBlocked: Boolean, private val fragmentActivity: FragmentActivity, val callback: RankingCallback,
                      private val fragmentStart: Fragment, private val context: Context):
    Item<GroupieViewHolder>() {

    override fun getLayout(): Int = R.layout.ranking_cell

    @SuppressLint("SetTextI18n")
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val binding = RankingCellBinding.bind(viewHolder.itemView)
        Glide.with(fragmentActivity).load(person.picture)
            .placeholder(R.drawable.picture_default)
            .transform(CircleBorderTransform(2f, ContextCompat.getColor(fragmentActivity, R.color.text)))
            .into(binding.pictureParticipant)
        // The position is zero-based, so the first row reads "1. username" and the tenth reads
        // "10. username".
        binding.participantName.text = "${position + 1}. ${person.username}"
        binding.subtitleLabel.text = "${person.points} OutyPoints"

        // The name is tinted primary when the Person is flagged as followed or when its uid
        // appears in the global followingUsers list. It uses the normal text colour only when both
        // checks fail.
        if (!person.isFollowed) {
            if (followingUsers.any { it.uid == person.uid }) {
                binding.participantName.setTextColor(ContextCompat.getColor(context, R.color.primary))
            } else {
                binding.participantName.setTextColor(ContextCompat.getColor(context, R.color.text))
            }
        } else {
            binding.participantName.setTextColor(ContextCompat.getColor(context, R.color.primary))
        }

        // Icons are collected in a fixed sport order and only the first three are shown. A person
        // with football, padel, tennis and beachsoccer gets the football, padel and tennis icons,
        // and beach soccer is dropped.
        val sports: MutableList<Int> = mutableListOf()
        if (person.basketball) {
            sports.add(R.drawable.ic_basketball)
        }
        if (person.football) {
            sports.add(R.drawable.ic_football)
        }
        if (person.beachvolley) {
            sports.add(R.drawable.ic_beach_volleyball)
        }
        if (person.volleyball) {
            sports.add(R.drawable.ic_volleyball)
        }
        if (person.padel) {
            sports.add(R.drawable.ic_padel)
        }
        if (person.tennis) {
            sports.add(R.drawable.ic_tennis)
        }
        if (person.tabletennis) {
            sports.add(R.drawable.ic_table_tennis)
        }
        if (person.beachsoccer) {
            sports.add(R.drawable.ic_beach_soccer)
        }

        // Each slot is set to GONE when it has no icon, because a recycled view may still show an
        // icon from a previous person.
        if (sports.indices.contains(0)) {
            binding.sportIcon1.visibility = View.VISIBLE
            binding.sportIcon1.setImageResource(sports[0])
        } else {
            binding.sportIcon1.visibility = View.GONE
        }
        if (sports.indices.contains(1)) {
            binding.sportIcon2.visibility = View.VISIBLE
            binding.sportIcon2.setImageResource(sports[1])
        } else {
            binding.sportIcon2.visibility = View.GONE
        }
        if (sports.indices.contains(2)) {
            binding.sportIcon3.visibility = View.VISIBLE
            binding.sportIcon3.setImageResource(sports[2])
        } else {
            binding.sportIcon3.visibility = View.GONE
        }

        // Blocked users and the current user are not clickable
        if (!isBlocked && person.uid != currentUser.uid) {
            binding.cell.setOnClickListener {
                goToUser()
            }
        } else {
            // The empty listener replaces any listener left on a recycled cell, so a blocked row
            // or the user's own row never opens the previous row's profile.
            binding.cell.setOnClickListener { }
        }
    }

    private fun goToUser() {
        analytics("visit_user_profile_android")
        // The profile is added on top of fragmentStart, which is only hidden, not replaced. The
        // back-stack entry lets Back pop the profile and show fragmentStart again.
        val trans = fragmentActivity.supportFragmentManager.beginTransaction()
        val personProfile = PersonProfile()
        personProfile.person = person
        personProfile.fromPersonRecycler = true
        trans.add(R.id.full_fragment_container, personProfile)
        trans.hide(fragmentStart)
        trans.addToBackStack(null)
        trans.commit()

        // The bottom navigation is made INVISIBLE while the profile is open, and this method does
        // not show it again.
        val navigation: BottomNavigationView = fragmentActivity.findViewById(R.id.bottom_navigation)
        navigation.visibility = View.INVISIBLE
    }

    /**
     * Rows with the same uid count as the same item, so a change in points updates the existing
     * row.
     */
    override fun isSameAs(other: Item<*>): Boolean {
        if (other !is RankingRecycler)
            return false
        return this.person.uid == other.person.uid
    }

    override fun equals(other: Any?): Boolean {
        return other is RankingRecycler && isSameAs(other)
    }

    override fun hashCode(): Int {
        return person.hashCode()
    }
}
