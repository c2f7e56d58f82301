/*
 * Shows one blocked person as a Groupie list row in the blocked_cell layout: a round bordered
 * avatar, the username and, in some cases, the full name. The adapter calls bind for each row it
 * displays. isSameAs and equals match rows by the person's uid. The user property exposes that uid
 * so other code can tell which person a row belongs to.
 */
package com.valvovex.outyplay.recyclerview.item

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.BlockedCellBinding
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.utils.CircleBorderTransform
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class BlockedRecycler(private val person: Person, private val fragmentActivity: FragmentActivity):Item<GroupieViewHolder>() {
    override fun getLayout(): Int {
        return R.layout.blocked_cell
    }

    /**
     * Reads the uid from person on every access, so it always follows the wrapped Person.
     */
    val user: String
    get() = person.uid


    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val binding = BlockedCellBinding.bind(viewHolder.itemView)
        // Glide loads picture into the avatar view and shows picture_default until the image
        // arrives; CircleBorderTransform gets 2F and the text colour.
        Glide.with(fragmentActivity)
            .load(person.picture)
            .placeholder(R.drawable.picture_default)
            .transform(CircleBorderTransform(2F, ContextCompat.getColor(fragmentActivity, R.color.text)))
            .into(binding.pictureParticipant)

        binding.participantName.text = person.username
        // The full name is shown only when fullNameVerified is exactly 1. Otherwise the subtitle
        // is cleared.
        if (person.fullNameVerified == 1){
            binding.subtitleLabel.text = person.fullName
        } else {
            binding.subtitleLabel.text = ""
        }


    }


    override fun isSameAs(other: Item<*>): Boolean {
        // Two rows match only when both are BlockedRecycler and their uids are equal; the other
        // Person fields are not compared.
        if (other !is BlockedRecycler) return false
        if (person.uid != other.person.uid) return false
        return true
    }

    override fun equals(other: Any?): Boolean {
        return other is BlockedRecycler && isSameAs(other)
    }

    override fun hashCode(): Int {
        return person.hashCode()
    }

}
