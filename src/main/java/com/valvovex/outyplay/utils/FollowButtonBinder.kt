/*
 * Sets up the follow button from a snapshot. If the snapshot exists, the button gets the secondary
 * tint, the unfollow label and an unfollow click action. Otherwise it gets the follow label and a
 * follow click action. In either case the button is then made visible.
 */
package com.valvovex.outyplay.utils

import android.view.View
import androidx.core.content.ContextCompat
import com.google.firebase.firestore.DocumentSnapshot
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.PersonProfileFragmentBinding

class FollowButtonBinder(
    private val binding: PersonProfileFragmentBinding,
    private val personProfile: PersonProfile
) :
    (DocumentSnapshot) -> Unit {

    override fun invoke(snapshot: DocumentSnapshot) {
        if (snapshot.exists()) {
            // personProfileContext must be non-null here, or the !! throws.
            binding.btnFollow.backgroundTintList = ContextCompat.getColorStateList(personProfile.personProfileContext!!, R.color.secondary)
            binding.btnFollow.text = personProfile.unfollowString
            binding.btnFollow.setOnClickListener { personProfile.unfollowUser() }
        } else {
            // the tint is not reset in this branch, so the button keeps whatever tint it already
            // had.
            binding.btnFollow.text = personProfile.followString
            binding.btnFollow.setOnClickListener { personProfile.followUser() }
        }
        binding.btnFollow.visibility = View.VISIBLE
    }
}
