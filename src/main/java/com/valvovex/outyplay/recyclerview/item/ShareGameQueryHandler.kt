/*
 * Drops the users returned by an invitation query from the shared candidate list. It then sorts
 * the rest by followingSince, newest first. Finally it hands the list to the share bottom sheet
 * and shows the sheet.
 */
package com.valvovex.outyplay.recyclerview.item

import com.google.firebase.firestore.QuerySnapshot
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.utils.ShareBS

import kotlin.jvm.internal.Ref

class ShareGameQueryHandler(private val usersToShow: Ref.ObjectRef<List<Person>>, private val bottomSheetFragment: ShareBS, private val recycler: GameRecycler): (QuerySnapshot) -> Unit {
    override fun invoke(snapshotInner: QuerySnapshot) {
        // Users who already have an invitation are left out of the share sheet
        val usersToRemove = snapshotInner.documents.map { it.id }
        // Document ids are matched against Person.uid, and writing back to the Ref updates the
        // list the caller holds.
        usersToShow.element = usersToShow.element.filterNot { it.uid in usersToRemove }.toMutableList()
        // Sorting after filtering means only the users who remain get ordered.
        usersToShow.element = usersToShow.element.sortedWith(Comparator(FollowingSinceOrder)).toMutableList()
        bottomSheetFragment.usersToShow = usersToShow.element
        bottomSheetFragment.show(recycler.activity.supportFragmentManager, bottomSheetFragment.tag);
    }
}
