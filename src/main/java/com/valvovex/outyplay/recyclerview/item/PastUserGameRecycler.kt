/*
 * Shows one past game that the current user took part in as a Groupie list cell, and handles the
 * cell's buttons. bind fills the cell from the Game: title, format, date, place, head count,
 * unread-photo badge and which buttons are visible. Each button either adds a full-screen fragment
 * over full_fragment_container, hiding fragmentStart and the bottom navigation, or opens a dialog,
 * a bottom sheet or a maps search. Photo lists and tournament teams are read from Firestore before
 * their fragment is committed, and leaving a game writes the participant update and deletes the
 * user's copy of the game.
 */
package com.valvovex.outyplay.recyclerview.item

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.StringUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.games.FullScreenPicture
import com.valvovex.outyplay.controller.games.PhotosFragment
import com.valvovex.outyplay.controller.tournaments.ParticipantWithTeam
import com.valvovex.outyplay.controller.tournaments.TeamName
import com.valvovex.outyplay.controller.tournaments.TournamentFragment
import com.valvovex.outyplay.databinding.PastUserGameCellBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.convertSportName
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.bounceButton
import com.valvovex.outyplay.utils.InfoBS
import com.valvovex.outyplay.utils.isDaysAfter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

/**
 * Each item is one game, so item identity is keyed on game.id. activity supplies the fragment
 * manager and the bottom navigation view, and context is used for the leave dialog and the maps
 * intent. fragmentStart is hidden under every full-screen fragment this item adds, and callback
 * shows and hides the tournament loading state.
 */
