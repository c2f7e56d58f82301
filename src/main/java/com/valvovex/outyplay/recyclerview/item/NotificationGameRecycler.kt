/*
 * Shows one game-related notification as a Groupie row and lets the user join the game from it.
 * bind fills in the text, then makes two asynchronous fetches: the game, then its participants. It
 * shows the join button only when the game is open and the user is not already in it. A tap calls
 * joinClicked, which hides the button and checks the daily join limit. It then writes the
 * participant and user-side records, marks any invitation accepted, records a favourite place,
 * notifies the creator and updates the daily counter. If the new headcount hits the target, it
 * confirms the game and notifies the others. It can also push a review prompt fragment. The game
 * passed to joinClicked carries the participant list fetched in bind, and the headcount is
 * computed from that list.
 */
package com.valvovex.outyplay.recyclerview.item

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.StringUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.R
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.databinding.NotificationCellGameBinding
import com.valvovex.outyplay.model.AppNotification
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.convertSportNameLanguage
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.fetchGame
import com.valvovex.outyplay.model.fetchGameParticipants
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.AskReview
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.PendingNotifications
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.addUnreadNotification
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.dateFormatted
import com.valvovex.outyplay.utils.getStringForLocale
import com.valvovex.outyplay.utils.isDaysAfter
import com.valvovex.outyplay.utils.sendPushNotification
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Row item for one AppNotification. fragmentActivity, context and view are used for strings,
 * snackbars and fragment transactions. fragmentStart is the fragment hidden when the review prompt
 * is added. listener, when non-null, is told the game id before any join write starts.
 */
