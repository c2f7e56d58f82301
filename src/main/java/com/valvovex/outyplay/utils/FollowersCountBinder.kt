/*
 * Shows how many documents a followers query snapshot holds as the followers count; an empty
 * result shows 0.
 */
package com.valvovex.outyplay.utils

import com.google.firebase.firestore.QuerySnapshot
import com.valvovex.outyplay.databinding.PersonProfileFragmentBinding

class FollowersCountBinder(private val binding: PersonProfileFragmentBinding) : (QuerySnapshot) -> Unit {
    override fun invoke(snapshot: QuerySnapshot) {
        binding.followersNumber.text = snapshot.documents.size.toString()
    }
}
