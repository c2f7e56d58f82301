/*
 * Removes from the shared candidate list every user whose uid appears as an invitation document ID
 * in the query result. It then sorts the remaining users with `UsersByFollowingSince`, hands them
 * to the bottom sheet and shows it. Writing back through the `Ref.ObjectRef` lets the caller
 * holding the same ref see the filtered list.
 */
package com.valvovex.outyplay.recyclerview.item

import com.google.firebase.firestore.QuerySnapshot
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.utils.ShareBS
import kotlin.jvm.internal.Ref

class ShareGameInvitationsHandler (private val usersToShow: Ref.ObjectRef<MutableList<Person>>, private val bottomSheetFragment: ShareBS, private val recycler: UserGameRecycler): Function1<QuerySnapshot, Unit> {

    override fun invoke(querySnapshot: QuerySnapshot) {
        val listAcceptedInvitationsUID: MutableList<String> = mutableListOf()

        for (documentInvitation in querySnapshot.documents) {
            val uid = documentInvitation.id
            listAcceptedInvitationsUID.add(uid)
        }

        // Users who already have an invitation are not offered again
        usersToShow.element = usersToShow.element.filter { it.uid !in listAcceptedInvitationsUID }.toMutableList()
        // Sorts the new list in place; the bottom sheet receives this same list instance.
        usersToShow.element.sortWith(UsersByFollowingSince)

        bottomSheetFragment.usersToShow = usersToShow.element
        // Assigning `usersToShow` before `show` is required so the sheet is filled when it opens.
        bottomSheetFragment.show(recycler.activity.supportFragmentManager, bottomSheetFragment.tag)
    }
}
