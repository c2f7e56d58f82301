/*
 * Renders one selectable person in an invite list. bind shows the avatar, the name, a five-dot
 * skill rating for the given sport and a check button. userClicked flips the selection. The
 * selection is kept in userSelected on the Item and mirrored into the global followersToInvite
 * list of uids. Items compare by person uid.
 */
package com.valvovex.outyplay.recyclerview.item

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.ShareCellBinding
import com.valvovex.outyplay.followersToInvite
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.utils.CircleBorderTransform
import com.valvovex.outyplay.utils.sportSkillPerson
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

@Suppress("PrivatePropertyName")
class ShareRecycler(private val person: Person, private val fragmentActivity: FragmentActivity, private val sport: String):
    Item<GroupieViewHolder>() {

    /**
     * The selection is held on the Item rather than the view, so a recycled view gets the right
     * checked state back on each bind while the same Item stays in the adapter.
     */
    private var userSelected: Boolean = false
    override fun getLayout(): Int = R.layout.share_cell

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val binding = ShareCellBinding.bind(viewHolder.itemView)
        Glide.with(fragmentActivity).load(person.picture)
            .placeholder(R.drawable.picture_default)
            .transform(CircleBorderTransform(2f, ContextCompat.getColor(fragmentActivity, R.color.text)))
            .into(binding.pictureParticipant)

        // The full name is appended in parentheses only when it is non-empty and fullNameVerified
        // equals 1. Otherwise only the username appears.
        if (person.fullName.isEmpty()) {
            binding.participantName.text = person.username
        } else {
            if (person.fullNameVerified  ==  1) {
                binding.participantName.text = "${person.username} (${person.fullName})"
            } else {
                binding.participantName.text = person.username
            }
        }
        // All five dots are first reset to empty because the view may be recycled, then the when
        // fills the leading ones. A skill of 3 fills dots one to three and leaves four and five
        // empty, and any value of 5 or more fills all five.
        if (sport.sportSkillPerson(person) > 0) {
            val skill = sport.sportSkillPerson(person)
            binding.star1.setImageResource(R.drawable.ic_circle)
            binding.star2.setImageResource(R.drawable.ic_circle)
            binding.star3.setImageResource(R.drawable.ic_circle)
            binding.star4.setImageResource(R.drawable.ic_circle)
            binding.star5.setImageResource(R.drawable.ic_circle)
            when {
                skill >= 5 -> {
                    binding.star1.setImageResource(R.drawable.ic_circle_fill)
                    binding.star2.setImageResource(R.drawable.ic_circle_fill)
                    binding.star3.setImageResource(R.drawable.ic_circle_fill)
                    binding.star4.setImageResource(R.drawable.ic_circle_fill)
                    binding.star5.setImageResource(R.drawable.ic_circle_fill)
                }
                skill >= 4 -> {
                    binding.star1.setImageResource(R.drawable.ic_circle_fill)
                    binding.star2.setImageResource(R.drawable.ic_circle_fill)
                    binding.star3.setImageResource(R.drawable.ic_circle_fill)
                    binding.star4.setImageResource(R.drawable.ic_circle_fill)
                }
                skill >= 3 -> {
                    binding.star1.setImageResource(R.drawable.ic_circle_fill)
                    binding.star2.setImageResource(R.drawable.ic_circle_fill)
                    binding.star3.setImageResource(R.drawable.ic_circle_fill)
                }
                skill >= 2 -> {
                    binding.star1.setImageResource(R.drawable.ic_circle_fill)
                    binding.star2.setImageResource(R.drawable.ic_circle_fill)
                }
                skill >= 1 -> {
                    binding.star1.setImageResource(R.drawable.ic_circle_fill)
                }
            }
            binding.star1.visibility = View.VISIBLE
            binding.star2.visibility = View.VISIBLE
            binding.star3.visibility = View.VISIBLE
            binding.star4.visibility = View.VISIBLE
            binding.star5.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the space the dots take in the layout.
            binding.star1.visibility = View.INVISIBLE
            binding.star2.visibility = View.INVISIBLE
            binding.star3.visibility = View.INVISIBLE
            binding.star4.visibility = View.INVISIBLE
            binding.star5.visibility = View.INVISIBLE
        }

        binding.userButton.isChecked = userSelected
        // The listener is set again on each bind, so a recycled view toggles this Item rather than
        // the one it showed before.
        binding.userButton.setOnClickListener {
            userClicked(binding)
        }
    }

    // Toggles the selection and keeps the invite list in sync
    private fun userClicked(binding: ShareCellBinding) {
        userSelected = !userSelected
        binding.userButton.isChecked = userSelected
        if (userSelected) {
            followersToInvite.add(person.uid)
        } else {
            // removeAll drops every copy of the uid, so deselecting clears it even if it was added
            // more than once.
            followersToInvite.removeAll { it  ==  person.uid }
        }
    }


    override fun isSameAs(other: Item<*>): Boolean {
        if (other !is ShareRecycler)
            return false
        return this.person.uid  ==  other.person.uid
    }

    override fun equals(other: Any?): Boolean {
        return other is ShareRecycler && isSameAs(other)
    }

    override fun hashCode(): Int {
        return person.hashCode()
    }
}
