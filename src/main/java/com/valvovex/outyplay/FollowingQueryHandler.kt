/*
 * Handles a query of followed users. Each document not marked disabled becomes a Person, and that
 * user's record under the current user's "following" collection is then read and handed to
 * NewFollowingHandler, which completes and stores it.
 */
package com.valvovex.outyplay

import com.google.firebase.firestore.QuerySnapshot
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs

class FollowingQueryHandler(private val activity: TabActivity) : Function1<QuerySnapshot?, Unit> {

    override fun invoke(allFollowing: QuerySnapshot?) {

        allFollowing?.documents?.forEach { following ->

            // Disabled accounts are skipped
            val newFollowing = Person.fromDocumentData(following.data ?: emptyMap())
                    .takeIf { (following.data?.get("disabled") as? Long)?.toInt() ?: 0 == 0 }

            // A "disabled" value that is missing or not a Long counts as 0, so only an explicit
            // non-zero Long drops the user.
            if (newFollowing != null) {

                DBRefs.usersRef.document(currentUser.uid).collection("following")
                        .document(following.id).get()
                        .addOnSuccessListener(NewFollowingHandler(newFollowing, activity))

            }
        }
    }
}
