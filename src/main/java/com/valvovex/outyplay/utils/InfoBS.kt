/*
 * Bottom sheet that shows one game's participant list and its creator's name, picture and star
 * rating, with actions to follow or chat with the creator, open the creator's profile, or open
 * team results. The caller must assign fragmentActivity, fragmentStart and game before the view is
 * created, because onViewCreated reads all three at once. onViewCreated builds a filtered, sorted
 * list of participant copies, wraps each one in a ParticipantRecycler row, and feeds the rows to a
 * Groupie Section through updateRecyclerView. The rows call back through InfoCallback into
 * removeUser, personClicked and chatUser, and those callbacks change arrParticipants and items at
 * the same index. Chat buttons look for an existing friend chat under either ordering of the two
 * uids, then open it in a ChatFragment or create it.
 */
package com.valvovex.outyplay.utils

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.StringUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.R
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.controller.games.ChatFragment
import com.valvovex.outyplay.controller.games.GamesFragment
import com.valvovex.outyplay.controller.games.TeamResults
import com.valvovex.outyplay.controller.tournaments.ParticipantWithTeam
import com.valvovex.outyplay.controller.tournaments.TeamName
import com.valvovex.outyplay.databinding.InfoBsBinding
import com.valvovex.outyplay.followingUsers
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.recyclerview.item.ParticipantRecycler
import com.valvovex.outyplay.utils.DBRefs.friendsChatsRef
import com.valvovex.outyplay.utils.DBRefs.gamesRef
import com.valvovex.outyplay.utils.DBRefs.usersRef
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InfoBS: BottomSheetDialogFragment(), ParticipantRecycler.InfoCallback {
    /**
     * Used as the context for layout managers and to run every fragment transaction this sheet
     * starts; reading it before assignment throws.
     */
    lateinit var fragmentActivity: FragmentActivity
    /**
     * Fragment that is hidden when a profile, chat or team screen is added over
     * full_fragment_container, so back navigation returns to it.
     */
    lateinit var fragmentStart: Fragment
    lateinit var game: Game
    private lateinit var info: InfoBsBinding
    private lateinit var currentView: View
    /**
     * Local copies of the rows on display, kept index-for-index in step with items; removeUser
     * depends on that alignment.
     */
    private lateinit var arrParticipants: MutableList<GameParticipant>
    /**
     * Captured in onViewCreated so that later asynchronous callbacks (follow notifications,
     * dialogs, snackbars) have a context; those callbacks force-unwrap it.
     */
    private var infoContext: Context? = null
    /**
     * The teams button is offered only when this is true and the session and peopleNeededOriginal
     * checks in onViewCreated also pass.
     */
    var fromMyGames = false

    /**
     * True until the first updateRecyclerView call builds the adapter; after that, calls only
     * update participantsSection.
     */
    private var shouldInitRecyclerView = true
    // We use Groupie here for listing and updating Participants
    private val items = mutableListOf<Item<GroupieViewHolder>>()
    /**
     * Assigned only inside the first updateRecyclerView call, so calling update on it before then
     * would throw.
     */
    private lateinit var participantsSection: Section


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates the layout; view binding and all setup happen in onViewCreated.
        return inflater.inflate(R.layout.info_bs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        info = InfoBsBinding.bind(view)
        currentView = view

        infoContext = context

        // All four branches keep participants who are attending and will play, sort rows with
        // teamId 0 ahead of the rest and then order by teamId, and copy each one. session 2
        // selects tournamentRequest and any other session selects gameRequest. The creator sees
        // every value except 2, while other users see only value 1. Example: teamIds 3, 0, 1 sort
        // to 0, 1, 3, because false sorts before true in the first key.
        if (game.session == 2) {
            if (game.createdBy == currentUser.uid) {
                // copy() gives each row its own top-level object, so row-level changes don't touch
                // the entries held in game.participants.
                arrParticipants = game.participants?.filter { p->p.attending==true && p.willPlay==true && p.tournamentRequest!=2}?.sortedWith(
                    compareBy<GameParticipant>({ it.teamId != 0 }, { it.teamId })
                )?.map { it.copy() }?.toMutableList() ?: ArrayList()

                // Only the creator also gets pending and rejected participants, appended after the
                // sorted rows without filtering or sorting.
                arrParticipants.addAll(game.pendingParticipants ?: ArrayList())
                arrParticipants.addAll(game.rejectedParticipants ?: ArrayList())
            } else {
                arrParticipants = game.participants?.filter { p->p.attending==true && p.willPlay==true && p.tournamentRequest==1 }?.sortedWith(
                    compareBy<GameParticipant>({ it.teamId != 0 }, { it.teamId })
                )?.map { it.copy() }?.toMutableList() ?: ArrayList()
            }
        } else {
            if (game.createdBy == currentUser.uid) {
                arrParticipants = game.participants?.filter { p->p.attending==true && p.willPlay==true && p.gameRequest!=2 }?.sortedWith(
                    compareBy<GameParticipant>({ it.teamId != 0 }, { it.teamId })
                )?.map { it.copy() }?.toMutableList() ?: ArrayList()
                arrParticipants.addAll(game.pendingParticipants ?: ArrayList())
                arrParticipants.addAll(game.rejectedParticipants ?: ArrayList())
            } else {
                arrParticipants = game.participants?.filter { p->p.attending==true && p.willPlay==true && p.gameRequest==1 }?.sortedWith(
                    compareBy<GameParticipant>({ it.teamId != 0 }, { it.teamId })
                )?.map { it.copy() }?.toMutableList() ?: ArrayList()
            }
        }

        // With no participants to show, the label and list are hidden and no adapter is created.
        if (arrParticipants.size > 0) {
            info.participantsLabel.visibility = View.VISIBLE
            info.recyclerViewParticipants.visibility = View.VISIBLE
            info.recyclerViewParticipants.layoutManager = LinearLayoutManager(fragmentActivity)
            // Removing the item animator stops change animations when the section is updated row
            // by row.
            info.recyclerViewParticipants.itemAnimator = null

            for (x in arrParticipants) {
                // Passing this as the InfoCallback sends row actions (remove, chat, person tap)
                // back into this sheet.
                items.add(ParticipantRecycler(x, fragmentActivity, game.sport, currentView, requireContext(), fragmentStart, this, fromMyGames, game.createdBy))
                // The first pass builds the adapter and section; each later pass updates the
                // section with the grown list.
                updateRecyclerView(items)
            }
        } else {
            info.participantsLabel.visibility = View.GONE
            info.recyclerViewParticipants.visibility = View.GONE
        }

        // The callback can arrive after a network read; it fills the creator header and maps the
        // rating to stars.
        getUsernameAndPicture(game.createdBy) {name , photoUrl , rating ->
            info.creatorName.text = name
            // A rating of exactly 0.0 counts as unrated. getUsernameAndPicture also returns 0.0
            // for an empty uid, a missing document or a failed read.
            if (rating == 0.0) {
                info.star1.visibility = View.GONE
                info.star2.visibility = View.GONE
                info.star3.visibility = View.GONE
                info.star4.visibility = View.GONE

                info.info2.visibility = View.VISIBLE
                info.info3.visibility = View.VISIBLE

                info.info2.text = StringUtils.getString(R.string.no_rated_user)
                info.info2.textSize = 12F
            } else {
                info.info2.visibility = View.GONE
                info.info3.visibility = View.GONE
                // Thresholds pick how many of four stars are lit. Example: 3.5 is not below 2.23
                // or 3.16 but is below 3.83, so three stars light. A rating of 4.0 lights all
                // four.
                if (rating < 2.23) {
                    info.star1.setImageResource(R.drawable.star_on)
                    info.star2.setImageResource(R.drawable.star_off)
                    info.star3.setImageResource(R.drawable.star_off)
                    info.star4.setImageResource(R.drawable.star_off)
                } else if (rating < 3.16) {
                    info.star1.setImageResource(R.drawable.star_on)
                    info.star2.setImageResource(R.drawable.star_on)
                    info.star3.setImageResource(R.drawable.star_off)
                    info.star4.setImageResource(R.drawable.star_off)
                } else if (rating < 3.83) {
                    info.star1.setImageResource(R.drawable.star_on)
                    info.star2.setImageResource(R.drawable.star_on)
                    info.star3.setImageResource(R.drawable.star_on)
                    info.star4.setImageResource(R.drawable.star_off)
                } else {
                    info.star1.setImageResource(R.drawable.star_on)
                    info.star2.setImageResource(R.drawable.star_on)
                    info.star3.setImageResource(R.drawable.star_on)
                    info.star4.setImageResource(R.drawable.star_on)
                }
            }
            // An empty or null photo URL hides the picture and clears any bitmap left in the view.
            if (photoUrl.isNullOrEmpty()) {
                info.pictureCreator.visibility = View.GONE
                info.pictureCreator.setImageBitmap(null)
            } else {
                info.pictureCreator.picassoImage(photoUrl)
            }
        }

        // Follow and chat buttons and profile taps are only set up for another user's game when
        // neither side has blocked the other.
        if (game.createdBy != currentUser.uid && !blockedUsers.contains(game.createdBy) && !blockedByUsers.contains(game.createdBy)) {
            //get user following status
            if (followingUsers.any{it.uid == game.createdBy}) {
                info.chatBtn.visibility = View.INVISIBLE
                info.followCreatorBtn.visibility = View.INVISIBLE

                info.chatBtnText.visibility = View.VISIBLE
            } else {
                info.chatBtnText.visibility = View.INVISIBLE
                info.chatBtn.visibility = View.VISIBLE
                info.followCreatorBtn.visibility = View.VISIBLE
            }

            info.pictureCreator.setOnClickListener {
                goToCreator()
            }
            info.creatorName.setOnClickListener {
                goToCreator()
            }
            info.star1.setOnClickListener {
                goToCreator()
            }
            info.star2.setOnClickListener {
                goToCreator()
            }
            info.star3.setOnClickListener {
                goToCreator()
            }
            info.star4.setOnClickListener {
                goToCreator()
            }
        }

        // The teams button is shown only when fromMyGames is set, session is 0 and
        // peopleNeededOriginal is 0; a "1v1" game labels it as a result instead of teams.
        if ((fromMyGames && game.session == 0 && game.peopleNeededOriginal == 0)) {
            info.btnTeams.setOnClickListener {
                showTeams() }
            if (game.type=="1v1") {
                info.btnTeams.text = getString(R.string.my_games_result)
            } else {
                info.btnTeams.text = getString(R.string.my_games_teams)
            }
        } else {
            info.btnTeams.visibility = View.GONE
        }

        // Both chat controls start the same lookup keyed on the creator's uid.
        info.chatBtn.setOnClickListener {
            checkChat(game.createdBy)
        }

        info.chatBtnText.setOnClickListener {
            checkChat(game.createdBy)
        }

        info.followCreatorBtn.setOnClickListener {
            followCreator()
        }

        // A tap on the sheet's root view dismisses it; child views with their own listeners handle
        // their own taps.
        view.setOnClickListener {
            dismiss()
        }

    }

    /**
     * The daily cap applies only when dayFollowed matches today's formatted date. Example: if
     * today's count has already reached Values.maxFollowsPerDay, the user sees a snackbar, the
     * attempt is logged, and nothing is written.
     */
    private fun followCreator() {
        val dayToday = dateFormatted()
        val sameDay = currentUser.dayFollowed == dayToday
        if (sameDay && currentUser.dailyFollows >= Values.maxFollowsPerDay) {
            val message = StringUtils.getString(R.string.max_daily_follows)
            Alerts.snackBarInfo(message, currentView, requireContext())
            analytics("max_daily_follows")
        } else {
            // An empty creator uid skips the follow entirely.
            if (game.createdBy.isNotEmpty()) {
                info.followCreatorBtn.bounceButton()
                info.followCreatorBtn.visibility = View.INVISIBLE
                // One timestamp is written to both sides of the link: the current user's following
                // entry and the creator's followers entry.
                val timeStamp = Timestamp(Date())
                val userFollowing = mapOf("blocked" to false, "followedOn" to timeStamp)
                usersRef.document(currentUser.uid).collection("following")
                    .document(game.createdBy).set(userFollowing)
                val userFollowers = mapOf("blocked" to false, "followingSince" to timeStamp)
                usersRef.document(game.createdBy).collection("followers")
                    .document(currentUser.uid).set(userFollowers)

                updateFollows()

                // Reads the creator's document for push settings. A missing token, preference or
                // language defaults to "", true and "en", and the subject and message are
                // localized into the creator's language.
                usersRef.document(game.createdBy).get().addOnSuccessListener { document ->
                    val fcmToken = document.data?.get("fcmToken") as? String ?: ""
                    val newFollowerNotification =
                        document.data?.get("notificationFollower") as? Boolean ?: true
                    val userLanguage = document.data?.get("language") as? String ?: "en"
                    val subject = getStringForLocale(
                        infoContext!!,
                        R.string.new_follower,
                        userLanguage
                    )
                    val message = getStringForLocale(
                        infoContext!!, R.string.start_follow,
                        userLanguage,
                        currentUser.username
                    )
                    // A push is sent only when there is a token and the creator allows follower
                    // notifications; the unread in-app notification is added either way.
                    if (fcmToken.isNotEmpty() && newFollowerNotification) {
                        sendPushNotification(infoContext!!, fcmToken, subject, message, mapOf("" to ""))
                    }
                    addUnreadNotification(
                        game.createdBy, subject, message,
                        "new_follower", currentUser.uid
                    )
                }
                analytics("user_followed_android")
            }
        }
    }
    /**
     * Profile navigation needs a non-empty, unblocked creator whose document exists, has disabled
     * equal to 0 (any value that is not a Long counts as 0) and is not a guest player.
     */
    private fun goToCreator() {
        if (game.createdBy.isNotEmpty() &&
            !blockedUsers.contains(game.createdBy) &&
            !blockedByUsers.contains(game.createdBy)
        ) {
            usersRef.document(game.createdBy).get().addOnSuccessListener { document ->
                val data = document?.data
                if (data != null) {
                    val person = Person.fromDocumentData(data)
                    val disabled = document.data?.get("disabled") as? Long ?: 0
                    val isGuestPlayer = document.data?.get("isGuestPlayer") as? Boolean ?: false

                    if (disabled == 0L && !isGuestPlayer) {
                        // The sheet is dismissed before the transaction; the transaction uses
                        // fragmentActivity, not this fragment's manager.
                        dismiss()
                        analytics("visit_user_profile_android")
                        val transaction = fragmentActivity.supportFragmentManager.beginTransaction()
                        val profile = PersonProfile()
                        profile.person = person
                        transaction.add(R.id.full_fragment_container, profile)
                        transaction.hide(fragmentStart)
                        transaction.addToBackStack(null)
                        transaction.commit()
                        // The bottom navigation is hidden while the full-screen profile is on top.
                        fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE
                    }
                }
            }
        }
    }
    /**
     * Row-level chat callback that follows the same lookup as checkChat. Example: uid "a" and
     * friend "b" check "a_b", then "b_a"; if neither exists, or both reads fail, the chat is
     * created as "a_b".
     */
    override fun chatUser(friendId: String) {
        //find if a chat exists
        val chatId = currentUser.uid + "_" + friendId
        val chatId2 = friendId + "_" + currentUser.uid
        friendsChatsRef.document(chatId).get().addOnSuccessListener { document ->
            if (document.exists()) {
                openFriendChat(chatId, friendId)
            } else {
                //check second chat possibility
                friendsChatsRef.document(chatId2).get().addOnSuccessListener { document2 ->
                    if (document2.exists()) {
                        openFriendChat(chatId2, friendId)
                    } else {
                        createChat(chatId, friendId)
                    }
                }.addOnFailureListener {
                    //chat doesn't exist, so start one
                    createChat(chatId, friendId)
                }
            }
        }.addOnFailureListener {
            //check second chat possibility
            friendsChatsRef.document(chatId2).get().addOnSuccessListener { document2 ->
                if (document2.exists()) {
                    openFriendChat(chatId2, friendId)
                } else {
                    createChat(chatId, friendId)
                }
            }.addOnFailureListener {
                createChat(chatId, friendId)
            }
        }
    }

    /**
     * Writes the shared chat document and the two per-user friendsChats entries. Only the shared
     * document write has a success handler, which runs CreateChatMessageCallback with the same id
     * and millisecond time.
     */
    internal fun createChat(chatId: String, friendId: String) {
        val time = Date().time
        val chat = mapOf("chatId" to chatId, "created_at" to time,
                         "participants" to FieldValue.arrayUnion(currentUser.uid, friendId))

        // The two per-user writes below start right away and do not wait for this write to
        // succeed.
        friendsChatsRef.document(chatId).set(chat).addOnSuccessListener { CreateChatMessageCallback(chatId, time, this, friendId)(it) }
        //create chats for participants
        usersRef.document(currentUser.uid).collection("friendsChats")
            .document(chatId).set(mapOf("unread" to 0, "otherUser" to friendId))
        // The friend starts with one unread message
        usersRef.document(friendId).collection("friendsChats")
            .document(chatId).set(mapOf("unread" to 1, "otherUser" to currentUser.uid))
    }

    /**
     * Entry point for the creator chat buttons. A failed first read falls through to the second
     * id, just as a missing document does.
     */
    private fun checkChat(friendId: String) {
        val chatId = currentUser.uid + "_" + friendId
        val chatId2 = friendId + "_" + currentUser.uid
        friendsChatsRef.document(chatId).get().addOnSuccessListener { document ->
            if (document.exists()) {
                openFriendChat(chatId, friendId)
            } else {
                //check second chat possibility
                friendsChatsRef.document(chatId2).get().addOnSuccessListener { document2 ->
                    if (document2.exists()) {
                        openFriendChat(chatId2, friendId)
                    } else {
                        createChat(chatId, friendId)
                    }
                }.addOnFailureListener {
                    //chat doesn't exist, so start one
                    createChat(chatId, friendId)
                }
            }
        }.addOnFailureListener {
            //check second chat possibility
            friendsChatsRef.document(chatId2).get().addOnSuccessListener { document2 ->
                if (document2.exists()) {
                    openFriendChat(chatId2, friendId)
                } else {
                    createChat(chatId, friendId)
                }
            }.addOnFailureListener {
                createChat(chatId, friendId)
            }
        }
    }
    /**
     * Opens the chat only after both the friend's and the current user's documents load and exist.
     * If either read fails or returns nothing, nothing happens.
     */
    internal fun openFriendChat(chatId: String, friendId: String) {
        usersRef.document(friendId).get().addOnSuccessListener {friendDocument ->
            if (friendDocument.exists()) {
                val friendUser = getPerson(friendDocument.data)
                usersRef.document(currentUser.uid).get().addOnSuccessListener { userDocument ->
                    if (userDocument.exists()) {
                        ///reset unread value to 0 if it is > 0
                        resetUnread(chatId)

                        dismiss()
                        val transaction = fragmentActivity.supportFragmentManager.beginTransaction()
                        val myChat = ChatFragment()
                        // The ChatFragment gets both users, the friend first, marked as a private
                        // chat under the resolved id.
                        myChat.users = mutableListOf(friendUser, getPerson(userDocument.data))
                        myChat.otherUserId = friendUser.uid
                        myChat.privateChat = true
                        myChat.chatId = chatId

                        transaction.add(R.id.full_fragment_container, myChat)
                        transaction.hide(fragmentStart)
                        transaction.addToBackStack(null)
                        transaction.commit()
                        fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * The button is made unclickable for three seconds to absorb repeat taps. The sheet is
     * dismissed and the bottom bar hidden before checkTeams returns its lists.
     */
    private fun showTeams() {
        info.btnTeams.bounceButton()
        info.btnTeams.isClickable = false
        val transaction = fragmentActivity.supportFragmentManager.beginTransaction()
        val teamResults = TeamResults()
        teamResults.game = game
        dismiss()
        fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE
        checkTeams(game) { arrGuestPlayers, arrTeamNames ->
            if (arrGuestPlayers.size > 0) {
                ShowTeamsCallback(teamResults, transaction, this)(arrGuestPlayers, arrTeamNames)
            } else {
                Alerts.snackBarInfo(StringUtils.getString(R.string.my_games_invite_user), currentView, infoContext!!)
                val transaction2 = fragmentStart.parentFragmentManager.beginTransaction()
                val myGames = GamesFragment()
                // Second item of the bottom navigation menu (explore, my_games, search, my_profile,
                // more). Selecting it keeps the bar in step with the replaced fragment.
                val myGamesIndex = 1
                fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(myGamesIndex).itemId
                transaction2.replace(R.id.full_fragment_container, myGames)
                transaction2.hide(fragmentStart)
                transaction2.addToBackStack(null)
                transaction2.commit()
            }
        }
        // Posted on the main looper so the button is re-enabled on the UI thread after 3000 ms.
        Handler(Looper.getMainLooper()).postDelayed({
            info.btnTeams.isClickable = true
        }, 3000)
    }

    /**
     * Runs the package-level checkTeams on Dispatchers.IO in a new scope and returns at once;
     * results arrive through completion. The fully qualified name is needed because an unqualified
     * call would resolve to this member and recurse.
     */
    private fun checkTeams(game: Game, completion: (List<ParticipantWithTeam>, List<TeamName>) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            com.valvovex.outyplay.utils.checkTeams(game, completion)
        }
    }


    /**
     * Reads the user's own friendsChats entry and writes 0 only when the stored count is above 0.
     * A missing or non-Long value counts as 0, so no write is made.
     */
    internal fun resetUnread(chatId: String) {
        // Reset unread counter friendsChats
        usersRef.document(currentUser.uid).collection("friendsChats")
            .document(chatId).get().addOnSuccessListener { myDocument ->
            if (myDocument.exists()) {
                val unread = myDocument.get("unread") as? Long ?: 0

                if (unread > 0) {
                    usersRef.document(currentUser.uid).collection("friendsChats")
                        .document(chatId).update(mapOf("unread" to 0))
                }
            }
        }
    }

    /**
     * An empty uid completes at once with the "still no one" name, an empty photo and rating 0.0.
     * Otherwise the result comes from a user read, and a missing document or a failed read gives
     * the same fallback.
     */
    private fun getUsernameAndPicture(uid: String, completion: (String, String, Double) -> Unit) {
        if (uid.isEmpty()) {
            val name = getString(R.string.still_no_one)
            val userPhoto = ""
            val userRating = 0.0
            completion(name , userPhoto, userRating)
        } else {
            usersRef.document(uid).get()
                .addOnSuccessListener { document ->
                    val data = document?.data
                    if (data != null) {
                        val user = getPerson(data)
                        // The rating is the game's sport-specific skill for this user, not a
                        // stored field.
                        completion(user.username, user.picture, game.sport.sportSkillPerson(user))
                    } else {
                        completion(StringUtils.getString(R.string.still_no_one), "", 0.0)
                    }
                }.addOnFailureListener {
                    val name = StringUtils.getString(R.string.still_no_one)
                    val userPhoto = ""
                    val userRating = 0.0
                    completion(name , userPhoto, userRating)
                }
        }
    }

    /**
     * A tap on a participant row closes the sheet.
     */
    override fun personClicked() {
        dismiss()
    }

    /**
     * The row is found by participantId. Because arrParticipants and items were filled in the same
     * order, the same index removes the matching row from both lists.
     */
    override fun removeUser(userId: String, isGuest: Boolean) {
        val userNumber = arrParticipants.indexOfFirst{it.participantId == userId}
        if (userNumber != -1) {
            // The positive "close" button has no listener and only closes the dialog; the negative
            // "remove" button performs the removal.
            val alert = AlertDialog.Builder(infoContext)
                .setTitle(StringUtils.getString(R.string.remove_user_title))
                .setMessage(null)
                .setPositiveButton(StringUtils.getString(R.string.close), null)
                .setNegativeButton(StringUtils.getString(R.string.remove)) { _, _ ->
                if (isGuest) {
                    // A guest participant's entry and user document are both deleted.
                    gamesRef.document(game.id).collection("participants").document(userId).delete()
                    usersRef.document(userId).delete()
                } else {
                    // A registered user stays in the participants collection but is marked as not
                    // attending and not playing, with the team field removed and invitation set to
                    // 4.
                    gamesRef.document(game.id).collection("participants").document(userId)
                        .update(
                            mapOf(
                                "attending" to false,
                                "willPlay" to false,
                                "team" to FieldValue.delete(),
                                "invitation" to 4
                            )
                        )
                    // The user's per-game private chat with the creator, keyed creatorId_userId,
                    // and the user's game entry are removed.
                    usersRef.document(userId).collection("games").document(game.id).collection("privateChats")
                        .document(game.createdBy +"_"+userId).delete()
                    usersRef.document(userId).collection("games").document(game.id).delete()
                }
                arrParticipants.removeAt(userNumber)
                items.removeAt(userNumber)
                updateRecyclerView(items)
                // Reopens the game when the remaining count allows it. Example: if
                // peopleNeededOriginal is 0, peopleNeeded is 10 and 9 remain, then 9+1 <= 10 and
                // confirmed is cleared. If peopleNeededOriginal is 8, peopleNeeded is 6 and 6
                // remain, then 6 <= 6 and confirmed is also cleared.
                if (game.peopleNeededOriginal > 0 && game.peopleNeeded != game.peopleNeededOriginal) {
                    if (arrParticipants.size<=game.peopleNeeded) {
                        gamesRef.document(game.id).update(mapOf("confirmed" to false, "isFullyBooked" to false))
                    }
                } else {
                    if (arrParticipants.size+1<=game.peopleNeeded) {
                        gamesRef.document(game.id).update(mapOf("confirmed" to false, "isFullyBooked" to false))
                    }
                }
                // When the last row is removed, the label and list are hidden just as they are for
                // an empty list at creation.
                if (arrParticipants.size == 0) {
                    info.participantsLabel.visibility = View.GONE
                    info.recyclerViewParticipants.visibility = View.GONE
                }
            }
                .create()
            alert.show()
        }
    }
    /**
     * The first call attaches a GroupAdapter holding one Section built from items. Later calls
     * pass the current list to participantsSection.update so that Groupie applies only the changed
     * rows.
     */
    private fun updateRecyclerView(items: List<Item<GroupieViewHolder>>) {
        if (shouldInitRecyclerView) {
            info.recyclerViewParticipants.apply {
                layoutManager = LinearLayoutManager(fragmentActivity)
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    participantsSection = Section(items)
                    add(participantsSection)
                }
            }
            shouldInitRecyclerView = false
        } else {
            participantsSection.update(items)
        }
    }

}
