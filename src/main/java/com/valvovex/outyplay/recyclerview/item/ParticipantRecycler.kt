/*
 * Renders one game participant as a Groupie list row: avatar, name, either an invitation status or
 * skill dots, and a set of follow, chat and remove buttons chosen by the viewer's role and follow
 * relationships. bind reads the shared global lists blockedUsers, blockedByUsers, followingUsers
 * and followerUsers plus currentUser, decides which buttons are visible, and wires them to private
 * click handlers. Follow handlers write two Firestore documents, then fetch the target user to
 * send a push and an unread notification. Chat, remove and profile actions leave through
 * InfoCallback or a fragment transaction on the host activity. Row identity, equality and hashing
 * all rest on the participant id alone.
 */
package com.valvovex.outyplay.recyclerview.item

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Timestamp
import com.valvovex.outyplay.R
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.databinding.ParticipantCellBinding
import com.valvovex.outyplay.followerUsers
import com.valvovex.outyplay.followingUsers
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.CircleBorderTransform
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.PersonProfile
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.addUnreadNotification
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.bounceButton
import com.valvovex.outyplay.utils.dateFormatted
import com.valvovex.outyplay.utils.getStringForLocale
import com.valvovex.outyplay.utils.sendPushNotification
import com.valvovex.outyplay.utils.sportSkill
import com.valvovex.outyplay.utils.updateFollows
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import java.util.Date

/**
 * view and context are used for the daily-limit snackbar, locale strings and push sending.
 * fragmentStart is the fragment hidden when a profile opens. fromMyGames together with gameCreator
 * decides whether the creator-only buttons can appear.
 */