class NotificationGameRecycler(private val notification: AppNotification, internal val fragmentActivity: FragmentActivity,
                               private val fragmentStart: Fragment, internal val context: Context, private val view: View,
                               private val listener: PendingNotifications.NotificationActionListener?) : Item<GroupieViewHolder>() {

    override fun getLayout(): Int {
        return R.layout.notification_cell_game
    }

    /**
     * Views are recycled, so every path starts from a hidden button. The notification is stored as
     * the button's tag so that late callbacks can tell whether this row still shows the same
     * notification.
     */
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val binding = NotificationCellGameBinding.bind(viewHolder.itemView)

        binding.notificationTitle.text = notification.title
        binding.notificationSubtitle.text = notification.body

        binding.joinBtn.visibility = View.INVISIBLE
        binding.joinBtn.tag = notification

        // A notification with an empty gameId never gets a join button.
        if (notification.gameId != ""){
            // The tag check compares by identity. If the holder has since been rebound to another
            // notification, this callback returns without touching the views.
            fetchGame(notification.gameId) { fetchedGame ->
                if (binding.joinBtn.tag !== notification) return@fetchGame
                val game = fetchedGame as Game
                // The button is offered only for a future game that is not fully booked, and only
                // when neither user has blocked the other according to the two blocked lists.
                if (game.future && !game.isFullyBooked && !blockedUsers.contains(game.createdBy)
                    && !blockedByUsers.contains(game.createdBy)
                ){
                    fetchGameParticipants(notification.gameId) { fetchedParticipants ->
                        if (binding.joinBtn.tag !== notification) return@fetchGameParticipants
                        // A failed cast leaves participants null, so nothing changes and the
                        // button stays hidden from the start of bind.
                        val participants = fetchedParticipants as? MutableList<GameParticipant>
                        if (participants != null) {
                            // A participant row for this user only counts as in when its
                            // invitation is non-zero. For example, a row with invitation 0 still
                            // gets the join button.
                            val iAmIn = participants.any { any -> any.participantId == currentUser.uid &&
                                    any.invitation != 0 }
                            if (iAmIn){
                                binding.joinBtn.visibility = View.INVISIBLE
                            }
                            else{
                                // The join counts those already attending from the game's participants.
                                game.participants = participants
                                binding.joinBtn.setOnClickListener {
                                    joinClicked(binding, game)
                                }
                                binding.joinBtn.visibility = View.VISIBLE
                            }
                        }
                    }
                }
                else{
                    binding.joinBtn.visibility = View.INVISIBLE
                }
            }
        }
        else{
            binding.joinBtn.visibility = View.INVISIBLE
        }
    }

    /**
     * Runs when the join button is tapped, with the game whose participants were set in bind.
     * Hiding the button first stops it taking further clicks while the writes run, and it is not
     * shown again here, even when the daily limit stops the join.
     */
    internal fun joinClicked(binding: NotificationCellGameBinding, game: Game){
        binding.joinBtn.visibility = View.INVISIBLE

        // The stored counter only counts when its date is today's formatted date. With an older
        // date the limit is skipped and the counter is reset further down.
        if (currentUser.dayGameJoined == dateFormatted()){
            if (currentUser.dailyGamesJoined >= Values.maxGamesJoinPerDay){
                Alerts.snackBarInfo(StringUtils.getString(R.string.max_join_games), view, context)
                analytics("max_joined_games")
                return
            }
        }

        // The listener is told before any database write is made, and it is not told whether those
        // writes succeed.
        listener?.performAction(game.id)

        if (game.session == 2){
            // This branch writes tournamentRequest, while the other branch writes gameRequest. set
            // replaces the whole participant document, so equipment flags go back to false. The
            // user-side record and the participant number are written only after this write
            // succeeds.
            DBRefs.gamesRef.document(game.id).collection("participants")
                .document(currentUser.uid).set(mapOf(
                    "attending" to true, "hasEquipment1" to false, "hasEquipment2" to false,
                    "hasEquipment3" to false, "hasEquipment4" to false, "hasEquipment5" to false,
                    "hasEquipment6" to false, "willPlay" to true, "tournamentRequest" to 1
                ))
                .addOnSuccessListener {
                    // Mirrors the join in the user's own games collection with request 1 and
                    // unread 1. Nothing waits for this write.
                    DBRefs.usersRef.document(currentUser.uid).collection("games").document(game.id)
                        .set(mapOf(
                            "attending" to true,
                            "unread" to 1, "unreadPhotos" to 0, "future" to true,
                            "request" to 1
                        ))

                    // The list is fetched again after the participant write has succeeded, so the
                    // count can include the joining user. participantNumber is stored only when
                    // the game has participantsCount enabled. For example, with four attending
                    // rows, the user's document gets 4.
                    fetchGameParticipants(game.id) { fetchedParticipants ->
                        val participants = (fetchedParticipants as? List<*>)?.filterIsInstance<GameParticipant>()
                        if (participants != null) {
                            if (game.participantsCount) {
                                val peopleIn = participants.count { count -> count.attending }

                                DBRefs.gamesRef.document(game.id).collection("participants")
                                    .document(currentUser.uid).update(
                                        mapOf("participantNumber" to peopleIn)
                                    )
                            }
                        }
                    }
                }
        }
        else{
            // Same steps as the branch above, but the participant document carries gameRequest
            // instead of tournamentRequest.
            DBRefs.gamesRef.document(game.id).collection("participants")
                .document(currentUser.uid).set(mapOf(
                    "attending" to true, "hasEquipment1" to false, "hasEquipment2" to false,
                    "hasEquipment3" to false, "hasEquipment4" to false, "hasEquipment5" to false,
                    "hasEquipment6" to false, "willPlay" to true, "gameRequest" to 1
                ))
                .addOnSuccessListener {
                    DBRefs.usersRef.document(currentUser.uid).collection("games").document(game.id)
                        .set(mapOf(
                            "attending" to true,
                            "unread" to 1, "unreadPhotos" to 0, "future" to true,
                            "request" to 1
                        ))

                    fetchGameParticipants(game.id) { fetchedParticipants ->
                        val participants = (fetchedParticipants as? List<*>)?.filterIsInstance<GameParticipant>()
                        if (participants != null) {
                            if (game.participantsCount) {
                                val peopleIn = participants.count { count -> count.attending }

                                DBRefs.gamesRef.document(game.id).collection("participants")
                                    .document(currentUser.uid).update(
                                        mapOf("participantNumber" to peopleIn)
                                    )
                            }
                        }
                    }
                }
        }

        // The invitation is marked accepted only if it exists, because a Firestore update on a
        // missing document fails.
        DBRefs.usersRef.document(currentUser.uid).collection("invitations").document(game.id)
            .get().addOnSuccessListener {
                if (it.exists()){
                    DBRefs.usersRef.document(currentUser.uid).collection("invitations").document(game.id)
                        .update(mapOf("accepted" to 1))
                }
            }

        // An empty placeId skips the favourite-place step.
        if (game.placeId != ""){
            DBRefs.usersRef.document(currentUser.uid).collection("favourite_places")
                .whereEqualTo("placeId", game.placeId).get().addOnCompleteListener { task ->
                    if (task.isSuccessful){
                        // The place is added to the user's favourites only when none with this
                        // placeId exists yet. Only in that case is the isFavourite counter raised
                        // on every shown place document with the same placeId and sport.
                        if (task.result?.documents?.isNullOrEmpty() == true){
                            DBRefs.usersRef.document(currentUser.uid).collection("favourite_places")
                                .document(game.placeId).set(mapOf("placeId" to game.placeId))

                            DBRefs.placesRef.whereEqualTo("placeId", game.placeId)
                                .whereEqualTo("sport", game.sport)
                                .whereEqualTo("show", true).get().addOnCompleteListener { task ->
                                    if (task.isSuccessful){
                                        if (task.result?.documents?.isNullOrEmpty() == false){
                                            task.result?.documents?.forEach {
                                                // FieldValue.increment adds on the server, so
                                                // concurrent joins do not overwrite each other's
                                                // counts.
                                                DBRefs.placesRef.document(it.id)
                                                    .update(mapOf("isFavourite" to FieldValue.increment(1)))
                                            }
                                        }
                                    }
                                }
                        }
                    }
                }
        }

        // The creator notification starts here without waiting for the join writes above.
        sendNotificationToGameCreator(game.createdBy, game)

        // The limit counter is updated locally and then saved. For example, if the last join was
        // dated yesterday, the date becomes today and the count restarts at 1. A second join today
        // makes it 2.
        if (currentUser.dayGameJoined == dateFormatted()){
            currentUser.dailyGamesJoined += 1
        }
        else{
            currentUser.dayGameJoined = dateFormatted()
            currentUser.dailyGamesJoined = 1
        }

        DBRefs.usersRef.document(currentUser.uid).update(mapOf(
            "dayGameJoined" to currentUser.dayGameJoined,
            "dailyGamesJoined" to currentUser.dailyGamesJoined
        ))

        // This branch writes gameRequest, so it counts gameRequest rows.
        if (game.session != 2){
            val onlyAttending = game.participants?.filter {
                it.attending && it.willPlay && it.gameRequest == 1 }

            // The count uses the list fetched in bind, before this user's row was written, so one
            // is added for the joining user. For example, three attending rows with willPlay and
            // gameRequest 1 give 4. If peopleNeededOriginal is 5 and peopleNeeded is 4, the next
            // step takes it down to 3.
            var acceptedPeople = (onlyAttending?.size ?: 0) + 1
            // The joining user is not counted when peopleNeeded differs from its original value
            if (game.peopleNeededOriginal > 0 && game.peopleNeeded != game.peopleNeededOriginal) {
                acceptedPeople -= 1
            }

            // Reaching the overall cap marks the game fully booked, whatever peopleNeeded is.
            if (acceptedPeople >= Values.maxParticipants){
                DBRefs.gamesRef.document(game.id).update(mapOf("isFullyBooked" to true))
            }

            // Confirmation needs an exact match, so only the join that brings the count to
            // peopleNeeded triggers it. isOpenAnyway keeps the game bookable while still
            // confirming it.
            if (acceptedPeople == game.peopleNeeded){
                if (!game.isOpenAnyway){
                    DBRefs.gamesRef.document(game.id).update(mapOf("isFullyBooked" to true))
                }

                DBRefs.gamesRef.document(game.id).update(mapOf("confirmed" to true))

                if (game.participants != null){
                    // Each counted participant's user document is read separately to get their
                    // token, notification preference and language. Missing fields default to no
                    // token, notifications on and English.
                    onlyAttending!!.forEach {
                        val userId = it.participantId
                        DBRefs.usersRef.document(userId).get().addOnSuccessListener { userDoc ->
                            val fcmToken = userDoc.getString("fcmToken") ?: ""
                            val notConfirmed = userDoc.getBoolean("notificationConfirmedGame") ?: true

                            if (userId != currentUser.uid){
                                val userLanguage = userDoc.getString("language") ?: "en"

                                // The short day-month text is built in the recipient's language
                                // and is used only for games that are neither today nor tomorrow.
                                val dateStr = SimpleDateFormat("d MMM", Locale(userLanguage)).format(
                                    game.dayTime.toDate()
                                )

                                val today = Calendar.getInstance()
                                val gameTime = Calendar.getInstance()
                                gameTime.time = game.dayTime.toDate()

                                // A Freestyle game passes an empty type into the message strings.
                                val type = if (game.type == "Freestyle") "" else game.type

                                val titleGame = getStringForLocale(
                                    context, R.string.confirmed_game_notification, userLanguage)

                                // Same calendar year and day of year means today. A one-day gap,
                                // as reported by isDaysAfter, uses the tomorrow text, and anything
                                // else gets the dated text.
                                if (today.get(Calendar.YEAR) == gameTime.get(Calendar.YEAR) &&
                                    today.get(Calendar.DAY_OF_YEAR) == gameTime.get(Calendar.DAY_OF_YEAR)){
                                    val body = getStringForLocale(
                                        context, R.string.game_type_notification_today,
                                        userLanguage, convertSportNameLanguage(game.sport, userLanguage,
                                            fragmentActivity), type, game.placeName)

                                    // The push needs both a token and the confirmed-game
                                    // preference. The in-app unread notification below is added
                                    // either way.
                                    if (fcmToken != "" && notConfirmed) {
                                        sendPushNotification(context, fcmToken, titleGame, body,
                                            mapOf("showMyGames" to true))
                                    }

                                    addUnreadNotification(userId, titleGame, body, "confirmed_game")
                                }
                                else if (isDaysAfter(today, gameTime, 1)){
                                    val body = getStringForLocale(
                                        context, R.string.game_type_notification_tomorrow,
                                        userLanguage, convertSportNameLanguage(game.sport, userLanguage,
                                            fragmentActivity), type, game.placeName)

                                    if (fcmToken != "" && notConfirmed) {
                                        sendPushNotification(context, fcmToken, titleGame, body,
                                            mapOf("showMyGames" to true))
                                    }

                                    addUnreadNotification(userId, titleGame, body, "confirmed_game")
                                }
                                else{
                                    val body = getStringForLocale(
                                        context, R.string.game_type_notification, userLanguage,
                                        convertSportNameLanguage(game.sport, userLanguage, fragmentActivity),
                                        type, game.placeName, dateStr)

                                    if (fcmToken != "" && notConfirmed) {
                                        sendPushNotification(context, fcmToken, titleGame, body,
                                            mapOf("showMyGames" to true))
                                    }

                                    addUnreadNotification(userId, titleGame, body, "confirmed_game")
                                }
                            }
                        }
                    }
                }
            }

            // The success snackbar and the joined_game event are sent only from this branch.
            Alerts.snackBarSuccess(StringUtils.getString(R.string.enjoy_game), view, context)
            analytics("joined_game")
        }
        else{
            // The tournament count uses tournamentRequest rows and a separate cap. It has no
            // peopleNeededOriginal adjustment and no isOpenAnyway exception: reaching peopleNeeded
            // only sets confirmed.
            val onlyAttending = game.participants?.filter {
                it.attending && it.willPlay && it.tournamentRequest == 1 }?.toMutableList()

            // For example, five counted tournament rows plus the joining user give 6, which is
            // compared against the tournament cap and then against peopleNeeded.
            val acceptedPeople = (onlyAttending?.size ?: 0) + 1

            if (acceptedPeople >= Values.maxParticipantsTournament){
                DBRefs.gamesRef.document(game.id).update(mapOf("isFullyBooked" to true))
            }

            if (acceptedPeople == game.peopleNeeded){
                DBRefs.gamesRef.document(game.id).update("confirmed", true)

                onlyAttending?.forEach {
                    val userId = it.participantId

                    DBRefs.usersRef.document(userId).get().addOnSuccessListener { userDoc ->
                        val fcmToken = userDoc.getString("fcmToken") ?: ""
                        val notConfirmed = userDoc.getBoolean("notificationConfirmedGame") ?: true
                        val attending = it.attending

                        // Only other users whose row is attending get the confirmation. Their push
                        // is gated by a non-empty token and the preference, as in the game branch.
                        if (userId != currentUser.uid && attending){
                            val userLanguage = userDoc.getString("language") ?: "en"

                            // This branch formats the full month name, while the game branch uses
                            // the short form.
                            val dateStr = SimpleDateFormat("d MMMM", Locale(userLanguage)).format(
                                game.dayTime.toDate()
                            )

                            val type = if (game.type == "Freestyle") "" else game.type

                            val today = Calendar.getInstance()
                            val gameTime = Calendar.getInstance()
                            gameTime.time = game.dayTime.toDate()

                            // The same today, tomorrow and dated message keys are reused, under a
                            // tournament-specific title and the confirmed_tournament notification
                            // type.
                            val titleGame = getStringForLocale(
                                context, R.string.confirmed_tournament_notification,
                                userLanguage
                            )

                            if (today.get(Calendar.YEAR) == gameTime.get(Calendar.YEAR) &&
                                today.get(Calendar.DAY_OF_YEAR) == gameTime.get(Calendar.DAY_OF_YEAR)){
                                val body = getStringForLocale(
                                    context, R.string.game_type_notification_today,
                                    userLanguage, convertSportNameLanguage(game.sport, userLanguage,
                                        fragmentActivity), type, game.placeName)

                                if (fcmToken.isNotEmpty() && notConfirmed) {
                                    sendPushNotification(context, fcmToken, titleGame, body,
                                        mapOf("showMyGames" to true))
                                }

                                addUnreadNotification(userId, titleGame, body, "confirmed_tournament")
                            }
                            else if (isDaysAfter(today, gameTime, 1)){
                                val body = getStringForLocale(
                                    context, R.string.game_type_notification_tomorrow,
                                    userLanguage, convertSportNameLanguage(game.sport, userLanguage,
                                        fragmentActivity), type, game.placeName)

                                if (fcmToken.isNotEmpty() && notConfirmed) {
                                    sendPushNotification(context, fcmToken, titleGame, body,
                                        mapOf("showMyGames" to true))
                                }

                                addUnreadNotification(userId, titleGame, body, "confirmed_tournament")
                            }
                            else{
                                val body = getStringForLocale(
                                    context, R.string.game_type_notification, userLanguage,
                                    convertSportNameLanguage(game.sport, userLanguage, fragmentActivity),
                                    type, game.placeName, dateStr)

                                if (fcmToken.isNotEmpty() && notConfirmed) {
                                    sendPushNotification(context, fcmToken, titleGame, body,
                                        mapOf("showMyGames" to true))
                                }

                                addUnreadNotification(userId, titleGame, body, "confirmed_tournament")
                            }
                        }
                    }
                }
            }
        }

        // The review prompt is considered only if it was never flagged in prefs and the user has
        // not rated. The flag is set before the fragment is shown, so the prompt appears at most
        // once per stored prefs.
        if (prefs?.askedFeedback != true && !currentUser.rated) {
            DBRefs.usersRef.document(currentUser.uid).collection("games")
                .whereEqualTo("attending", true)
                .get().addOnSuccessListener { htGames ->
                    if (htGames.documents.size == 3 || htGames.documents.size % 5 == 0) {
                        prefs?.askedFeedback = true

                        val trans = fragmentActivity.supportFragmentManager.beginTransaction()
                        val askReview = AskReview()
                        askReview.join = true
                        trans.add(R.id.full_fragment_container, askReview)
                        trans.hide(fragmentStart)
                        trans.addToBackStack(null)

                        // commit throws once the activity state is saved, so
                        // commitAllowingStateLoss is used in that case.
                        if (!fragmentActivity.supportFragmentManager.isStateSaved) {
                            trans.commit()
                        } else {
                            trans.commitAllowingStateLoss()
                        }

                        // The bottom navigation is hidden while the full-screen prompt is shown.
                        fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE
                    }
                }
        }
    }

    /**
     * Tells the game creator that the current user joined, unless the creator is the current user.
     * Unlike the confirmation messages, the push here depends only on having a token and not on a
     * preference flag. The unread notification also carries the current user's uid.
     */
    private fun sendNotificationToGameCreator(userId: String, game: Game) {
        DBRefs.usersRef.document(userId).get().addOnSuccessListener { creatorDoc ->
            val fcmToken = creatorDoc.getString("fcmToken") ?: ""

            if (userId != currentUser.uid){
                val userLanguage = creatorDoc.getString("language") ?: "en"

                val dateStr = SimpleDateFormat("d MMM", Locale(userLanguage)).format(
                    game.dayTime.toDate())

                val today = Calendar.getInstance()
                val gameTime = Calendar.getInstance()
                gameTime.time = game.dayTime.toDate()

                val type = if (game.type == "Freestyle") "" else game.type

                // The title is built in the creator's language with the joining user's username.
                // The body follows the same today, tomorrow and dated choice as the confirmation
                // messages.
                val titleGame = getStringForLocale(
                    context, R.string.user_joined, userLanguage, currentUser.username)

                if (today.get(Calendar.YEAR) == gameTime.get(Calendar.YEAR) &&
                    today.get(Calendar.DAY_OF_YEAR) == gameTime.get(Calendar.DAY_OF_YEAR)){
                    val body = getStringForLocale(
                        context, R.string.game_type_notification_today,
                        userLanguage, convertSportNameLanguage(game.sport, userLanguage,
                            fragmentActivity), type, game.placeName)

                    if (fcmToken != "") {
                        sendPushNotification(context, fcmToken, titleGame, body,
                            mapOf("showMyGames" to true))
                    }

                    addUnreadNotification(userId, titleGame, body, "user_joined_game", currentUser.uid)
                }
                else if (isDaysAfter(today, gameTime, 1)){
                    val body = getStringForLocale(
                        context, R.string.game_type_notification_tomorrow,
                        userLanguage, convertSportNameLanguage(game.sport, userLanguage,
                            fragmentActivity), type, game.placeName)

                    if (fcmToken != "") {
                        sendPushNotification(context, fcmToken, titleGame, body,
                            mapOf("showMyGames" to true))
                    }

                    addUnreadNotification(userId, titleGame, body, "user_joined_game", currentUser.uid)
                }
                else{
                    val body = getStringForLocale(
                        context, R.string.game_type_notification, userLanguage,
                        convertSportNameLanguage(game.sport, userLanguage, fragmentActivity),
                        type, game.placeName, dateStr)

                    if (fcmToken != "") {
                        sendPushNotification(context, fcmToken, titleGame, body,
                            mapOf("showMyGames" to true))
                    }

                    addUnreadNotification(userId, titleGame, body, "user_joined_game", currentUser.uid)
                }
            }
        }
    }

    /**
     * Groupie uses this to match rows across list updates. Two rows match when their notifications
     * share a uid, even if the title or body changed.
     */
    override fun isSameAs(other: Item<*>): Boolean {
        if (other !is NotificationGameRecycler) {
            return false
        }
        return notification.uid == other.notification.uid
    }

    /**
     * Equality is defined through isSameAs, so two items are equal exactly when they are both this
     * type and have the same notification uid.
     */
    override fun equals(other: Any?): Boolean {
        return other is NotificationGameRecycler && isSameAs(other)
    }

    override fun hashCode(): Int {
        return notification.hashCode()
    }
}
