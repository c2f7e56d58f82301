/*
 * Renders one AppNotification as a Groupie list row: bind writes the title and body into the
 * notification_cell views and picks an icon from the notification's type string. For list diffing,
 * isSameAs and equals treat two rows with the same notification uid as the same item. The row sets
 * no click handling, so it is display only.
 */
package com.valvovex.outyplay.recyclerview.item

import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.NotificationCellBinding
import com.valvovex.outyplay.model.AppNotification
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

/**
 * Wraps a single notification that is fixed at construction, so showing changed content needs a
 * new item.
 */
class NotificationRecycler(private val notification: AppNotification) : Item<GroupieViewHolder>() {

    override fun getLayout() = R.layout.notification_cell

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // The binding is taken from the recycled itemView on each bind, so every field set below
        // overwrites whatever an earlier row left there.
        val binding = NotificationCellBinding.bind(viewHolder.itemView)

        binding.notificationTitle.text = notification.title
        binding.notificationSubtitle.text = notification.body

        // Types are matched as exact, case-sensitive strings, and several share an icon:
        // new_follower, new_signup, user_joined_game and look_for_players all show ic_add_person.
        when(notification.type) {
            "cancelled_game" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_leave)
            }
            "unjoined_game" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_minus)
            }
            "confirmed_game" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_check)
            }
            "confirmed_tournament" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_check_fill)
            }
            "new_game" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_notifications_unread)
            }
            "user_requested_game" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_chat_circle)
            }
            "reminder_game" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_notifications)
            }
            "request_rejected" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_minus)
            }
            "request_accepted" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_feedback)
            }
            "tournament_matches_created" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_add)
            }
            "earned_points" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_earned)
            }
            "new_follower" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_add_person)
            }
            "new_signup" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_add_person)
            }
            "user_joined_game" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_add_person)
            }
            "new_photo" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_add_circle)
            }
            "new_invitation" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_add_circle)
            }
            "look_for_players" -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_add_person)
            }
            else -> {
                binding.notificationIcon.setImageResource(R.drawable.ic_notifications)
            }
        }
    }

    /**
     * Groupie uses this to decide whether two items are the same entry. Only the uid is compared,
     * so a changed title or body with the same uid still counts as the same item.
     */
    override fun isSameAs(other: Item<*>): Boolean {
        if (other !is NotificationRecycler) {
            return false
        }
        return notification.uid == other.notification.uid
    }

    override fun equals(other: Any?): Boolean {
        return other is NotificationRecycler && isSameAs(other)
    }

    override fun hashCode(): Int {
        return notification.hashCode()
    }
}