class ParticipantRecycler(
    private val participant: GameParticipant,
    private val fragmentActivity: FragmentActivity,
    private val sport: String,
    val view: View,
    val context: Context,
    private val fragmentStart: Fragment,
    val callback: InfoCallback,
    private val fromMyGames: Boolean,
    private val gameCreator: String,
): Item<GroupieViewHolder>() {

    /**
     * Actions the row hands to its host: removeUser gets the participant id and its guest flag,
     * chatUser gets the participant id, and personClicked fires just before the profile fragment
     * is added.
     */
    interface InfoCallback {
        fun removeUser(userId: String, isGuest: Boolean)
        fun chatUser(friendId: String)
        fun personClicked()
    }

    override fun getLayout(): Int = R.layout.participant_cell

    /**
     * Row views are recycled between participants, so each branch sets visibility and listeners
     * explicitly instead of relying on layout defaults. The blocked check at the end runs last so
     * that it overrides whatever the role layout made visible.
     */
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val binding = ParticipantCellBinding.bind(viewHolder.itemView)

        // A block in either direction suppresses the real picture; the same two global lists are
        // checked again at the end of bind and in goToUser.
        if (!blockedUsers.contains(participant.participantId) && !blockedByUsers.contains(participant.participantId)) {
            // Shows the placeholder while loading and draws the picture as a circle with a 2-pixel
            // border in the text colour.
            Glide.with(fragmentActivity).load(participant.picture).placeholder(R.drawable.picture_default).transform(
                CircleBorderTransform(2F, ContextCompat.getColor(fragmentActivity, R.color.text))).into(binding.pictureParticipant)
        } else {
            // Clearing cancels any Glide request still pending on this recycled ImageView, so an
            // earlier row's picture cannot land after the placeholder is set.
            Glide.with(fragmentActivity).clear(binding.pictureParticipant)
            binding.pictureParticipant.setImageResource(R.drawable.picture_default)
        }
        binding.participantName.text = participant.username

        // invitation 0 = pending, 2 = rejected
        if (participant.invitation == 0) {
            binding.star1.visibility = View.INVISIBLE
            binding.star2.visibility = View.INVISIBLE
            binding.star3.visibility = View.INVISIBLE
            binding.star4.visibility = View.INVISIBLE
            binding.star5.visibility = View.INVISIBLE
            binding.subtitleLabel.visibility = View.VISIBLE
            binding.subtitleLabel.text = StringUtils.getString(R.string.pending_invitation)
        } else if (participant.invitation == 2) {
            binding.star1.visibility = View.INVISIBLE
            binding.star2.visibility = View.INVISIBLE
            binding.star3.visibility = View.INVISIBLE
            binding.star4.visibility = View.INVISIBLE
            binding.star5.visibility = View.INVISIBLE
            binding.subtitleLabel.visibility = View.VISIBLE
            binding.subtitleLabel.text = StringUtils.getString(R.string.rejected_invitation)
        } else {
            // Any invitation value other than 0 or 2 is treated as an accepted participant and
            // shows skill dots instead of a subtitle.
            binding.subtitleLabel.visibility = View.INVISIBLE
            // Thresholds pick how many dots are filled. For example, 3.7 fills dots one to three.
            // All dots are emptied first. A skill above 0 but below 1.0 matches no branch, yet all
            // five dots are still shown.
            if (sportSkill(sport, participant) > 0) {
                val skill = sportSkill(sport, participant)
                binding.star1.setImageResource(R.drawable.ic_circle)
                binding.star2.setImageResource(R.drawable.ic_circle)
                binding.star3.setImageResource(R.drawable.ic_circle)
                binding.star4.setImageResource(R.drawable.ic_circle)
                binding.star5.setImageResource(R.drawable.ic_circle)
                // The first matching branch wins, checked from the top: 4.5 fills four dots and
                // anything at or above 5.0, for example 7, fills all five.
                when {
                    skill >= 5.0 -> {
                        binding.star1.setImageResource(R.drawable.ic_circle_fill)
                        binding.star2.setImageResource(R.drawable.ic_circle_fill)
                        binding.star3.setImageResource(R.drawable.ic_circle_fill)
                        binding.star4.setImageResource(R.drawable.ic_circle_fill)
                        binding.star5.setImageResource(R.drawable.ic_circle_fill)
                    }
                    skill >= 4.0 -> {
                        binding.star1.setImageResource(R.drawable.ic_circle_fill)
                        binding.star2.setImageResource(R.drawable.ic_circle_fill)
                        binding.star3.setImageResource(R.drawable.ic_circle_fill)
                        binding.star4.setImageResource(R.drawable.ic_circle_fill)
                    }
                    skill >= 3.0 -> {
                        binding.star1.setImageResource(R.drawable.ic_circle_fill)
                        binding.star2.setImageResource(R.drawable.ic_circle_fill)
                        binding.star3.setImageResource(R.drawable.ic_circle_fill)
                    }
                    skill >= 2.0 -> {
                        binding.star1.setImageResource(R.drawable.ic_circle_fill)
                        binding.star2.setImageResource(R.drawable.ic_circle_fill)
                    }
                    skill >= 1.0 -> binding.star1.setImageResource(R.drawable.ic_circle_fill)
                }
                binding.star1.visibility = View.VISIBLE
                binding.star2.visibility = View.VISIBLE
                binding.star3.visibility = View.VISIBLE
                binding.star4.visibility = View.VISIBLE
                binding.star5.visibility = View.VISIBLE
            } else {
                binding.star1.visibility = View.INVISIBLE
                binding.star2.visibility = View.INVISIBLE
                binding.star3.visibility = View.INVISIBLE
                binding.star4.visibility = View.INVISIBLE
                binding.star5.visibility = View.INVISIBLE
            }
        }

        // Tapping your own row does nothing. The listener is set to null so that a recycled cell
        // cannot keep another participant's goToUser listener.
        if(currentUser.uid != participant.participantId){
            binding.cell.setOnClickListener {
                goToUser()
            }
        } else {
            binding.cell.setOnClickListener(null)
        }


        // needsFollower becomes true when the viewer does not yet follow this participant, found
        // by a linear scan of followingUsers.
        var needsFollower = true
        followingUsers.forEach {
            if (it.uid == participant.participantId) {
                needsFollower = false
            }
        }
        // Your own row and guest players never offer a follow button, whatever followingUsers
        // contains.
        if (participant.participantId == currentUser.uid || participant.isGuestPlayer) {
            needsFollower = false
        }

        // hasFollower is true when this participant already follows the viewer. It decides in
        // layoutForPlayers whether chat is offered.
        var hasFollower = false
        followerUsers.forEach {
            if (it.uid == participant.participantId) {
                hasFollower = true
            }
        }

        // Creator controls appear only on the my-games screen, when the viewer created the game
        // and the row belongs to someone else. Every other case uses the shared player layout.
        if (fromMyGames) {
            if (currentUser.uid == gameCreator  && participant.participantId != currentUser.uid) {
                binding.followBtn.visibility = View.INVISIBLE
                binding.followBtnNoFollow.visibility = View.INVISIBLE
                binding.chatBtn.visibility = View.INVISIBLE
                binding.chatBtnText.visibility = View.INVISIBLE
                binding.chatBtnForCreator.visibility = View.VISIBLE
                binding.chatBtnForCreator.setOnClickListener {
                    chatClickedForCreator(binding)
                }
                if (participant.participantId != currentUser.uid) {
                    // Two creator variants: if the viewer does not follow the participant, follow
                    // and removeBtn are shown; if they already follow, removeBtnChat is shown
                    // instead. The chat button for the creator is visible in both.
                    if (needsFollower) {
                        binding.removeBtnChat.visibility = View.INVISIBLE
                        binding.followBtnCreator.visibility = View.VISIBLE
                        binding.removeBtn.visibility = View.VISIBLE
                        binding.followBtnCreator.setOnClickListener {
                            followClickedForCreator(binding)
                        }
                        binding.removeBtn.setOnClickListener {
                            removeClicked(binding)
                        }
                    } else {
                        binding.removeBtn.visibility = View.INVISIBLE
                        binding.followBtnCreator.visibility = View.INVISIBLE
                        binding.removeBtnChat.visibility = View.VISIBLE
                        binding.removeBtnChat.setOnClickListener {
                            removeClickedChat(binding)
                        }
                    }
                } else {
                    binding.removeBtnChat.visibility = View.INVISIBLE
                    binding.followBtnCreator.visibility = View.INVISIBLE
                    binding.removeBtn.visibility = View.INVISIBLE
                    binding.followBtnCreator.visibility = View.INVISIBLE
                    binding.chatBtnForCreator.visibility = View.INVISIBLE
                }
            } else {
                // A non-creator viewing a game from my games gets the same layout as outside it.
                layoutForPlayers(binding, needsFollower, hasFollower, participant.participantId == gameCreator, participant.participantId == currentUser.uid)
            }
        }else{
            layoutForPlayers(binding, needsFollower, hasFollower, participant.participantId == gameCreator, participant.participantId == currentUser.uid)
        }

        // Because this runs after the role layout, blocked rows lose every follow and chat button.
        // removeBtn and removeBtnChat are not touched here, so a creator can still remove a
        // blocked participant.
        if(blockedUsers.contains(participant.participantId) || blockedByUsers.contains(participant.participantId)){
            binding.followBtnCreator.visibility = View.INVISIBLE
            binding.chatBtnForCreator.visibility = View.INVISIBLE
            binding.chatBtnText.visibility = View.INVISIBLE
            binding.chatBtn.visibility = View.INVISIBLE
            binding.followBtn.visibility = View.INVISIBLE
            binding.followBtnNoFollow.visibility = View.INVISIBLE
        }

    }

    /**
     * Starts by hiding all four creator-only buttons, then picks one of four states in order.
     * Example: the participant does not follow the viewer and is not the creator, so only
     * followBtnNoFollow shows. Chat is offered only when the participant follows the viewer or is
     * the game creator.
     */
    private fun layoutForPlayers(binding: ParticipantCellBinding, needsFollower: Boolean, hasFollower:Boolean, isCreator: Boolean, isCurrent: Boolean){
        binding.followBtnCreator.visibility = View.INVISIBLE
        binding.chatBtnForCreator.visibility = View.INVISIBLE
        binding.removeBtn.visibility = View.INVISIBLE
        binding.removeBtnChat.visibility = View.INVISIBLE
        if (isCurrent) {
            binding.chatBtnText.visibility = View.INVISIBLE
            binding.chatBtn.visibility = View.INVISIBLE
            binding.followBtn.visibility = View.INVISIBLE
            binding.followBtnNoFollow.visibility = View.INVISIBLE
        }else if(!hasFollower && !isCreator){
            binding.chatBtnText.visibility = View.INVISIBLE
            binding.chatBtn.visibility = View.INVISIBLE
            binding.followBtn.visibility = View.INVISIBLE
            binding.followBtnNoFollow.visibility = View.VISIBLE
            binding.followBtnNoFollow.setOnClickListener {
                followClickedNoFollow(binding)
            }
        }else if (needsFollower) {
            binding.chatBtnText.visibility = View.INVISIBLE
            binding.followBtnNoFollow.visibility = View.INVISIBLE
            binding.chatBtn.visibility = View.VISIBLE
            binding.followBtn.visibility = View.VISIBLE
            binding.chatBtn.setOnClickListener {
                chatClicked(binding)
            }
            binding.followBtn.setOnClickListener {
                followClicked(binding)
            }
        } else {
            binding.chatBtn.visibility = View.INVISIBLE
            binding.followBtn.visibility = View.INVISIBLE
            binding.followBtnNoFollow.visibility = View.INVISIBLE
            binding.chatBtnText.visibility = View.VISIBLE
            binding.chatBtnText.setOnClickListener {
                chatClickedText(binding)
            }
        }
    }

    /**
     * Each follow handler hides its button right away so a second tap cannot issue another follow.
     * The button stays hidden until the row is bound again.
     */
    private fun followClicked(binding: ParticipantCellBinding){
        binding.followBtn.bounceButton()
        binding.followBtn.visibility = View.INVISIBLE
        follow()
    }

    private fun followClickedNoFollow(binding: ParticipantCellBinding){
        binding.followBtnNoFollow.bounceButton()
        binding.followBtnNoFollow.visibility = View.INVISIBLE
        follow()
    }

    private fun followClickedForCreator(binding: ParticipantCellBinding){
        binding.followBtnCreator.bounceButton()
        binding.followBtnCreator.visibility = View.INVISIBLE
        follow()
    }

    /**
     * The daily limit is enforced only when dayFollowed equals today's formatted date. If
     * dayFollowed holds an earlier date, a high dailyFollows count is not compared and the follow
     * goes ahead.
     */
    private fun follow() {
        if (currentUser.dayFollowed == dateFormatted() && currentUser.dailyFollows >= Values.maxFollowsPerDay) {
            val string = StringUtils.getString(R.string.max_daily_follows)
            Alerts.snackBarInfo(string, view, context)
            analytics("max_daily_follows")
        } else {
            // One timestamp is shared by both writes, so the following and followers documents
            // record the same instant under different keys.
            val timestamp = Timestamp(Date())
            // Both set calls run without waiting for their results, so updateFollows and the
            // notification fetch start before the writes are confirmed.
            DBRefs.usersRef.document(currentUser.uid).collection("following").document(participant.participantId).set(
                mapOf("blocked" to false, "followedOn" to timestamp))

            DBRefs.usersRef.document(participant.participantId).collection("followers").document(currentUser.uid).set(
                mapOf("blocked" to false, "followingSince" to timestamp))
            updateFollows()
            // Reads the followed user's document to address the notification in that user's stored
            // language and to respect their settings.
            val userRef = DBRefs.usersRef.document(participant.participantId).get()
            userRef.addOnSuccessListener { document ->
                val fcmToken = document.data?.get("fcmToken") as? String ?: ""
                val notificationFollower = document.data?.get("notificationFollower") as? Boolean ?: true
                val language = document.data?.get("language") as? String ?: "en"
                val newFollower = context.getStringForLocale(R.string.new_follower, language)
                val startFollow = context.getStringForLocale(R.string.start_follow, language, currentUser.username)
                if(fcmToken.isNotEmpty() && notificationFollower) {
                    context.sendPushNotification(fcmToken, newFollower, startFollow, mapOf("" to ""))
                }
                // The unread notification is added even when the push is skipped because of a
                // missing token or a disabled follower setting.
                addUnreadNotification(userId = participant.participantId,
                    title = newFollower, body = startFollow, type = "new_follower", content = currentUser.uid)
            }
            // Logged as soon as the writes are issued, not after the user fetch succeeds.
            analytics("user_followed_android")
        }
    }

    private fun chatClicked(binding: ParticipantCellBinding){
        binding.chatBtn.bounceButton()
        openChat()
    }

    private fun chatClickedText(binding: ParticipantCellBinding){
        binding.chatBtnText.bounceButton()
        openChat()
    }

    private fun chatClickedForCreator(binding: ParticipantCellBinding){
        binding.chatBtnForCreator.bounceButton()
        openChat()
    }

    /**
     * All three chat buttons end here; the host decides how to open the conversation for this
     * participant id.
     */
    private fun openChat(){
        callback.chatUser(participant.participantId)
    }

    /**
     * Hides the button before calling back so that a repeated tap cannot send a second remove. The
     * guest flag lets the host treat guest participants apart from registered ones.
     */
    private fun removeClicked(binding: ParticipantCellBinding){
        binding.removeBtn.bounceButton()
        binding.removeBtn.visibility = View.INVISIBLE
        callback.removeUser(participant.participantId, participant.isGuestPlayer)
    }

    private fun removeClickedChat(binding: ParticipantCellBinding){
        binding.removeBtnChat.bounceButton()
        binding.removeBtnChat.visibility = View.INVISIBLE
        callback.removeUser(participant.participantId, participant.isGuestPlayer)
    }

    /**
     * The block lists are checked again at tap time because they are globals that can change after
     * bind. A fresh read of the user document decides whether the profile opens.
     */
    private fun goToUser(){
        if(!blockedUsers.contains(participant.participantId) && !blockedByUsers.contains(participant.participantId)) {
            val userRef = DBRefs.usersRef.document(participant.participantId).get()
            userRef.addOnSuccessListener { document ->
                val data = document?.data
                // A missing document, with null data, ends the tap silently with no profile and no
                // callback.
                if (data != null) {
                    val person = Person.fromDocumentData(data)
                    // A disabled field that is missing or not a Long counts as 0, so only an
                    // explicit non-zero Long value blocks the profile.
                    val disabled = document.data?.get("disabled") as? Long ?: 0L

                    val isGuestPlayer =  document.data?.get("isGuestPlayer") as? Boolean ?: false

                    if (disabled == 0.toLong() && !isGuestPlayer) {
                        callback.personClicked()
                        analytics("visit_user_profile_android")
                        // The profile is added over the full container and the starting fragment
                        // is hidden rather than replaced. Popping the back stack entry therefore
                        // brings the original fragment back with its state.
                        val transaction = fragmentActivity.supportFragmentManager.beginTransaction()
                        val fragment = PersonProfile()
                        fragment.person = person
                        transaction.add(R.id.full_fragment_container, fragment)
                        transaction.hide(fragmentStart)
                        transaction.addToBackStack(null)
                        transaction.commit()
                        // The bottom navigation is hidden while the profile is shown; nothing in
                        // this class makes it visible again.
                        fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * Groupie uses isSameAs to match rows across updates. Only the participant id is compared, so
     * a change of name, picture or invitation state still counts as the same item.
     */
    override fun isSameAs(other: Item<*>): Boolean {
        if (other !is ParticipantRecycler) return false
        return this.participant.participantId == other.participant.participantId
    }

    /**
     * Equality delegates to the id check, which keeps it consistent with hashCode below: two rows
     * for one participant are equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return other is ParticipantRecycler && isSameAs(other)
    }


    override fun hashCode(): Int {
        return participant.participantId.hashCode()
    }

}
