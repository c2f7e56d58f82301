/*
 * Renders a notification about another user as a list row and opens that user's profile when the
 * row is tapped. bind fills the title, body and icon. It then attaches a click listener only if
 * the notification names a user who is in neither blockedUsers nor blockedByUsers. A tap runs
 * goToUser, which loads the user record asynchronously. If the account is not disabled and not a
 * guest, goToUser pushes a PersonProfile over fragmentStart in the given activity. Items are
 * identified by notification uid.
 */
package com.valvovex.outyplay.recyclerview.item

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvovex.outyplay.R
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.databinding.NotificationCellUserBinding
import com.valvovex.outyplay.model.AppNotification
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.PersonProfile
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class NotificationUserRecycler(
    private val notification: AppNotification,
    private val fragmentActivity: FragmentActivity,
    private val fragmentStart: Fragment
): Item<GroupieViewHolder>() {

    override fun getLayout() = R.layout.notification_cell_user

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val binding = NotificationCellUserBinding.bind(viewHolder.itemView)

        binding.notificationTitle.text = notification.title
        binding.notificationSubtitle.text = notification.body

        // Only the four person-related types get ic_add_person. Every other type shows
        // ic_notifications here, including types that NotificationRecycler maps to other icons.
        when(notification.type) {
            "new_follower" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_add_person)
            }
            "new_signup" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_add_person)
            }
            "user_joined_game" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_add_person)
            }
            "look_for_players" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_add_person)
            }
            else -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_notifications)
            }
        }

        // An empty userId means there is no user to open. The else branch clears the listener
        // because the view is recycled: without it, a row could keep the click handler of an
        // earlier, clickable notification.
        if (notification.userId != "" && !blockedUsers.contains(notification.userId) && !blockedByUsers.contains(notification.userId)) {
            binding.cell.setOnClickListener {
                goToUser()
            }
        } else {
            binding.cell.setOnClickListener(null)
        }
    }

    private fun goToUser() {
        // The profile is fetched again on every tap. Only a success listener is attached, and
        // nothing happens when the document has no data.
        DBRefs.usersRef.document(notification.userId).get().addOnSuccessListener {
            it?.data?.let { data ->
                val person = Person.fromDocumentData(data)
                // A missing or non-Long disabled field counts as 0 and a missing isGuestPlayer
                // counts as false, so a record lacking both fields opens normally.
                val disabled = (it.data?.get("disabled") as? Long) ?: 0L
                val isGuestPlayer = (it.data?.get("isGuestPlayer") as? Boolean) ?: false
                if (disabled == 0L && !isGuestPlayer) {
                    val fragmentTransaction = fragmentActivity.supportFragmentManager.beginTransaction()
                    val personProfile = PersonProfile().apply {
                        this.person = person
                    }
                    fragmentTransaction.add(R.id.full_fragment_container, personProfile)
                    fragmentTransaction.hide(fragmentStart)
                    fragmentTransaction.addToBackStack(null)
                    // The fetch completes later, when the activity may be finishing or may already
                    // have saved its state. commit() throws once state is saved, so the state-loss
                    // variant is used in those cases.
                    if (fragmentActivity.isFinishing || fragmentActivity.isDestroyed || fragmentActivity.supportFragmentManager.isStateSaved) {
                        fragmentTransaction.commitAllowingStateLoss()
                    } else {
                        fragmentTransaction.commit()
                    }
                    val bottomBar = fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
                    // INVISIBLE hides the bottom navigation but keeps its layout space.
                    bottomBar.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun isSameAs(other: Item<*>): Boolean {
        if (other !is NotificationUserRecycler) {
            return false
        }
        return notification.uid == other.notification.uid
    }

    override fun equals(other: Any?): Boolean {
        return other is NotificationUserRecycler && isSameAs(other)
    }

    override fun hashCode(): Int {
        return notification.hashCode()
    }
}