class PastUserGameRecycler(
    val game: Game,
    private val activity: FragmentActivity,
    private val context: Context,
    private val fragmentStart: Fragment,
    private val callback: PastUserGameCallback
) : Item<GroupieViewHolder>() {
    /**
     * Formats a day-of-week name, day number and short month name in the device's default locale;
     * used only for game dates that are neither today nor yesterday.
     */
    private val dateFormatter = SimpleDateFormat("EEEE d MMM", Locale.getDefault())
    /**
     * Short time style of the default locale, so it follows the device's 12- or 24-hour
     * convention.
     */
    private val timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT)

    override fun getLayout() = R.layout.past_user_game_cell
    /**
     * Sets every visibility flag in both branches, because Groupie rebinds recycled views and a
     * state left over from another game would otherwise stay on screen.
     */
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val binding = PastUserGameCellBinding.bind(viewHolder.itemView)

        // sport icon
        when (game.sport) {
            "volleyball" -> binding.sportIcon.setImageResource(R.drawable.ic_volleyball)
            "tennis" -> binding.sportIcon.setImageResource(R.drawable.ic_tennis)
            "beachsoccer" -> binding.sportIcon.setImageResource(R.drawable.ic_beach_soccer)
            "beachtennis" -> binding.sportIcon.setImageResource(R.drawable.ic_tennis)
            "padel" -> binding.sportIcon.setImageResource(R.drawable.ic_padel)
            "beachvolley" -> binding.sportIcon.setImageResource(R.drawable.ic_beach_volleyball)
            "football" -> binding.sportIcon.setImageResource(R.drawable.ic_football)
            "basketball" -> binding.sportIcon.setImageResource(R.drawable.ic_basketball)
            "tabletennis" -> binding.sportIcon.setImageResource(R.drawable.ic_table_tennis)
        }

        if (game.isPrivate) {
            binding.privateIcon.visibility = View.VISIBLE
        } else {
            binding.privateIcon.visibility = View.GONE
        }

        // sport and format
        val gameFormat = mapOf(
            0 to StringUtils.getString(R.string.men_game),
            1 to StringUtils.getString(R.string.mixed),
            2 to StringUtils.getString(R.string.women_game)
        )
        // A format code outside 0 to 2, such as 5, falls back to the mixed label instead of
        // showing nothing.
        val format = gameFormat[game.format] ?: StringUtils.getString(R.string.mixed)
        // A "Freestyle" type adds nothing to the title; any other type is appended after a space,
        // for example the sport name followed by " Doubles".
        val typeText = if (game.type == "Freestyle") {
            ""
        } else {
            " ${game.type}"
        }
        binding.gameTitle.text = "${convertSportName(game.sport)}$typeText"

        // format
        when (game.session) {
            0 -> {
                binding.cell.setBackgroundResource(R.drawable.rounded_games)
                // An empty subGameOf marks a standalone game; any other value adds a second line
                // saying it is part of a tournament.
                if (game.subGameOf == "") {
                    binding.formatTitle.text = format
                } else {
                    binding.formatTitle.text =
                        format + "\n" + StringUtils.getString(R.string.tournament_subgame)
                }
            }

            1 -> {
                binding.cell.setBackgroundResource(R.drawable.rounded_trainings)
                binding.formatTitle.text =
                    "$format - ${StringUtils.getString(R.string.training)}"
            }

            2 -> {
                binding.cell.setBackgroundResource(R.drawable.rounded_tournaments)
                val roundRobin = StringUtils.getString(R.string.round_robin)
                // Types 1 and 2 also show the team count; every other value, including 0, is shown
                // as round robin with no count.
                when (game.tournamentType) {
                    1 -> {
                        // groups
                        val groups = StringUtils.getString(R.string.groups)
                        binding.formatTitle.text =
                            "${StringUtils.getString(R.string.tournament)} - $format\n$groups - ${game.numberOfTeams} ${
                                StringUtils.getString(R.string.teams)
                            }"
                    }

                    2 -> {
                        // knockout
                        val knockout = StringUtils.getString(R.string.knockout)
                        binding.formatTitle.text =
                            "${StringUtils.getString(R.string.tournament)} - $format\n$knockout - ${game.numberOfTeams} ${
                                StringUtils.getString(R.string.teams)
                            }"
                    }

                    else -> {
                        // round robin
                        binding.formatTitle.text =
                            "${StringUtils.getString(R.string.tournament)} - $format\n$roundRobin"
                    }
                }
            }
        }

        // time and place
        val myGame = game.dayTime.toDate()
        val calendar = Calendar.getInstance()
        val calendarMyGame = Calendar.getInstance()
        calendarMyGame.time = myGame

        // Today needs both year and day of year to match; comparing day of year alone would treat
        // the same date in another year as today.
        val readableDate = if (calendar[Calendar.YEAR] == calendarMyGame[Calendar.YEAR] &&
            calendar[Calendar.DAY_OF_YEAR] == calendarMyGame[Calendar.DAY_OF_YEAR]
        ) {
            StringUtils.getString(R.string.today)
        } else if (isDaysAfter(calendar, calendarMyGame, -1)) {
            StringUtils.getString(R.string.yesterday)
        } else {
            val format = dateFormatter.format(calendarMyGame.time)
            format
        }

        // The time is formatted from the same Calendar as the date, so both parts describe the
        // same instant.
        val readableTime = timeFormatter.format(calendarMyGame.time)

        binding.dateLabel.text = "$readableDate / $readableTime"
        binding.locationLabel.text = game.placeName

        // people going to the game
        val participantsList = game.participants?.filter {
            it.attending && it.willPlay && it.gameRequest == 1
        }

        // Tournament sessions count attendees by tournamentRequest instead of gameRequest; both
        // filters also require attending and willPlay. A null participants list gives a count of
        // 0.
        val participantsCount = if (game.session == 2) {
            game.participants?.filter {
                it.attending && it.willPlay && it.tournamentRequest == 1
            }
        } else {
            participantsList
        }

        val size = participantsCount?.size ?: 0
        // When the original need is set and has since dropped, the drop is added and one is taken
        // off. Example: original 10, now 7, 4 matching participants gives 4 + 3 - 1 = 6. With an
        // original of 0, or no change, the plain count is used.
        val totalPeople = if (game.peopleNeededOriginal > 0 && game.peopleNeeded != game.peopleNeededOriginal) {
            size + (game.peopleNeededOriginal - game.peopleNeeded) - 1
        } else {
            size
        }
        // Exactly one person uses the singular string; every other count, including 0, goes
        // through the plural format string.
        if (totalPeople == 1) {
            binding.peopleLabel.text = StringUtils.getString(R.string.person_going_joined)
        } else {
            binding.peopleLabel.text =
                StringUtils.getString(
                    R.string.people_going_joined,
                    totalPeople.toString()
                )
        }

        // unread photos
        if ((game.unreadPhotos ?: 0) > 0) {
            // Counts above 999 are shown as "999" so the badge text stays at most three digits.
            if ((game.unreadPhotos ?: 0) > 999) {
                binding.unreadPhotosLabel.text = "999"
            } else {
                binding.unreadPhotosLabel.text = (game.unreadPhotos ?: 1).toString()
            }
            binding.photosBadge.visibility = View.VISIBLE
            binding.unreadPhotosLabel.visibility = View.VISIBLE
        } else {
            binding.photosBadge.visibility = View.GONE
            binding.unreadPhotosLabel.visibility = View.GONE
        }

        // leave button
        if (game.createdBy != currentUser.uid && game.session != 2) {
            // Shown only to non-creators outside tournament sessions; INVISIBLE rather than GONE
            // keeps the button's space in the layout.
            binding.leaveBtn.visibility = View.VISIBLE
        } else {
            binding.leaveBtn.visibility = View.INVISIBLE
        }

        // tournament button
        if (game.session == 2) {
            // In tournament sessions the info button is always hidden, and the tournament button
            // appears only once matches exist.
            if (game.matchesCreated) {
                binding.tournamentBtn.visibility = View.VISIBLE
                binding.infoBtn.visibility = View.INVISIBLE
            } else {
                binding.tournamentBtn.visibility = View.INVISIBLE
                binding.infoBtn.visibility = View.INVISIBLE

            }
        } else {
            binding.tournamentBtn.visibility = View.INVISIBLE
            // Outside tournaments the info button opens publicPicture, so it is shown only when
            // that string is not empty.
            if (game.publicPicture != "") {
                binding.infoBtn.visibility = View.VISIBLE
            } else {
                binding.infoBtn.visibility = View.INVISIBLE
            }
        }

        // listeners
        binding.photosBtn.setOnClickListener {
            openPhotos(binding.photosBtn)
        }

        // The people label and the location label reuse the handlers of their buttons and pass the
        // button, so the bounce and click lock act on the button either way.
        binding.peopleBtn.setOnClickListener {
            seePlayersPast(binding.peopleBtn)
        }

        binding.peopleLabel.setOnClickListener {
            seePlayersPast(binding.peopleBtn)
        }

        binding.mapBtn.setOnClickListener {
            openMapPast(binding.mapBtn)
        }

        binding.locationLabel.setOnClickListener {
            openMapPast(binding.mapBtn)
        }

        binding.leaveBtn.setOnClickListener {
            rejectGamePast(binding.leaveBtn)
        }

        binding.tournamentBtn.setOnClickListener {
            seeInfoTournament(binding.tournamentBtn)
        }

        binding.infoBtn.setOnClickListener {
            seeInfoPast(binding.infoBtn)
        }
    }

    /**
     * The fragment is prepared at once but added only inside fetchPhotos' callback, after the
     * photo list arrives. resetUnreadPhotos runs straight away and does not wait for that read.
     */
    private fun openPhotos(button: Button) {
        // open photos fragment
        button.bounceButton()

        val photosFragment = PhotosFragment()
        photosFragment.game = game

        // fetch all photos and uploadedBy
        fetchPhotos { photos, uploadedBy ->
            photosFragment.apply {
                photosToAdd = photos.toMutableList()
                uploaders = uploadedBy.toMutableList()
            }

            val fragmentManager = activity.supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.full_fragment_container, photosFragment)
            fragmentTransaction.hide(fragmentStart)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()

            // change nav
            activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE
        }

        // Clears the badge count in Firestore; the badge on screen changes only when the item is
        // bound again with new data.
        resetUnreadPhotos()
    }

    /**
     * Reads every document in the game's photos subcollection and passes two lists that line up by
     * index: URL and uploader. A missing field becomes "" so the two lists stay the same length
     * and aligned.
     */
    private fun fetchPhotos(completion: (photos: List<String>, uploadedBy: List<String>) -> Unit) {
        DBRefs.gamesRef
            .document(game.id)
            .collection("photos")
            .get()
            .addOnCompleteListener {
                if (it.isSuccessful) {
                    val documents = it.result?.documents
                    if (!documents.isNullOrEmpty()) {
                        val photosList = mutableListOf<String>()
                        val uploadersList = mutableListOf<String>()
                        var i = 0
                        val documentsSize = documents.size
                        for (document in documents) {
                            i += 1
                            val url = document.getString("url") ?: ""
                            photosList.add(url)

                            val uploader = document.getString("uploadedBy") ?: ""
                            uploadersList.add(uploader)

                            // The completion runs once, on the last document. For 3 documents, i
                            // reaches 3 only on the third pass.
                            if (i == documentsSize) {
                                completion(photosList, uploadersList)
                            }
                        }
                    } else {
                        // An empty collection and a failed read both call the completion with
                        // empty lists, so the photos fragment still opens.
                        completion(emptyList(), emptyList())
                    }
                } else {
                    completion(emptyList(), emptyList())
                }
            }
    }

    /**
     * Checks that the user's copy of the game exists before updating it, because a Firestore
     * update on a missing document fails instead of creating it.
     */
    private fun resetUnreadPhotos() {
        val gameCheck = DBRefs.usersRef
            .document(currentUser.uid)
            .collection("games")
            .document(game.id)

        gameCheck
            .get()
            .addOnSuccessListener {
                // A failed read has no listener here, so nothing is reset and no error is
                // reported.
                if (it.exists()) {
                    setUnreadPhotos()
                }
            }
    }

    /**
     * Sets only the unreadPhotos field and leaves the rest of the user's game document unchanged.
     */
    private fun setUnreadPhotos() {
        DBRefs
            .usersRef.document(currentUser.uid)
            .collection("games")
            .document(game.id)
            .update("unreadPhotos", 0)
    }

    /**
     * Opens the InfoBS bottom sheet for this game with fromMyGames set, and passes activity and
     * fragmentStart to the sheet.
     */
    private fun seePlayersPast(button: Button) {
        button.bounceButton()

        // Clicks are blocked for 3 seconds, so repeated taps cannot open several sheets.
        button.isClickable = false

        val infoBS = InfoBS()
        infoBS.game = game
        infoBS.fragmentActivity = activity
        infoBS.fragmentStart = fragmentStart
        infoBS.fromMyGames = true

        infoBS.show(
            activity.supportFragmentManager,
            infoBS.tag
        )

        // Re-enabling is time-based and does not depend on the sheet being closed.
        Handler(Looper.getMainLooper()).postDelayed({
            button.isClickable = true
        }, 3000)
    }

    /**
     * Starts the transaction and creates the fragment at once, but adds and commits it only after
     * checkTeams has loaded the participants and team names.
     */
    private fun seeInfoTournament(button: Button) {
        button.bounceButton()

        button.isClickable = false
        // open tournament fragment
        val fragmentManager = activity.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val tournamentFragment = TournamentFragment()
        tournamentFragment.game = game

        // The loading state shown here is hidden either 3 seconds after the commit or by
        // checkTeams' error handler.
        callback.showLoadingTournamentPast()

        // change nav
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE

        // teams
        checkTeams(game) { participantsWithTeams, teamNames ->
            tournamentFragment.apply {
                participantsWithTeam = participantsWithTeams.toMutableList()
                this.teamNames = teamNames.toMutableList()
            }

            // Runs on the main thread because checkTeams calls its completion with
            // Dispatchers.Main.
            fragmentTransaction.add(R.id.full_fragment_container, tournamentFragment)
            fragmentTransaction.hide(fragmentStart)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()

            // The loading state stays visible for 3 seconds after the fragment is committed.
            Handler(Looper.getMainLooper()).postDelayed({
                callback.hideLoadingTournamentPast()
            }, 3000)
        }

        // This timer starts when the tap happens, so the button can be clickable again before the
        // team data has arrived.
        Handler(Looper.getMainLooper()).postDelayed({
            button.isClickable = true
        }, 3000)
    }

    /**
     * Opens the game's publicPicture full screen; bind shows this button only when that picture
     * string is not empty.
     */
    private fun seeInfoPast(button: Button) {
        button.bounceButton()

        button.isClickable = false
        openImage(game.publicPicture)
        Handler(Looper.getMainLooper()).postDelayed({
            button.isClickable = true
        }, 3000)
    }

    /**
     * Builds a maps search URL from the place's coordinates. placeLink is only checked for being
     * non-empty and is not put into the URL.
     */
    private fun openMapPast(button: Button) {
        button.bounceButton()

        button.isClickable = false

        // Both IDs must be non-empty before query_place_id is added; otherwise the search uses the
        // coordinates alone.
        if (game.placeId != "" && game.placeLink != "") {
            val uri =
                "https://www.google.com/maps/search/?api=1&query=${game.place.latitude},${game.place.longitude}&query_place_id=${game.placeId}"

            val locationIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            context.startActivity(locationIntent)
        } else {
            val uri =
                "https://www.google.com/maps/search/?api=1&query=${game.place.latitude},${game.place.longitude}"
            val locationIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            context.startActivity(locationIntent)
        }

        Handler(Looper.getMainLooper()).postDelayed({
            button.isClickable = true
        }, 3000)
    }

    /**
     * Adds the picture fragment on top of fragmentStart and puts it on the back stack, so Back
     * removes it and shows fragmentStart again.
     */
    private fun openImage(imageUrl: String) {
        val fullScreenPicture = FullScreenPicture()
        fullScreenPicture.picture = imageUrl
        fullScreenPicture.fromGame = true
        val fragmentManager = activity.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.full_fragment_container, fullScreenPicture)
        fragmentTransaction.hide(fragmentStart)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()

        // change nav
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE
    }

    /**
     * Loads each team's players and the team names in parallel child coroutines on the IO
     * dispatcher, then passes both lists to completion on the main thread.
     */
    private fun checkTeams(
        game: Game,
        completion: (participantsWithTeams: List<ParticipantWithTeam>, teamNames: List<TeamName>) -> Unit
    ) {
        // The handler is installed on the root scope, so a failure in any child coroutine reaches
        // it. It posts to the main looper because it runs on an IO thread and touches views.
        CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, _ ->
            Handler(Looper.getMainLooper()).post {
                callback.hideLoadingTournamentPast()
                activity.findViewById<View>(R.id.bottom_navigation).visibility = View.VISIBLE
            }
        }).launch {
            // Synchronized lists, because several child coroutines add to them at the same time
            // from IO threads. The final order depends on which query finishes first, not on the
            // team number.
            val participantsWithTeam =
                Collections.synchronizedList(mutableListOf<ParticipantWithTeam>())
            val teamNames = Collections.synchronizedList(mutableListOf<TeamName>())

            // Team numbers run from 1 to numberOfTeams inclusive, so 4 teams give four queries for
            // teams 1, 2, 3 and 4; a count of 0 or less gives no participant queries.
            val deferredJobs = (1..game.numberOfTeams).map { team ->
                launch {
                    val participantsSnapshot = DBRefs.gamesRef
                        .document(game.id)
                        .collection("participants")
                        .whereEqualTo("team", team)
                        .get()
                        .await()

                    for (document in participantsSnapshot.documents) {
                        val data = document.data
                        val isGuestPlayer = data?.get("isGuestPlayer") as? Boolean
                        // Only an explicit true marks a guest. A missing or non-Boolean field is
                        // treated as a registered user.
                        if (isGuestPlayer == true) {
                            val player = DBRefs.usersRef
                                .document(document.id)
                                .get()
                                .await()

                            // Guest names come from the participant document itself, and guests
                            // get an empty picture.
                            val username = data?.get("username") as? String ?: ""
                            participantsWithTeam.add(
                                ParticipantWithTeam(
                                    document.id,
                                    username, "", team, true
                                )
                            )
                        } else {
                            val player = DBRefs.usersRef
                                .document(document.id)
                                .get()
                                .await()

                            // Registered players take their username and picture from their user
                            // document; a missing field becomes "".
                            val username = player.data?.get("username") as? String ?: ""
                            val playerPicture = player.data?.get("picture") as? String ?: ""

                            participantsWithTeam.add(
                                ParticipantWithTeam(
                                    document.id,
                                    username,
                                    playerPicture,
                                    team,
                                    false
                                )
                            )
                        }
                    }
                }
            }

            val teamsDeferred = launch {
                val teamsSnapshot = DBRefs.gamesRef
                    .document(game.id)
                    .collection("teams")
                    .get()
                    .await()

                for (teamDocument in teamsSnapshot.documents) {
                    // Team document IDs are expected to be numbers; an ID that does not parse,
                    // such as "a", becomes team 0.
                    val teamId =
                        teamDocument.id.toIntOrNull() ?: 0  // Converti l'ID del team in Int
                    val data = teamDocument.data
                    val teamName = data?.get("teamName") as? String ?: ""
                    teamNames.add(TeamName(teamId, teamName))
                }
            }

            // Completion runs only after every team query and the teams read have finished. If any
            // query throws, this scope is cancelled and completion never runs, so the tournament
            // screen is not added; the loading state is hidden and the nav shown again.
            deferredJobs.forEach { it.join() }
            teamsDeferred.join()

            // Switches to the main thread so the completion can commit fragment transactions and
            // touch views.
            withContext(Dispatchers.Main) {
                completion(participantsWithTeam, teamNames)
            }
        }
    }

    /**
     * Asks for confirmation before leaving; only the negative button leaves the game.
     */
    private fun rejectGamePast(button: Button) {
        button.bounceButton()

        button.isClickable = false
        val dialog = AlertDialog.Builder(context)
        dialog.setTitle(StringUtils.getString(R.string.unjoin_game_title))
        dialog.setMessage(StringUtils.getString(R.string.unjoin_game_subtitle))
        // With a null listener, this button only closes the dialog.
        dialog.setPositiveButton(
            StringUtils.getString(R.string.close),
            null
        )
        // Logs the analytics event right after the leave writes are started, without waiting for
        // them to finish.
        dialog.setNegativeButton(
            StringUtils.getString(R.string.unjoin_game)
        ) { _, _ ->
            unjoinGamePast()
            analytics("user_unjoined_past_game_android")
        }
        dialog.show()

        Handler(Looper.getMainLooper()).postDelayed({
            button.isClickable = true
        }, 3000)
    }

    /**
     * Starts several Firestore writes without waiting for any of them: participant flags, the team
     * removal, the private chat deletion and removal of the user's game document. They may finish
     * in any order.
     */
    private fun unjoinGamePast() {
        val leaveGameUpdate = hashMapOf(
            "attending" to false,
            "willPlay" to false
        )

        // change participation
        DBRefs
            .gamesRef
            .document(game.id)
            .collection("participants")
            .document(currentUser.uid)
            .update(leaveGameUpdate as Map<String, Any>)

        // no team for the game yet
        if (!game.matchesCreated) {
            // The team field is removed only while matches don't exist yet; once matches are
            // created, the player's team assignment stays.
            DBRefs
                .gamesRef
                .document(game.id)
                .collection("participants")
                .document(currentUser.uid)
                .update(mapOf("team" to FieldValue.delete()))
        }

        // delete all users private chats
        CoroutineScope(Dispatchers.IO).launch {
            // Errors while reading or deleting the private chats are caught and not passed on.
            try {
                val snapshot = DBRefs.usersRef
                    .document(currentUser.uid)
                    .collection("games")
                    .document(game.id)
                    .collection("privateChats")
                    .get()
                    .await()

                // Deletes one chat at a time, awaiting each deletion before starting the next.
                val privateChatsDocuments = snapshot.documents
                for (privateChatDocument in privateChatsDocuments) {
                    DBRefs.usersRef
                        .document(currentUser.uid)
                        .collection("games")
                        .document(game.id)
                        .collection("privateChats")
                        .document(privateChatDocument.id)
                        .delete()
                        .await()
                }
            } catch (e: Exception) {
            }
        }

        // delete game
        DBRefs
            .usersRef
            .document(currentUser.uid)
            .collection("games")
            .document(game.id)
            .delete()
    }

    /**
     * Two items are the same list entry when their game IDs match, whatever the rest of the game
     * data holds.
     */
    override fun isSameAs(other: Item<*>): Boolean {
        if (other !is PastUserGameRecycler) return false
        return this.game.id == other.game.id
    }

    /**
     * Equality uses the same game ID rule, so Groupie's default content check treats two items for
     * the same game as unchanged.
     */
    override fun equals(other: Any?): Boolean {
        val recycler = other as? PastUserGameRecycler ?: return false

        return this.isSameAs(recycler)
    }

    /**
     * Hashes only game.id, which keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        return game.id.hashCode()
    }
}
