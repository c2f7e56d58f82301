/*
 * Drives one tournament screen over a Firestore game document. It resolves the Game, shows the tab
 * selector that matches game.type and tournamentType, and reloads matches and standings from a
 * snapshot listener on the matches subcollection. Match generation writes round-robin, group or
 * knockout documents under fixed numeric ids, and later rounds are filled by reading earlier
 * rounds by their "type" field. Standings feed nine Groupie lists, each built once and then diffed
 * through its Section. Completing a tournament runs a chain of point steps, each querying one
 * round and reordering a shared list. The image launchers are registered in onCreate, so it must
 * run before any poster or sponsor action.
 */
package com.valvovex.outyplay.controller.tournaments

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.canhub.cropper.options
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.FieldValue
import com.google.firebase.storage.StorageMetadata
import com.valvovex.outyplay.R
import com.valvovex.outyplay.controller.games.FullScreenPicture
import com.valvovex.outyplay.databinding.TournamentFragmentBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.fetchGame
import com.valvovex.outyplay.model.sportsWithScoreboard
import com.valvovex.outyplay.model.sportsWithSets
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.recyclerview.item.MatchCallback
import com.valvovex.outyplay.recyclerview.item.MatchRecycler
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.valvovex.outyplay.recyclerview.item.TeamRecycler
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.Scoreboard
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.bounceButton
import com.valvovex.outyplay.utils.checkImageDimensions
import com.valvovex.outyplay.utils.currentUserID
import com.valvovex.outyplay.utils.dateFormatted
import com.valvovex.outyplay.utils.decodeUri
import com.valvovex.outyplay.utils.getPerson
import com.valvovex.outyplay.utils.hideKeyboard
import com.valvovex.outyplay.utils.resizeProfilePictures
import com.valvovex.outyplay.utils.showKeyboard
import com.valvovex.outyplay.utils.tournamentsListeners
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.io.ByteArrayOutputStream
import java.net.MalformedURLException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlin.math.round
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * Every saved sponsor link must contain this prefix. editSponsorLink pre-fills the field with it,
 * stops it from being deleted while typing, and prepends it to text typed at position 0 of a field
 * that lacks it.
 */
private const val SPONSOR_URL_PREFIX = "https://"
/**
 * Only these characters may be typed into a sponsor link. An insertion holding any other
 * character, such as a space or a quote, is rejected whole by the input filter, not trimmed
 * character by character.
 */
private const val SPONSOR_URL_ALLOWED_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-._:/?"
private const val SPONSOR_MIN_LENGTH = 11
/**
 * Upper bound enforced twice: by the LengthFilter while typing and by the range check when the
 * link is saved.
 */
private const val SPONSOR_MAX_LENGTH = 200

// Tournament screen: teams, matches and results.
/**
 * Manages the tournament workflow: teams, matches, groups and results,
 * switched through the tournament selector tabs.
 * When a tournament is completed, the outy points are assigned according to its type.
 * Nine independent lists share one binding. Each is built on its first update and refreshed in
 * place afterwards.
 * @constructor Create empty Tournament fragment
 */
class TournamentFragment : Fragment(), TeamCallback, TournamentSelectionCallback,
    MatchCallback {
    /**
     * Read only when game has not been set before onViewCreated; an empty value there makes the
     * screen leave at once. It is overwritten with game.id as soon as a game is available.
     */
    var gameId = ""
    /**
     * Must be assigned, directly or through fetchGame, before onViewCreated gets past its early
     * checks. Nearly every method reads it, and reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var game: Game
    /**
     * Taken from the first digit in game.type: "3v3" gives 3, "1v1" gives 1, and a type with no
     * digit keeps 2. Multiplied by the team count it gives peopleNeeded; plus substitutes, it
     * gives the row count per team.
     */
    private var playersPerTeam = 2
    /**
     * Team number and username pairs for 1v1 games. Entries are appended once per participant
     * document each time the 1v1 match load runs, and the list is handed to every MatchRecycler
     * row.
     */
    internal var participantsWithUsername = mutableListOf<ParticipantWithUsername>()

    /**
     * Set by loadGroups to numberOfTeams / 4 with integer division, so 16 teams give 4 groups.
     */
    internal var numberOfGroups = 4

    /**
     * Round-robin standings, one Result per team number. resultsRoundRobin rebuilds it, and it is
     * cleared before every reload so rows are not counted twice.
     */
    internal var results = mutableListOf<Result>()
    /**
     * Group-stage standings for display, one entry per team, rebuilt by resultGroups.
     */
    internal var resultsGroups = mutableListOf<ResultGroup>()
    /**
     * Separate standings used only while assigning outy points in group tournaments. The point
     * steps remove and reinsert teams here, so that at the end the head of the list holds the
     * final finishing order.
     */
    internal var resultsGroupsPoints = mutableListOf<ResultGroup>()
    /**
     * Knockout finishers collected for outy points. Steps 4 and 5 insert at index 0, so the
     * final's winner ends up first.
     */
    internal var resultsKnockoutPoints = mutableListOf<ResultKnockoutPoint>()
    /**
     * Outy points by finishing position, starting at 15, 12, 10 and 8 for the first four places.
     * assignOutyPointsRoundRobin appends the values for lower positions when there are more than
     * four teams.
     */
    internal val pointsDistribution = mutableListOf(15, 12, 10, 8)
    /**
     * When true, the next teams update builds a new adapter and Section. After that, updates only
     * diff the existing Section.
     */
    private var shouldInitRecyclerViewTeams = true
    private var managerTeams: LinearLayoutManager? = null
    /**
     * Rows of the teams list, one per player slot across all teams, including empty slots.
     */
    private var teamsRecycler = mutableListOf<Item<GroupieViewHolder>>()
    private var shouldInitRecyclerViewMatches = true
    private var managerMatches: LinearLayoutManager? = null
    /**
     * Rows of the matches list; with set-based sports each match contributes five rows.
     */
    private var matchesRecycler = mutableListOf<Item<GroupieViewHolder>>()

    /**
     * Kept index-aligned with matchesRecycler, one entry per row, so refreshGameWithSets can find
     * the rows of a game by position.
     */
    private var matchesItems = mutableListOf<MatchTournament>()
    /**
     * Same build-once flag as the teams list, used for the round-robin results list.
     */
    internal var shouldInitRecyclerViewResults = true
    internal var managerResults: LinearLayoutManager? = null
    internal val resultsRecycler = mutableListOf<Item<GroupieViewHolder>>()

    /**
     * Groups 1 to 8 each have a flag, a manager and an item list like this one. Eight lists cover
     * the largest case, 32 teams in groups of four.
     */
    internal var shouldInitRecyclerViewGroups1 = true
    internal var managerGroups1: LinearLayoutManager? = null
    internal val groups1Recycler = mutableListOf<Item<GroupieViewHolder>>()

    internal var shouldInitRecyclerViewGroups2 = true
    internal var managerGroups2: LinearLayoutManager? = null
    internal val groups2Recycler = mutableListOf<Item<GroupieViewHolder>>()

    internal var shouldInitRecyclerViewGroups3 = true
    internal var managerGroups3: LinearLayoutManager? = null
    internal val groups3Recycler = mutableListOf<Item<GroupieViewHolder>>()

    internal var shouldInitRecyclerViewGroups4 = true
    internal var managerGroups4: LinearLayoutManager? = null
    internal val groups4Recycler = mutableListOf<Item<GroupieViewHolder>>()

    internal var shouldInitRecyclerViewGroups5 = true
    internal var managerGroups5: LinearLayoutManager? = null
    internal val groups5Recycler = mutableListOf<Item<GroupieViewHolder>>()

    internal var shouldInitRecyclerViewGroups6 = true
    internal var managerGroups6: LinearLayoutManager? = null
    internal val groups6Recycler = mutableListOf<Item<GroupieViewHolder>>()

    internal var shouldInitRecyclerViewGroups7 = true
    internal var managerGroups7: LinearLayoutManager? = null
    internal val groups7Recycler = mutableListOf<Item<GroupieViewHolder>>()

    internal var shouldInitRecyclerViewGroups8 = true
    internal var managerGroups8: LinearLayoutManager? = null
    internal val groups8Recycler = mutableListOf<Item<GroupieViewHolder>>()

    /**
     * True while the picker serves the poster, false while it serves a sponsor slot. It picks the
     * crop aspect ratio and the storage folder of the upload.
     */
    private var imagePickerPoster = true
    /**
     * Cropped image waiting for upload, set from the crop result.
     */
    private var imageToUpload: Uri? = null
    /**
     * 0 for the poster, 1 to 3 for the sponsor slot being replaced; read when the crop finishes.
     */
    private var selectedSponsor = 0

    /**
     * Bound in onViewCreated, so any method touching views must run after that.
     */
    internal lateinit var tournament: TournamentFragmentBinding
    /**
     * Context captured in onViewCreated and passed to dialogs, layout managers and list rows.
     */
    internal var tournamentContext: Context? = null

    /**
     * Set from sportsWithSets in setupMatches. Every bracket-filling method reads it to choose
     * between the stored winner field and a comparison of resultTeam1 with resultTeam2.
     */
    internal var sportWithSets = false
    /**
     * Resolved once in onCreate, so emptyTeamsMatchesPlayers can set the label without calling
     * getString again.
     */
    private var waitTeamsLabel: String = ""
    private var createMatchesLabelPlayer: String = ""

    //----------------------------------------onCreate-------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both labels are read here, once the fragment has its resources, and kept in fields for
        // later use.
        waitTeamsLabel = getString(R.string.wait_teams_label)
        createMatchesLabelPlayer = getString(R.string.create_matches_label_player)

        // AndroidX requires activity-result launchers to be registered before the fragment is
        // started. That is why both are created in onCreate rather than when a button is tapped.
        selectPictureLauncher =
            registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
                if (uri != null) {
                    // Every picked image is cropped first. imagePickerPoster, set before the
                    // picker opened, decides the aspect ratio. A null Uri means the picker was
                    // dismissed, and nothing happens.
                    startCrop(uri)
                }
            }

        // A successful crop is uploaded either as the poster or into the sponsor slot recorded in
        // selectedSponsor.
        cropImage =
            registerForActivityResult(CropImageContract()) { result: CropImageView.CropResult ->
                if (result.isSuccessful) {
                    imageToUpload = result.uriContent!!
                    // imagePickerPoster still holds the value set by the dialog that opened the
                    // picker, so it routes the upload.
                    if (imagePickerPoster) {
                        uploadProfileImagesToFireStorage(imageToUpload!!)
                    } else {
                        // Hide the sponsor slot being replaced while its image uploads
                        when (selectedSponsor) {
                            1 -> {
                                tournament.sponsor1.visibility = View.INVISIBLE
                            }
                            2 -> {
                                tournament.sponsor2.visibility = View.INVISIBLE
                            }
                            3 -> {
                                tournament.sponsor3.visibility = View.INVISIBLE
                            }
                        }
                        // The slot number doubles as the upload index, so slot 2 writes the
                        // sponsor2 field and refreshes sponsor2Image.
                        uploadProfileImagesToFireStorage(imageToUpload!!, selectedSponsor)
                    }

                } else {
                    // A failed or cancelled crop is only logged. No upload starts, but a sponsor
                    // placeholder hidden just above stays hidden.
                    analytics("err_crop_tournament_images_android")
                }
            }

    }




    /**
     * Only inflates the layout; binding and all setup wait for onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.tournament_fragment, container, false)
    }

    /**
     * Runs the whole setup in a fixed order: binding, resolving the game, tab selection, the
     * matches listener, poster and sponsor views by role, click and tab handlers, and finally the
     * back callback.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept for hiding the keyboard and anchoring snackbars, both of which need a view from
        // this screen.
        currentView = view
        tournament = TournamentFragmentBinding.bind(view)
        tournamentContext = context
        // Captured now because later callbacks use it for Glide, dialogs and the bottom
        // navigation.
        fragmentActivity = requireActivity()

        // Only the fetchGame callback sets this flag. The check after the call returns early when
        // that callback has already reported a result that is not a Game.
        var closeFragment = false
        if (!::game.isInitialized) {
            if (gameId != "") {
                fetchGame(gameId) {
                    if(it !is Game) closeFragment = true
                    else game = it
                }
            }
            else {
                // With no game and no id to fetch it, the screen is popped. Returning stops the
                // rest of the setup from touching the uninitialized game.
                handleBtnBack()
                return
            }
            if(closeFragment) return
        }

        // Keeps gameId equal to the loaded game's id.
        gameId = game.id
        // For example "2v2" gives the character '2' and then 2. toIntOrNull cannot fail on a
        // single digit, and a type with no digit falls back to 2.
        playersPerTeam = game.type.firstOrNull { it.isDigit() }?.toString()?.toIntOrNull() ?: 2

        // Must come after game is set, because it starts match loading and decides which selector
        // is visible.
        configureTournamentSelector()

        // Listens to every change in the matches subcollection. Only MODIFIED changes are acted
        // on; any other change type ends the loop for the current snapshot.
        val homeActivityListener = DBRefs.gamesRef.document(game.id).collection("matches")
            .addSnapshotListener { snapshot, _ ->
                if(snapshot == null) return@addSnapshotListener

                // A null snapshot, as delivered with a listener error, has already returned.
                // Otherwise each document change is examined in order.
                for (dc in snapshot.documentChanges) {
                    val match = dc.document.data
                    when (dc.type) {
                        DocumentChange.Type.MODIFIED -> {
                            // Missing fields default to no winner, no editor and not a sub-game
                            // update, so a bare document is treated as an unscored change made by
                            // someone else.
                            val winner = match["winner"] as? Long ?: 0
                            val editedBy = match["editedBy"] as? String ?: ""
                            val subGameUpdate = match["subGameUpdate"] as? Boolean ?: false
                            // A change by another user that is not a sub-game update takes this
                            // branch. This user's own edits and sub-game updates go to the else
                            // branch.
                            if(editedBy != currentUser.uid && !subGameUpdate) {
                                // Only the organizer checks for half-entered sets, so a score
                                // another editor is still typing does not reload the organizer's
                                // list mid-entry.
                                if(game.createdBy == currentUser.uid) {
                                    // 999 stands for an absent set score. A set counts as
                                    // half-entered when exactly one side has a value.
                                    val resultTeam1Set1 = match["resultTeam1Set1"] as? Long ?: 999
                                    val resultTeam2Set1 = match["resultTeam2Set1"] as? Long ?: 999
                                    val resultTeam1Set2 = match["resultTeam1Set2"] as? Long ?: 999
                                    val resultTeam2Set2 = match["resultTeam2Set2"] as? Long ?: 999
                                    val resultTeam1Set3 = match["resultTeam1Set3"] as? Long ?: 999
                                    val resultTeam2Set3 = match["resultTeam2Set3"] as? Long ?: 999
                                    val resultTeam1Set4 = match["resultTeam1Set4"] as? Long ?: 999
                                    val resultTeam2Set4 = match["resultTeam2Set4"] as? Long ?: 999
                                    val resultTeam1Set5 = match["resultTeam1Set5"] as? Long ?: 999
                                    val resultTeam2Set5 = match["resultTeam2Set5"] as? Long ?: 999

                                    // Example: resultTeam1Set1 = 21 with resultTeam2Set1 missing
                                    // gives 21 and 999, so match1 is true and the change is
                                    // skipped. Both scores present, or both missing, give false.
                                    val match1 = (resultTeam1Set1.toInt() == 999 && resultTeam2Set1.toInt() != 999) ||
                                                (resultTeam2Set1.toInt() == 999 && resultTeam1Set1.toInt() != 999)
                                    val match2 = (resultTeam1Set2.toInt() == 999 && resultTeam2Set2.toInt() != 999) ||
                                            (resultTeam2Set2.toInt() == 999 && resultTeam1Set2.toInt() != 999)
                                    val match3 = (resultTeam1Set3.toInt() == 999 && resultTeam2Set3.toInt() != 999) ||
                                            (resultTeam2Set3.toInt() == 999 && resultTeam1Set3.toInt() != 999)
                                    val match4 = (resultTeam1Set4.toInt() == 999 && resultTeam2Set4.toInt() != 999) ||
                                            (resultTeam2Set4.toInt() == 999 && resultTeam1Set4.toInt() != 999)
                                    val match5 = (resultTeam1Set5.toInt() == 999 && resultTeam2Set5.toInt() != 999) ||
                                            (resultTeam2Set5.toInt() == 999 && resultTeam1Set5.toInt() != 999)

                                    // A set with only one team's score is still being entered
                                    if(match1 || match2 || match3 || match4 || match5) continue
                                }

                                // Reloads for the organizer on any such change, or for anyone once
                                // a winner is set, but at most once per second. A stored reload
                                // 1500 ms ago gives 1 and reloads; one 900 ms ago gives 0 and
                                // skips.
                                if((game.createdBy == currentUser.uid || winner > 0) &&
                                    (Date().time - prefs?.reloadedTournamentMatches!!.toLong()) / 1000 >= 1) {

                                    // The timestamp is written before the reload, so a burst of
                                    // modifications within the same second triggers only one
                                    // refresh.
                                    prefs?.reloadedTournamentMatches = Date().time
                                    // Standings and all nine result lists are emptied so the
                                    // refresh rebuilds them from the new match data instead of
                                    // appending to old rows.
                                    results.clear()
                                    resultsGroups.clear()
                                    resultsRecycler.clear()
                                    groups1Recycler.clear()
                                    groups2Recycler.clear()
                                    groups3Recycler.clear()
                                    groups4Recycler.clear()
                                    groups5Recycler.clear()
                                    groups6Recycler.clear()
                                    groups7Recycler.clear()
                                    groups8Recycler.clear()
                                    // Rebuilds the match list from Firestore.
                                    refreshMatches()
                                }
                            }
                            else {
                                // A change by this user, or a sub-game update, reloads only for
                                // users other than the organizer, only once a winner is recorded,
                                // and under the same one-second throttle.
                                if (winner > 0 && game.createdBy != currentUser.uid) {
                                    if ((Date().time - prefs?.reloadedTournamentMatches!!.toLong()) / 1000 >= 1) {
                                        prefs?.reloadedTournamentMatches = Date().time
                                        results.clear()
                                        resultsGroups.clear()
                                        resultsRecycler.clear()
                                        groups1Recycler.clear()
                                        groups2Recycler.clear()
                                        groups3Recycler.clear()
                                        groups4Recycler.clear()
                                        groups5Recycler.clear()
                                        groups6Recycler.clear()
                                        groups7Recycler.clear()
                                        groups8Recycler.clear()
                                        refreshMatches()
                                    }
                                }
                            }
                        }
                        else -> break
                    }
                }
            }
        // Stored in the shared list so handleBtnBack and openFriendChat can remove it when this
        // screen closes.
        tournamentsListeners?.add(homeActivityListener)

        // The scoreboard button appears only for future games whose matches exist and whose sport
        // has a scoreboard.
        if (game.matchesCreated && game.future && sportsWithScoreboard.contains(game.sport))
            tournament.btnScoreboard.visibility = View.VISIBLE

        // Both contact buttons open the same organizer chat.
        tournament.chatOrganizerTeams.setOnClickListener { contactOrganizer() }
        tournament.chatOrganizerMatches.setOnClickListener { contactOrganizer() }

        // The organizer sees editable sponsor slots; other users only see slots that already have
        // an image.
        if (game.createdBy == currentUser.uid) {
            // The condition reduces to a past game with no poster. The organizer sees the poster
            // button for any future game, or for a past one that already has a poster.
            tournament.btnPosterText.visibility = if (!game.future && (!game.future && game.publicPicture == "")) INVISIBLE else VISIBLE
            tournament.sponsor1.visibility = View.VISIBLE
            tournament.sponsor2.visibility = View.VISIBLE
            tournament.sponsor3.visibility = View.VISIBLE

            // An empty slot shows the tappable placeholder for uploading. A filled slot loads the
            // image with 8-pixel rounded corners and hides the placeholder.
            if (game.sponsor1 == "") tournament.sponsor1Image.visibility = INVISIBLE
            else {
                Glide.with(fragmentActivity)
                    .load(game.sponsor1).transform(RoundedCorners(8))
                    .into(tournament.sponsor1Image)
                tournament.sponsor1.visibility = INVISIBLE
                tournament.sponsor1Image.visibility = VISIBLE
            }

            if (game.sponsor2 == "") tournament.sponsor2Image.visibility = INVISIBLE
            else {
                Glide.with(fragmentActivity)
                    .load(game.sponsor2).transform(RoundedCorners(8))
                    .into(tournament.sponsor2Image)
                tournament.sponsor2.visibility = INVISIBLE
                tournament.sponsor2Image.visibility = VISIBLE
            }

            if (game.sponsor3 == "") tournament.sponsor3Image.visibility = INVISIBLE
            else {
                Glide.with(fragmentActivity)
                    .load(game.sponsor3).transform(RoundedCorners(8))
                    .into(tournament.sponsor3Image)
                tournament.sponsor3.visibility = INVISIBLE
                tournament.sponsor3Image.visibility = VISIBLE
            }

            // Placeholder and image both route to clickSponsor, so the organizer can manage a slot
            // whichever view is showing.
            tournament.sponsor1.setOnClickListener { clickSponsor(1) }
            tournament.sponsor2.setOnClickListener { clickSponsor(2) }
            tournament.sponsor3.setOnClickListener { clickSponsor(3) }
            tournament.sponsor1Image.setOnClickListener { clickSponsor(1) }
            tournament.sponsor2Image.setOnClickListener { clickSponsor(2) }
            tournament.sponsor3Image.setOnClickListener { clickSponsor(3) }

            // The organizer can edit details only for future games before the matches are created.
            tournament.btnDetailsText.visibility = if (game.future && !game.matchesCreated) VISIBLE else INVISIBLE

        }
        else {
            // Other users get the poster button only when there is a poster to view.
            tournament.btnPosterText.visibility = if (game.publicPicture == "") INVISIBLE else VISIBLE

            // A filled slot shows its image, which opens a link only when one is stored. An empty
            // slot is GONE, so it takes no space in the layout.
            if(game.sponsor1 != "") {
                tournament.sponsor1.visibility = INVISIBLE
                tournament.sponsor1Image.visibility = View.VISIBLE
                Glide.with(fragmentActivity)
                    .load(game.sponsor1).transform(RoundedCorners(8))
                    .into(tournament.sponsor1Image)

                if(game.sponsor1Link != "") tournament.sponsor1Image.setOnClickListener { goToSponsorLink(1) }
            }
            else {
                tournament.sponsor1.visibility = GONE
                tournament.sponsor1Image.visibility = GONE
            }

            if(game.sponsor2 != "") {
                tournament.sponsor2.visibility = INVISIBLE
                tournament.sponsor2Image.visibility = View.VISIBLE
                Glide.with(fragmentActivity)
                    .load(game.sponsor2).transform(RoundedCorners(8))
                    .into(tournament.sponsor2Image)

                if(game.sponsor2Link != "") tournament.sponsor2Image.setOnClickListener { goToSponsorLink(2) }
            }
            else {
                tournament.sponsor2.visibility = GONE
                tournament.sponsor2Image.visibility = GONE
            }

            if(game.sponsor3 != "") {
                tournament.sponsor3.visibility = INVISIBLE
                tournament.sponsor3Image.visibility = View.VISIBLE
                Glide.with(fragmentActivity)
                    .load(game.sponsor3).transform(RoundedCorners(8))
                    .into(tournament.sponsor3Image)

                if(game.sponsor3Link != "") tournament.sponsor3Image.setOnClickListener { goToSponsorLink(3) }
            }
            else {
                tournament.sponsor3.visibility = GONE
                tournament.sponsor3Image.visibility = GONE
            }

            // Other users see the details button only when there is a subtitle to read.
            tournament.btnDetailsText.visibility = if (game.future && !game.matchesCreated && game.subtitle != "") VISIBLE else INVISIBLE
        }

        // The on-screen back button and the system back press both end in handleBtnBack.
        tournament.btnBack.setOnClickListener { handleBtnBack() }

        tournament.btnScoreboard.setOnClickListener { openScoreboard() }
        tournament.btnPosterText.setOnClickListener { goToPoster(tournament.btnPosterText) }
        tournament.btnDetailsText.setOnClickListener { goToDetails(tournament.btnDetailsText) }
        // Both team-count labels open the same picker.
        tournament.selectTeamLabel.setOnClickListener { showNumberPickerDialog() }
        tournament.selectTeamLabelMatches.setOnClickListener { showNumberPickerDialog() }

        // Selector 1, used for team group tournaments, has the tabs teams, matches and groups.
        tournament.tournamentsSelector1.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                when (tab?.position) {
                    0 -> showTeams()
                    1 -> showMatches()
                    2 -> showGroups()
                }
            }
            override fun onTabUnselected(tab: Tab?) {}
            override fun onTabReselected(tab: Tab?) {}
        })

        // Selector 2, used for 1v1 round robin, has the tabs matches and results.
        tournament.tournamentsSelector2.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                when (tab?.position) {
                    0 -> showMatches()
                    1 -> showResults()
                }
            }
            override fun onTabUnselected(tab: Tab?) {}
            override fun onTabReselected(tab: Tab?) {}
        })

        // Selector 3, used for 1v1 group tournaments, has the tabs matches and groups.
        tournament.tournamentsSelector3.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                when (tab?.position) {
                    0 -> showMatches()
                    1 -> showGroups()
                }
            }
            override fun onTabUnselected(tab: Tab?) {}
            override fun onTabReselected(tab: Tab?) {}
        })

        // Selector 4, used for team round robin, has the tabs teams, matches and results.
        tournament.tournamentsSelector4.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                when (tab?.position) {
                    0 -> showTeams()
                    1 -> showMatches()
                    2 -> showResults()
                }
            }
            override fun onTabUnselected(tab: Tab?) {}
            override fun onTabReselected(tab: Tab?) {}
        })

        // Selector 5, used for team knockout, has the tabs teams and matches.
        tournament.tournamentsSelector5.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                when (tab?.position) {
                    0 -> showTeams()
                    1 -> showMatches()
                }
            }
            override fun onTabUnselected(tab: Tab?) {}
            override fun onTabReselected(tab: Tab?) {}
        })

        // Registered against viewLifecycleOwner, so the callback is dropped with this view and
        // cannot outlive the screen.
        val callback = object : OnBackPressedCallback(true) { // true indicates the callback is enabled by default
            override fun handleOnBackPressed() {
                handleBtnBack()
            }
        }
        val dispatcher = requireActivity().onBackPressedDispatcher
        dispatcher.addCallback(viewLifecycleOwner, callback)
    }

    /**
     * Root view from onViewCreated, used for hiding the keyboard and anchoring snackbars.
     */
    private lateinit var currentView: View
    /**
     * Set in onViewCreated; used for Glide, fragment transactions and finding the bottom
     * navigation.
     */
    lateinit var fragmentActivity: FragmentActivity
    // The sponsor-link edits keep this screen's game in step with the saved one.
    private val bindingGame get() = this

    /**
     * Maps game.type and tournamentType to one visible selector. 1v1 uses selector 2 for round
     * robin or 3 for groups. Other types use 4, 1 or 5 for round robin, groups or knockout. Every
     * path ends by loading matches and showing the matches view.
     */
    private fun configureTournamentSelector() {
        when (game.type) {
            "1v1" -> {
                when (game.tournamentType) {
                    0 -> {
                        tournament.tournamentsSelector2.isVisible = true
                    }

                    1 -> {
                        tournament.tournamentsSelector3.isVisible = true
                        // Group formats also need the group count for their standings.
                        loadGroups()
                    }

                    else -> {
                        tournament.tournamentsSelector1.isVisible = false
                        tournament.tournamentsSelector2.isVisible = false
                        tournament.tournamentsSelector3.isVisible = false
                        tournament.tournamentsSelector4.isVisible = false
                        tournament.tournamentsSelector5.isVisible = false
                    }
                }
                // 1v1 games have no teams tab, so only matches are loaded.
                setupMatches()
                showMatches()
            }
            else -> { //not-1v1
                when (game.tournamentType) {
                    0 -> { //round robin
                        tournament.tournamentsSelector4.isVisible = true
                    }

                    1 -> { //groups
                        tournament.tournamentsSelector1.isVisible = true
                        loadGroups()
                    }

                    2 -> { //knockout
                        tournament.tournamentsSelector5.isVisible = true
                    }
                }
                showMatches()
                // Team games also build the teams list; this runs right after the matches view is
                // shown, while the match load starts afterwards.
                loadTeams()
                setupMatches()
            }
        }
    }

    /**
     * Shows the teams view and hides the other three. Every selector that has a teams tab, which
     * is index 0 in selectors 1, 4 and 5, is then moved onto it.
     */
    private fun showTeams() {
        hideKeyboard(tournamentContext, currentView)
        tournament.teamsView.isVisible = true

        tournament.matchesView.isInvisible = true
        tournament.scrollViewResults.isInvisible = true
        tournament.scrollViewGroups.isInvisible = true

        // Selecting a tab fires onTabSelected, which calls showTeams again. The second round finds
        // each tab already selected; TabLayout reports that through the empty onTabReselected, so
        // the calls stop there.
        tournament.tournamentsSelector1.getTabAt(0)?.select()
        tournament.tournamentsSelector4.getTabAt(0)?.select()
        tournament.tournamentsSelector5.getTabAt(0)?.select()
    }

    /**
     * Matches is tab 1 in selectors 1, 4 and 5 and tab 0 in selectors 2 and 3, so every selector
     * ends on its matches tab whichever one is visible.
     */
    private fun showMatches() {
        hideKeyboard(tournamentContext, currentView)
        tournament.matchesView.isVisible = true

        tournament.teamsView.isInvisible = true
        tournament.scrollViewResults.isInvisible = true
        tournament.scrollViewGroups.isInvisible = true

        tournament.tournamentsSelector1.getTabAt(1)?.select()
        tournament.tournamentsSelector2.getTabAt(0)?.select()
        tournament.tournamentsSelector3.getTabAt(0)?.select()
        tournament.tournamentsSelector4.getTabAt(1)?.select()
        tournament.tournamentsSelector5.getTabAt(1)?.select()
    }

    /**
     * Results exist only in selector 2 (tab 1) and selector 4 (tab 2).
     */
    private fun showResults() {
        hideKeyboard(tournamentContext, currentView)
        tournament.scrollViewResults.isVisible = true

        tournament.teamsView.isInvisible = true
        tournament.matchesView.isInvisible = true
        tournament.scrollViewGroups.isInvisible = true

        tournament.tournamentsSelector2.getTabAt(1)?.select()
        tournament.tournamentsSelector4.getTabAt(2)?.select()
    }

    /**
     * Groups exist only in selector 1 (tab 2) and selector 3 (tab 1).
     */
    private fun showGroups() {
        hideKeyboard(tournamentContext, currentView)
        tournament.scrollViewGroups.isVisible = true

        tournament.teamsView.isInvisible = true
        tournament.matchesView.isInvisible = true
        tournament.scrollViewResults.isInvisible = true
        tournament.tournamentsSelector1.getTabAt(2)?.select()
        tournament.tournamentsSelector3.getTabAt(1)?.select()
    }



    /**
     * Lets the organizer pick a team count from 4 to 32, starting at the current value, and saves
     * it together with the number of people needed.
     */
    private fun showNumberPickerDialog() {
        var numberTeamSelected = 0
        val numberPicker = NumberPicker(tournamentContext)
        numberPicker.minValue = 4
        numberPicker.maxValue = 32
        numberPicker.value = game.numberOfTeams
        var dialogTitle = getString(R.string.number_of_teams)
        // 1v1 round robin uses the plural-teams title, with a blank where other screens put the
        // current count.
        if(game.type == "1v1" && game.tournamentType == 0){
            dialogTitle = getString(R.string.number_of_teams_teams," ")
        }

        val builder = AlertDialog.Builder(tournamentContext)
        builder.setTitle(dialogTitle)
        builder.setView(numberPicker)
        // The screen is popped before the write starts, so the new count shows up the next time
        // the tournament opens.
        builder.setPositiveButton(getString(R.string.select)) { dialog, which ->
            numberTeamSelected = numberPicker.value
            handleBtnBack()
            // Save this info in the game document
            val teamsUpdate = mapOf(
                "numberOfTeams" to numberTeamSelected,
                "peopleNeeded" to playersPerTeam * numberTeamSelected
            )
            // peopleNeeded is playersPerTeam × teams, for example 2 × 8 = 16. The write is not
            // awaited, and a failure is not reported to the user.
            DBRefs.gamesRef.document(game.id).update(teamsUpdate)
            dialog.dismiss()
        }
        // Later only closes the dialog; nothing is saved.
        builder.setNegativeButton(getString(R.string.later)) { dialog, _ ->
            dialog.cancel()
        }
        builder.show()
    }

    /**
     * Removes every listener in the shared tournamentsListeners list, not only this screen's, then
     * leaves and restores the bottom navigation and the pan soft-input mode.
     */
    private fun handleBtnBack() {
        // Remove all of the snapshot listeners
        for (listener in tournamentsListeners.orEmpty()) {
            listener?.remove()
        }
        hideKeyboard(tournamentContext, currentView)
        // Returns to the previous fragment
        parentFragmentManager.popBackStack()
        // Makes the BottomNavigationView visible
        val bottomNavigationView: BottomNavigationView = requireActivity().findViewById(R.id.bottom_navigation)
        bottomNavigationView.isVisible = true
        // Makes soft input bar regular
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    /**
     * Adds the scoreboard on top of this hidden fragment with a back-stack entry, so back returns
     * here. The bottom navigation is hidden for the full-screen view.
     */
    private fun openScoreboard() {
        // Opens the scoreboard over the full screen
        val activity = parentFragmentManager.beginTransaction()
        activity.add(R.id.full_fragment_container, Scoreboard())
        activity.hide(this)
        activity.addToBackStack(null)
        activity.commit()
        val bottomNavigationView: BottomNavigationView = fragmentActivity.findViewById(R.id.bottom_navigation)
        bottomNavigationView.isInvisible = true
    }

    /**
     * Locks the tournament once its matches exist. It sets isFullyBooked and matchesCreated in
     * Firestore and locally, rebuilds the teams list for team games, notifies accepted players and
     * declines the other requests.
     */
    fun setTournamentFull(){
        DBRefs.gamesRef.document(game.id).update(
            mapOf("isFullyBooked" to true,
                "matchesCreated" to true,)
        )
        game.matchesCreated = true
        if(game.type != "1v1") {
            // Forcing a fresh adapter makes the teams list rebuild with the updated game.
            shouldInitRecyclerViewTeams = true
            refreshTeams()
        }
        sendNotificationForCreatedMatches()
        // Cancel all pending requests
        DBRefs.gamesRef.document(game.id).collection("participants").whereNotEqualTo("tournamentRequest", 1).get().addOnSuccessListener { snapshot ->
            for(participant in snapshot){
                // whereNotEqualTo leaves out documents without a tournamentRequest field. Only
                // participants holding some other request value are set to not attending, request
                // 2 and not playing, and lose the game from their own games collection.
                DBRefs.gamesRef.document(game.id).collection("participants").document(participant.id).update(
                    mapOf("attending" to false, "tournamentRequest" to 2, "willPlay" to false)
                )
                DBRefs.usersRef.document(participant.id).collection("games").document(game.id).delete()
            }
        }
    }

    /**
     * Notifies each participant who is attending with an accepted request (tournamentRequest 1).
     * Each user document is read and handed to the listener built by the two-argument
     * sendNotificationForCreatedMatches.
     */
    private fun sendNotificationForCreatedMatches(){
        for(participant in game.participants ?: ArrayList()) {
            if (participant.attending && participant.tournamentRequest == 1) {
                val participantId = participant.participantId
                DBRefs.usersRef.document(participantId).get().addOnSuccessListener(sendNotificationForCreatedMatches(participantId, this))
            }

        }
    }

    /**
     * Stamps the end time and starts the point assignment for the format. The timestamp write is
     * not awaited.
     */
    fun completeTournament() {
        // Formatted in UTC as "yyyy-MM-dd HH:mm", so the stored end time does not depend on the
        // device's time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val currentTimeNow = sdf.format(Date())
        DBRefs.gamesRef.document(game.id).update(mapOf("utcEndDayTime" to currentTimeNow))
        // 0 is round robin, 1 groups and 2 knockout; any other value only stamps the time.
        when (game.tournamentType) {
            0 -> assignOutyPointsRoundRobin()
            1 -> assignOutyPointsGroups()
            2 -> assignOutyPointsKnockout()
        }

    }


    /**
     * Extends pointsDistribution to one value per finishing position, then starts scoring from
     * every match that has a winner.
     */
    private fun assignOutyPointsRoundRobin() {
        var numberOfTeams = game.numberOfTeams
        var resultsPoints = mutableListOf<Result>()
        // Up to 4 teams use the four starting values as they are.
        if (numberOfTeams > 4) {
            // With 12 teams, positions from index 7 onward get 1 point each, and 12/2 − 3 = 3
            // descending values fill the gap after the first four.
            val positionToAssignFromHere = numberOfTeams / 2 + 1
            val ascendPointsSteps = numberOfTeams / 2 - 3

            if (ascendPointsSteps > 0) {
                // With a single step only the first value (5) is used, so no spacing is needed
                val step = if (numberOfTeams / 2 - 4 > 0) 3.0 / (numberOfTeams / 2 - 4) else 0.0
                // With 12 teams the spacing is 3.0 / (6 − 4) = 1.5, giving round(5.0) = 5,
                // round(3.5) = 4 and round(2.0) = 2; kotlin.math.round rounds halves to the even
                // neighbour. The list becomes 15, 12, 10, 8, 5, 4, 2 followed by five 1s.
                for (i in 0 until ascendPointsSteps) {
                    val add = round(5 - i * step).toInt()
                    pointsDistribution.add(add)
                }
            }
            // Fills the lower half with 1 point each. With 8 teams the list becomes 15, 12, 10, 8,
            // 5, 1, 1, 1; with 6 teams it becomes 15, 12, 10, 8, 1, 1.
            for (i in positionToAssignFromHere until numberOfTeams) {
                pointsDistribution.add(1)
            }
        }
        // In 1v1 games each accepted, attending player is a team, so the count comes from the
        // participants. Null participants fall back to 8.
        if (game.type == "1v1") {
            numberOfTeams = game.participants?.count {
                it.attending && it.willPlay && it.tournamentRequest == 1
            } ?: 8
        }
        // One zeroed Result per team number from 1 to n, which the handler fills from the scored
        // matches.
        for (i in 1..numberOfTeams) {
            resultsPoints.add(
                Result(
                    teamNumber = i,
                    wins = 0,
                    pointsFavour = 0,
                    pointsAgainst = 0,
                    pointsDifference = 0,
                    pointsClassification = 0,
                    finalPositionPoints = 0
                )
            )
        }
        // Only matches with a winner are read. The list travels in a Ref.ObjectRef holder, so
        // MatchScoreSnapshotHandler receives a reference through which the list object itself can
        // be replaced.
        DBRefs.gamesRef.document(game.id).collection("matches")
            .whereGreaterThan("winner", 0)
            .get()
            .addOnSuccessListener(MatchScoreSnapshotHandler(Ref.ObjectRef<MutableList<Result>>().also { it.element = resultsPoints }, this))
    }


    /**
     * Builds group standings for points from all group matches and ranks them across groups. It
     * then hands off to the knockout steps, which move the finishers to the head of the list.
     */
    private fun assignOutyPointsGroups() {
        val numberOfTeams = game.numberOfTeams
        resultsGroupsPoints = mutableListOf()
        // Every team starts at zero with group 0 until a match places it.
        for (i in 1..numberOfTeams) {
            resultsGroupsPoints.add(
                ResultGroup(
                    teamNumber = i,
                    groupNumber = 0,
                    played = 0, wins = 0, draws = 0, pointsDifference = 0,
                    totalPoints = 0, finalPositionPoints = 0
                )
            )
        }
        DBRefs.gamesRef.document(game.id).collection("matches")
            .whereGreaterThan("group", 0)
            .get()
            .addOnSuccessListener { querySnapshot ->
                if (querySnapshot.documents.isNotEmpty()) {
                    for (matchDocument in querySnapshot.documents) {
                        val data = matchDocument.data
                        // Missing team fields default to teams 1 and 2 and a missing group to 1,
                        // so such a document still updates those entries.
                        val team1 = (data?.get("team1") as? Long)?.toInt() ?: 1
                        val team2 = (data?.get("team2") as? Long)?.toInt() ?: 2
                        val winner = (data?.get("winner") as? Long)?.toInt() ?: 0
                        val team1Points = (data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                        val team2Points = (data?.get("pointsTeam2") as? Long)?.toInt() ?: 0
                        val group = (data?.get("group") as? Long)?.toInt() ?: 1

                        var posTeam1 =
                            resultsGroupsPoints.indexOfFirst { it.teamNumber == team1 }
                        var posTeam2 =
                            resultsGroupsPoints.indexOfFirst { it.teamNumber == team2 }
                        if (posTeam1 != -1 && posTeam1 < resultsGroupsPoints.size && posTeam2 != -1 && posTeam2 < resultsGroupsPoints.size) {
                            resultsGroupsPoints[posTeam1].groupNumber = group
                            resultsGroupsPoints[posTeam2].groupNumber = group
                            // A winner of 0 means the match is unplayed; such a match only records
                            // the group of both teams.
                            if (winner != 0) {
                                resultsGroupsPoints[posTeam1].played = resultsGroupsPoints[posTeam1].played + 1
                                resultsGroupsPoints[posTeam2].played = resultsGroupsPoints[posTeam2].played + 1

                                // The difference uses pointsTeam1 and pointsTeam2; a 2–1 result
                                // adds +1 to team 1 and −1 to team 2.
                                resultsGroupsPoints[posTeam1].pointsDifference =
                                    resultsGroupsPoints[posTeam1].pointsDifference + (team1Points - team2Points)
                                resultsGroupsPoints[posTeam2].pointsDifference =
                                    resultsGroupsPoints[posTeam2].pointsDifference + (team2Points - team1Points)
                                if (winner == team1) {
                                    updateResultsForWin(
                                        resultsGroupsPoints[posTeam1],
                                        resultsGroupsPoints[posTeam2]
                                    )
                                } else if (winner == team2) {
                                    updateResultsForWin(
                                        resultsGroupsPoints[posTeam2],
                                        resultsGroupsPoints[posTeam1]
                                    )
                                } else if (game.sport in listOf("beachsoccer", "football")) {
                                    resultsGroupsPoints[posTeam1].draws =
                                        resultsGroupsPoints[posTeam1].draws + 1
                                    resultsGroupsPoints[posTeam2].draws =
                                        resultsGroupsPoints[posTeam2].draws + 1
                                    resultsGroupsPoints[posTeam1].totalPoints =
                                        resultsGroupsPoints[posTeam1].totalPoints + 1
                                    resultsGroupsPoints[posTeam2].totalPoints =
                                        resultsGroupsPoints[posTeam2].totalPoints + 1
                                }
                            }
                        }
                    }

                    // Ranks all teams together, not per group: points first, then draws, wins and
                    // difference, and the lower group number first on a full tie.
                    resultsGroupsPoints = resultsGroupsPoints.sortedWith(
                        compareByDescending<ResultGroup> { it.totalPoints }
                            .thenByDescending { it.draws }
                            .thenByDescending { it.wins }
                            .thenByDescending { it.pointsDifference }
                            .thenBy { it.groupNumber }).toMutableList()

                    // 32 teams go through assignRoundOf8Points on an IO coroutine; other counts
                    // continue with step 2 right away.
                    if (numberOfTeams == 32) {
                        lifecycleScope.launch(Dispatchers.IO) {
                            assignRoundOf8Points(numberOfTeams)
                        }
                    } else {
                        pointsGroupsStep2(numberOfTeams)
                    }
                }

            }

    }


    /**
     * Step 2: for counts other than 8, the quarterfinal losers are read and placed into the
     * standings with their match points as finishing points. 8 teams skip straight to step 3.
     */
    internal fun pointsGroupsStep2(numberOfTeams: Int) {
        if (numberOfTeams != 8) {
            val teamsToAdd = mutableListOf<ResultKnockoutPoint>()
            lifecycleScope.launch(Dispatchers.IO) {
                val quarterFinalMatches = try {
                    DBRefs.gamesRef.document(game.id).collection("matches")
                        .whereEqualTo("type", "quarterfinal").get().await()
                } catch (e: Exception) {
                    // A failed query ends the coroutine, so steps 3 and 4 do not run.
                    return@launch
                }
                for (document in quarterFinalMatches.documents) {
                    val data = document.data
                    val team1 = (data?.get("team1") as? Long)?.toInt() ?: 0
                    val team1Points = (data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                    val team2 = (data?.get("team2") as? Long)?.toInt() ?: 0
                    val team2Points = (data?.get("pointsTeam2") as? Long)?.toInt() ?: 0
                    // The side with fewer points is the loser; on equal points team 1 is taken as
                    // the loser.
                    if (team1Points > team2Points) {
                        teamsToAdd += ResultKnockoutPoint(
                            teamNumber = team2,
                            totalPoints = team2Points
                        )
                    } else {
                        teamsToAdd += ResultKnockoutPoint(
                            teamNumber = team1,
                            totalPoints = team1Points
                        )
                    }
                }
                // The standings are changed on the main thread, where the later steps' Firestore
                // callbacks also run.
                withContext(Dispatchers.Main) {

                    // The game's own team count decides the layout here, while the check above
                    // uses the parameter.
                    when (game.numberOfTeams) {
                        // With 4 teams, the first loser's entry is taken out and reinserted at the
                        // head with its finishing points set. An empty loser list only removes
                        // entries for team 0.
                        4 -> {
                            resultsGroupsPoints.removeAll { result ->
                                val firstTeam =
                                    teamsToAdd.firstOrNull()?.teamNumber ?: 0
                                result.teamNumber == firstTeam
                            }
                            if (teamsToAdd.isNotEmpty()) { // Aseguramos que la lista no esté vacía
                                resultsGroupsPoints.add(
                                    0, ResultGroup(
                                        teamNumber = teamsToAdd[0].teamNumber,
                                        groupNumber = 0,
                                        played = 0, wins = 0, draws = 0, pointsDifference = 0,
                                        totalPoints = 0, finalPositionPoints = teamsToAdd[0].totalPoints
                                    )
                                )
                            }
                        }

                        16 -> {
                            // With 16 teams, entries at positions 3, 5, 11 and 13 are removed one
                            // after another, so each removal shifts the list before the next
                            // position is read. The four losers are then inserted at those same
                            // positions in query order.
                            val positionsToRemove = listOf(3, 5, 11, 13)

                            for (position in positionsToRemove) {
                                val teamNumberToRemove =
                                    resultsGroupsPoints.getOrNull(position)?.teamNumber

                                if (teamNumberToRemove != null) {
                                    // Eliminar todos los resultados que coincidan con ese teamNumber
                                    resultsGroupsPoints.removeAll { it.teamNumber == teamNumberToRemove }
                                }
                            }

                            // Añadir los equipos desde teamsToAdd en esas posiciones
                            for ((index, position) in positionsToRemove.withIndex()) {
                                // A missing loser leaves its position unfilled, and the loop moves
                                // on to the next.
                                val teamNumberToAdd =
                                    teamsToAdd.getOrNull(index)?.teamNumber ?: continue
                                val pointsToAdd =
                                    teamsToAdd.getOrNull(index)?.totalPoints ?: continue

                                resultsGroupsPoints.add(
                                    position, ResultGroup(
                                        teamNumber = teamNumberToAdd,
                                        groupNumber = 0,
                                        played = 0,
                                        wins = 0,
                                        draws = 0,
                                        pointsDifference = 0,
                                        totalPoints = 0,
                                        finalPositionPoints = pointsToAdd
                                    )
                                )
                            }

                        }
                    }
                    pointsGroupsStep3()
                }
            }
        } else {
            pointsGroupsStep3()
        }

    }




    /**
     * Step 3 moves the third-place pair to the head. Inserting the loser first and the winner
     * second at index 0 leaves the winner ahead, so a 2–1 win by team 1 gives [team1, team2, …].
     */
    internal fun pointsGroupsStep3() {
        DBRefs.gamesRef.document(game.id).collection("matches")
            .whereEqualTo("type", "third place")
            .get()
            .addOnSuccessListener { querySnapshot ->
                for (matchDocument in querySnapshot.documents) {
                    val data = matchDocument.data
                    val team1 = (data?.get("team1") as? Long)?.toInt() ?: 0
                    val team1Points = (data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                    val team2 = (data?.get("team2") as? Long)?.toInt() ?: 0
                    val team2Points = (data?.get("pointsTeam2") as? Long)?.toInt() ?: 0
                    // Both teams are removed before reinsertion so neither appears twice.
                    resultsGroupsPoints.removeAll { it.teamNumber == team1 }
                    resultsGroupsPoints.removeAll { it.teamNumber == team2 }
                    if (team1Points > team2Points) {
                        resultsGroupsPoints.add(
                            0, ResultGroup(
                                teamNumber = team2,
                                groupNumber = 0,
                                played = 0, wins = 0, draws = 0, pointsDifference = 0,
                                totalPoints = 0, finalPositionPoints = team2Points
                            )
                        )
                        resultsGroupsPoints.add(
                            0, ResultGroup(
                                teamNumber = team1,
                                groupNumber = 0,
                                played = 0, wins = 0, draws = 0, pointsDifference = 0,
                                totalPoints = 0, finalPositionPoints = team1Points
                            )
                        )
                    } else {
                        // On equal points this branch runs, so team 2 ends ahead of team 1.
                        resultsGroupsPoints.add(
                            0, ResultGroup(
                                teamNumber = team1,
                                groupNumber = 0,
                                played = 0, wins = 0, draws = 0, pointsDifference = 0,
                                totalPoints = 0, finalPositionPoints = team1Points
                            )
                        )
                        resultsGroupsPoints.add(
                            0, ResultGroup(
                                teamNumber = team2,
                                groupNumber = 0,
                                played = 0, wins = 0, draws = 0, pointsDifference = 0,
                                totalPoints = 0, finalPositionPoints = team2Points
                            )
                        )
                    }
                    // Step 4 is started from inside the loop: once per third-place document, and
                    // not at all when the query finds none.
                    pointsGroupsStep4()
                }
            }
    }

    /**
     * Step 4 puts the final's pair in front of the third-place pair, giving winner, runner-up,
     * third, fourth, then the rest. It then hands the game document to GroupPointsAssigner.
     */
    internal fun pointsGroupsStep4() {
        DBRefs.gamesRef.document(game.id).collection("matches")
            .whereEqualTo("type", "final").get().addOnSuccessListener { matches ->
                for (match in matches.documents) {
                    val teamIdResult1 = (match.data?.get("team1") as? Long)?.toInt() ?: 0
                    val teamPointsResult1 = (match.data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                    val teamIdResult2 = (match.data?.get("team2") as? Long)?.toInt() ?: 0
                    val teamPointsResult2 = (match.data?.get("pointsTeam2") as? Long)?.toInt() ?: 0

                    resultsGroupsPoints.removeAll { it.teamNumber == teamIdResult1 }
                    resultsGroupsPoints.removeAll { it.teamNumber == teamIdResult2 }

                    if (teamPointsResult1 > teamPointsResult2) {
                        // The positional arguments are teamNumber, groupNumber, played, wins,
                        // draws, pointsDifference, totalPoints and finishing points, so only the
                        // team and its match points are kept.
                        resultsGroupsPoints.add(0, ResultGroup(teamIdResult2, 0, 0, 0, 0, 0, 0, teamPointsResult2))
                        resultsGroupsPoints.add(0, ResultGroup(teamIdResult1, 0, 0, 0, 0, 0, 0, teamPointsResult1))
                    } else {
                        resultsGroupsPoints.add(0, ResultGroup(teamIdResult1, 0, 0, 0, 0, 0, 0, teamPointsResult1))
                        resultsGroupsPoints.add(0, ResultGroup(teamIdResult2, 0, 0, 0, 0, 0, 0, teamPointsResult2))
                    }

                    // Runs once per final document, after the list holds the complete order.
                    DBRefs.gamesRef.document(game.id).get().addOnSuccessListener(GroupPointsAssigner(this))
                }
            }
    }

    /**
     * Starts the knockout point chain with a fresh list and every match document.
     */
    private fun assignOutyPointsKnockout() {
        val numberOfTeams = game.numberOfTeams
        resultsKnockoutPoints = arrayListOf()
        lifecycleScope.launch(Dispatchers.IO) {
            // The IO coroutine only registers the listener. Task listeners added without an
            // executor run on the main thread, which is where KnockoutPointsCallback gets the
            // snapshot.
            DBRefs.gamesRef.document(game.id).collection("matches").get()
                .addOnSuccessListener(KnockoutPointsCallback(numberOfTeams, this@TournamentFragment))
        }
    }

    // ** Step 2 Outypoints **
    internal fun pointsKnockoutStep2() {
        // Collects the round-of-8 losers, one per match, taking the side with fewer points (team 1
        // on a tie). They are passed on the main thread to sortAndAddKnockoutTeamsStep2.
        var losers: MutableList<ResultKnockoutPoint> = mutableListOf()
        lifecycleScope.launch(Dispatchers.IO) {
            val matchesRoundOf8Documents = try {
                DBRefs.gamesRef.document(game.id).
                    collection("matches").whereEqualTo("type", "round of 8").get().await()
            } catch (e: Exception) {
                // A failed query ends the chain without assigning points.
                return@launch
            }
            matchesRoundOf8Documents.documents.forEach { match ->
                val teamIdResult1 = (match.data?.get("team1") as? Long)?.toInt() ?: 0
                val teamPointsResult1 = (match.data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                val teamIdResult2 = (match.data?.get("team2") as? Long)?.toInt() ?: 0
                val teamPointsResult2 = (match.data?.get("pointsTeam2") as? Long)?.toInt() ?: 0
                if (teamPointsResult1 > teamPointsResult2) {
                    losers.add(ResultKnockoutPoint(teamIdResult2, teamPointsResult2))
                } else {
                    losers.add(ResultKnockoutPoint(teamIdResult1, teamPointsResult1))
                }
            }
            // The list travels in a Ref.ObjectRef holder, as in the round-robin handler.
            withContext(Dispatchers.Main) { sortAndAddKnockoutTeamsStep2(Ref.ObjectRef<MutableList<ResultKnockoutPoint>>().also { it.element = losers }, this@TournamentFragment) }
        }
    }

// ** Step 3 Outypoints **
    internal fun pointsKnockoutStep3() {
        // Same as step 2 for the quarterfinal losers, which go to sortAndAddKnockoutTeamsStep3.
        val losers: MutableList<ResultKnockoutPoint> = mutableListOf()
        lifecycleScope.launch(Dispatchers.IO){
            val matchesQuarterfinalDocuments = try {
                DBRefs.gamesRef.document(game.id).
                    collection("matches").whereEqualTo("type", "quarterfinal").get().await()
            } catch (e: Exception) {
                return@launch
            }
            matchesQuarterfinalDocuments.documents.forEach { match ->
                val teamIdResult1 = (match.data?.get("team1") as? Long)?.toInt() ?: 0
                val teamPointsResult1 = (match.data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                val teamIdResult2 = (match.data?.get("team2") as? Long)?.toInt() ?: 0
                val teamPointsResult2 = (match.data?.get("pointsTeam2") as? Long)?.toInt() ?: 0
                if (teamPointsResult1 > teamPointsResult2) {
                    losers.add(ResultKnockoutPoint(teamIdResult2, teamPointsResult2))
                } else {
                    losers.add(ResultKnockoutPoint(teamIdResult1, teamPointsResult1))
                }
            }
            withContext(Dispatchers.Main){ sortAndAddKnockoutTeamsStep3(Ref.ObjectRef<MutableList<ResultKnockoutPoint>>().also { it.element = losers }, this@TournamentFragment) }
        }
    }

    // ** Step 4 Outypoints **
    internal fun pointsKnockoutStep4() {

        // Step 4 puts the third-place pair at index 0 with the winner in front; on a tie team 2
        // ends first. Step 5 is started once per third-place document.
        DBRefs.gamesRef.document(game.id).collection("matches")
            .whereEqualTo("type", "third place").get().addOnSuccessListener { match ->
                for (element in match) {
                    val teamIdResult1 = (element.data?.get("team1") as? Long)?.toInt() ?: 0
                    val teamPointsResult1 = (element.data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                    val teamIdResult2 = (element.data?.get("team2") as? Long)?.toInt() ?: 0
                    val teamPointsResult2 = (element.data?.get("pointsTeam2") as? Long)?.toInt() ?: 0

                    if (teamPointsResult1 > teamPointsResult2) {
                        resultsKnockoutPoints.add(0, ResultKnockoutPoint(teamIdResult2, teamPointsResult2))
                        resultsKnockoutPoints.add(0, ResultKnockoutPoint(teamIdResult1, teamPointsResult1))
                    } else {
                        resultsKnockoutPoints.add(0, ResultKnockoutPoint(teamIdResult1, teamPointsResult1))
                        resultsKnockoutPoints.add(0, ResultKnockoutPoint(teamIdResult2, teamPointsResult2))
                    }
                    pointsKnockoutStep5()
                }
            }
    }

    private fun pointsKnockoutStep5() {
        // Step 5 puts the final's pair in front of everything, so index 0 holds the champion. The
        // game document is then read and passed to KnockoutPointsAwarder.
        DBRefs.gamesRef.document(game.id)
            .collection("matches")
            .whereEqualTo("type", "final")
            .get()
            .addOnSuccessListener { querySnapshot ->
                for (document in querySnapshot) {
                    val team1 = (document.data?.get("team1") as? Long)?.toInt() ?: 0
                    val pointsTeam1 = (document.data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                    val team2 = (document.data?.get("team2") as? Long)?.toInt() ?: 0
                    val pointsTeam2 = (document.data?.get("pointsTeam2") as? Long)?.toInt() ?: 0

                    if (pointsTeam1 > pointsTeam2) {
                        resultsKnockoutPoints.add(
                            0, ResultKnockoutPoint(team2, pointsTeam2)
                        )
                        resultsKnockoutPoints.add(
                            0, ResultKnockoutPoint(team1, pointsTeam1)
                        )
                    } else {
                        resultsKnockoutPoints.add(
                            0, ResultKnockoutPoint(team1, pointsTeam1)
                        )
                        resultsKnockoutPoints.add(
                            0, ResultKnockoutPoint(team2, pointsTeam2)
                        )
                    }
                    // Runs once per final document.
                    DBRefs.gamesRef.document(game.id).get().addOnSuccessListener {
                        KnockoutPointsAwarder(this)(it)
                    }
                }
            }
    }

    /**
     * Counts all matches, then the matches that have a winner, and lets
     * RoundRobinCompletionHandler compare the two. The second query runs only after the first
     * succeeds.
     */
    override fun checkCompletionRoundRobin() {
        DBRefs.gamesRef.document(game.id).collection("matches")
            .get()
            .addOnSuccessListener { task ->
                val matches = task.documents
                val numberOfMatches = matches.size

                DBRefs.gamesRef.document(game.id)
                    .collection("matches")
                    .whereGreaterThan("winner", 0)
                    .get()
                    .addOnSuccessListener { task1 ->
                        RoundRobinCompletionHandler(numberOfMatches, this)(task1)
                    }
            }
    }

    /**
     * Builds the fixture list and saves it. In 1v1 games the team count is the number of accepted
     * players (8 when participants is null), not numberOfTeams.
     */
    private fun generateRoundRobinMatches(numberOfTeams: Int, singleRound: Boolean) {
        val adjustedTeams = if (game.type == "1v1") {
            game.participants?.count { it.attending && it.willPlay && it.tournamentRequest == 1 } ?: 8
        } else {
            numberOfTeams
        }
        val matches = generateRoundRobin(adjustedTeams, singleRound)
        lifecycleScope.launch(Dispatchers.Main) {
            saveRoundRobinMatches(this@TournamentFragment, matches)
        }
    }

    /**
     * Circle method: team 1 stays fixed and the rest rotate, pairing the i-th team with the i-th
     * from the end in each round. Match ids run 1, 2, 3… in creation order.
     */
    private fun generateRoundRobin(numberOfTeams: Int, singleRound: Boolean): List<Match> {
        val matches = mutableListOf<Match>()
        var teams = (1..numberOfTeams).toMutableList()

        // Team 0 stands for a bye when the number of teams is odd
        if (numberOfTeams % 2 != 0) {
            // Example with 3 teams: [1, 2, 3, 0] gives the rounds (2,3), then (1,2), then (1,3);
            // pairs involving 0 are skipped.
            teams.add(0)
        }

        // n teams after padding play n − 1 rounds of n/2 matches; 4 teams give 3 rounds of 2.
        val numRounds = teams.size - 1
        val halfSize = teams.size / 2

        for (round in 0 until numRounds) {
            for (i in 0 until halfSize) {
                val team1 = teams[i]
                val team2 = teams[teams.size - i - 1]
                if (team1 != 0 && team2 != 0) {
                    // Example with 4 teams: round 0 pairs (1,4) and (2,3), round 1 pairs (1,2) and
                    // (3,4), round 2 pairs (1,3) and (4,2).
                    matches.add(Match(matches.size + 1, team1, team2))
                }
            }
            teams = rotateTeams(teams)
        }

        // A double round appends every match again with sides swapped, numbered after the first
        // leg: 4 teams give matches 1–6 and then 7–12. toList() iterates a copy, so the appended
        // matches are not visited.
        if (!singleRound) {
            for (m in matches.toList()) {
                matches.add(Match(matches.size + 1, m.team2, m.team1))
            }
        }

        return matches
    }

    // Keeps the first team in place and shifts the others by one position
    private fun rotateTeams(teams: MutableList<Int>): MutableList<Int> {
        // Lists of one or two teams are returned as they are.
        if (teams.size <= 2) return teams
        val fixedTeam = teams.first()
        // [a, b, c, d] becomes [b, c, d, b]; dropping its first element below leaves [c, d, b], so
        // the result is [a, c, d, b].
        val newRotatingTeams = teams.drop(1).dropLast(1) + teams.last() + teams[1]

        return mutableListOf(fixedTeam).apply { addAll(newRotatingTeams.drop(1)) }
    }

    /**
     * Splits the teams into random groups of four, then writes their matches in a coroutine.
     */
    private fun generateGroupStageMatches(numberOfTeams: Int) {
        val groups = createGroupStage(numberOfTeams)
        lifecycleScope.launch {
            writeGroupStageMatches(groups)
        }
    }

    /**
     * Interleaves the groups: all groups' first pairings in ascending group order, then all second
     * pairings, and so on, for example (g1 p1), (g2 p1), (g1 p2), (g2 p2). The list goes to the
     * list-taking overload of scheduleGroupMatches.
     */
    internal fun scheduleGroupMatches(groups: Map<Int, List<Int>>) {
        val firstRoundMatches = mutableListOf<Triple<Int, Int, Int>>()
        val groupPairings = mutableMapOf<Int, List<Pair<Int, Int>>>()

        groups.forEach { (groupIndex, teams) ->
            groupPairings[groupIndex] = generatePairings(teams)
        }

        // 6 when every group has four teams; a group with fewer pairs stops contributing once its
        // pairs run out.
        val maxPairs = groupPairings.values.maxOfOrNull { it.size } ?: 0

        for (i in 0 until maxPairs) {
            groups.keys.sorted().forEach { groupIndex ->
                val pairs = groupPairings[groupIndex]
                if (pairs != null && i < pairs.size) {
                    val pair = pairs[i]
                    firstRoundMatches.add(Triple(groupIndex, pair.first, pair.second))
                }
            }
        }

        lifecycleScope.launch {
            scheduleGroupMatches(firstRoundMatches)
        }
    }

    /**
     * Creates the empty knockout documents after a group stage. Their ids continue after the group
     * matches, six per group: 8 teams (2 groups) start at 13, 16 teams at 25, 32 teams at 49. Any
     * other count starts at 13 and creates nothing.
     */
    internal fun createExtraMatches(completion: () -> Unit) {
        val matchesCollection = DBRefs.gamesRef.document(game.id).collection("matches")
        var firstKnockoutMatchId = when (game.numberOfTeams) {
            8 -> 13
            16 -> 25
            32 -> 49
            else -> 13
        }
        // With 16 teams this gives quarterfinals 25–28, semifinals 29–30, third place 31 and final
        // 32, which createQuarter, createSemifinals and createFinals fill later.
        val extraItems: List<Pair<String, Int>> = when (game.numberOfTeams) {
            8 -> listOf("semifinal" to 2, "third place" to 1, "final" to 1)
            16 -> listOf("quarterfinal" to 4, "semifinal" to 2, "third place" to 1, "final" to 1)
            32 -> listOf("round of 8" to 8, "quarterfinal" to 4, "semifinal" to 2, "third place" to 1, "final" to 1)
            else -> listOf()
        }
        lifecycleScope.launch {
            // The start id is wrapped in a Ref.IntRef so the overload can advance one shared
            // counter across all rounds.
            createExtraMatches(extraItems, Ref.IntRef().also { it.element = firstKnockoutMatchId }, matchesCollection, completion)
        }
    }

    /**
     * Shuffles team numbers 1..n and cuts them into groups of four keyed from 1, so 16 teams give
     * groups 1–4. Integer division means teams beyond the last full group are not placed.
     */
    private fun createGroupStage(totalTeams: Int): Map<Int, List<Int>> {
        val teams = (1..totalTeams).shuffled()
        // A local count; the numberOfGroups field is not changed here.
        val numberOfGroups = totalTeams / 4
        val groups = mutableMapOf<Int, List<Int>>()

        var remainingTeams = teams

        for (groupIndex in 1..numberOfGroups) {
            val groupTeams = remainingTeams.take(4)
            groups[groupIndex] = groupTeams
            remainingTeams = remainingTeams.drop(4) // Elimina los equipos usados
        }

        return groups
    }

    /**
     * All six pairings of a four-team group; the group must hold at least four teams or the
     * indexing throws.
     */
    private fun generatePairings(teams: List<Int>): List<Pair<Int, Int>> {
        val pairs = mutableListOf<Pair<Int, Int>>()
        pairs.add(Pair(teams[0], teams[1]))
        pairs.add(Pair(teams[0], teams[2]))
        pairs.add(Pair(teams[0], teams[3]))
        pairs.add(Pair(teams[1], teams[2]))
        pairs.add(Pair(teams[1], teams[3]))
        pairs.add(Pair(teams[2], teams[3]))
        return pairs
    }

    /**
     * Group-stage matches number six per group: 12 for 8 teams, 24 for 16 and 48 for 32. The count
     * goes to the suspend overload on an IO coroutine.
     */
    override fun checkFinalMatches() {
        val numberOfTeams = game.numberOfTeams
        val numberOfFinalMatches = when (numberOfTeams) {
            8 -> 12
            16 -> 24
            32 -> 48
            else -> 12
        }
        lifecycleScope.launch(Dispatchers.IO) {
            checkFinalMatches(numberOfFinalMatches)
        }
    }

    /**
     * Returns (all matches have both teams, all matches are completed) for one round type. A round
     * whose document count differs from expectedMatches gives (false, false). A failed query
     * throws out of await into the caller's coroutine.
     */
    internal suspend fun checkRoundExistenceAndCompletion(roundType: String, expectedMatches: Int): Pair<Boolean, Boolean> {
        val querySnapshot = DBRefs.gamesRef.document(game.id)
            .collection("matches")
            .whereEqualTo("type", roundType)
            .get()
            .await()
        return if (querySnapshot.documents.size != expectedMatches) {
            Pair(false, false)
        } else {
            val documents = querySnapshot.documents
            // Missing team fields count as 0, so a match with an empty side makes the first value
            // false.
            val teamsGreaterThanZero = documents.all { document ->
                val team1 = document.data?.get("team1") as? Long ?: 0L
                val team2 = document.data?.get("team2") as? Long ?: 0L
                team1 > 0 && team2 > 0
            }
            // Only a stored Boolean true counts; a missing or non-Boolean value means not
            // completed.
            val completed = documents.all { document ->
                document.data?.get("completed") as? Boolean == true
            }
            Pair(teamsGreaterThanZero, completed)
        }
    }

    // Builds the round-of-eight bracket from the group standings, stores the matches in the
    // database and then switches to the main thread for the UI update.
    fun createRound8() {

        // Runs on IO; each write is awaited in turn before the main-thread refresh.
        lifecycleScope.launch(Dispatchers.IO) {
            // Fetch the groups as List<List<Int>> (up to four team IDs per group)
            val groupsSnapshot = DBRefs.gamesRef.document(game.id)
                .collection("groups").get().await()

            // One list per group document, in query order. Missing team fields are skipped and
            // zeros dropped, so a group with three teams yields three ids.
            val fetchedGroups: List<List<Int>> = groupsSnapshot.documents.map { groupDoc ->
                // Extract the four team fields: "team1", "team2", "team3", "team4"
                val groupTeams = (1..4).mapNotNull { i ->
                    groupDoc.data?.get("team$i") as? Long
                }.map { it.toInt() }

                // Drop empty slots (team ID 0)
                groupTeams.filter { it != 0 }
            }

            // All group-stage matches are read, played or not.
            val querySnapshot = DBRefs.gamesRef.document(game.id)
                .collection("matches")
                .whereEqualTo("type", "groups")
                .get()
                .await()

            // Ranked team IDs for each group
            val groupRankings = mutableListOf<List<Int>>()

            // Set sports rank by wins, then by the accumulated pointsTeam difference. A 2–0 match
            // adds (1 win, +2) to team 1 and (0, −2) to team 2; equal values give no win.
            if (sportWithSets) { // In this case, the RelevantPoints are the difference in their points
                val groupPointsByGroup = Array(fetchedGroups.size) { mutableMapOf<Int, Pair<Int, Int>>() }

                for (document in querySnapshot.documents) {
                    val matchData = document.data ?: continue

                    val team1 = (matchData["team1"] as? Long)?.toInt() ?: 0
                    val team2 = (matchData["team2"] as? Long)?.toInt() ?: 0
                    val pointsTeam1 = (matchData["pointsTeam1"] as? Long)?.toInt() ?: 0
                    val pointsTeam2 = (matchData["pointsTeam2"] as? Long)?.toInt() ?: 0

                    val winTeam1 = if (pointsTeam1 > pointsTeam2) team1 else if (pointsTeam2 > pointsTeam1) team2 else 0
                    val differenceTeam1 =pointsTeam1 - pointsTeam2
                    val differenceTeam2 =pointsTeam2 - pointsTeam1

                    // A team is credited in every group list that contains it; a team found in no
                    // group is ignored.
                    fetchedGroups.forEachIndexed { index, group ->
                        if (group.contains(team1)) {
                            val currentStats = groupPointsByGroup[index][team1] ?: Pair(0, 0)
                            val newWins = if (winTeam1 == team1) currentStats.first + 1 else currentStats.first
                            groupPointsByGroup[index][team1] = Pair(newWins, currentStats.second + differenceTeam1)
                        }
                        if (group.contains(team2)) {
                            val currentStats = groupPointsByGroup[index][team2] ?: Pair(0, 0)
                            val newWins = if (winTeam1 == team2) currentStats.first + 1 else currentStats.first
                            groupPointsByGroup[index][team2] = Pair(newWins, currentStats.second + differenceTeam2)
                        }
                    }
                }

                // Only teams that appear in at least one match enter the map, so a group's ranking
                // can be shorter than the group.
                for (i in fetchedGroups.indices) {
                    val sortedRankings = groupPointsByGroup[i].toList()
                        .sortedWith(compareByDescending<Pair<Int, Pair<Int, Int>>> { it.second.first }
                            .thenByDescending { it.second.second })
                        .map { it.first }  // Extract sorted team IDs
                    groupRankings.add(sortedRankings)
                }
            }
            else if (game.sport == "basketball") { // Win → 1 win
                // Basketball ranks the same way, by wins and then difference, but from resultTeam1
                // and resultTeam2.
                val groupPointsByGroup = Array(fetchedGroups.size) { mutableMapOf<Int, Pair<Int, Int>>() }

                for (document in querySnapshot.documents) {
                    val matchData = document.data ?: continue

                    val team1 = (matchData["team1"] as? Long)?.toInt() ?: 0
                    val team2 = (matchData["team2"] as? Long)?.toInt() ?: 0
                    val resultTeam1 = (matchData["resultTeam1"] as? Long)?.toInt() ?: 0
                    val resultTeam2 = (matchData["resultTeam2"] as? Long)?.toInt() ?: 0

                    val winTeam1 = if (resultTeam1 > resultTeam2) team1 else if (resultTeam2 > resultTeam1) team2 else 0
                    val differenceTeam1 =resultTeam1 - resultTeam2
                    val differenceTeam2 =resultTeam2 - resultTeam1

                    fetchedGroups.forEachIndexed { index, group ->
                        if (group.contains(team1)) {
                            val currentStats = groupPointsByGroup[index][team1] ?: Pair(0, 0)
                            val newWins = if (winTeam1 == team1) currentStats.first + 1 else currentStats.first
                            groupPointsByGroup[index][team1] = Pair(newWins, currentStats.second + differenceTeam1)
                        }
                        if (group.contains(team2)) {
                            val currentStats = groupPointsByGroup[index][team2] ?: Pair(0, 0)
                            val newWins = if (winTeam1 == team2) currentStats.first + 1 else currentStats.first
                            groupPointsByGroup[index][team2] = Pair(newWins, currentStats.second + differenceTeam2)
                        }
                    }
                }

                for (i in fetchedGroups.indices) {
                    val sortedRankings = groupPointsByGroup[i].toList()
                        .sortedWith(compareByDescending<Pair<Int, Pair<Int, Int>>> { it.second.first }
                            .thenByDescending { it.second.second })
                        .map { it.first }  // Extract sorted team IDs
                    groupRankings.add(sortedRankings)
                }
            }
            else {
                // Other sports use league points: 3 for a win and 1 each for a draw, then the goal
                // difference. An unplayed 0–0 match counts as a draw here and gives each side 1
                // point.
                val groupPointsByGroup = Array(fetchedGroups.size) { mutableMapOf<Int, Pair<Int, Int>>() }

                for (document in querySnapshot.documents) {
                    val matchData = document.data ?: continue

                    val team1 = (matchData["team1"] as? Long)?.toInt() ?: 0
                    val team2 = (matchData["team2"] as? Long)?.toInt() ?: 0
                    val resultTeam1 = (matchData["resultTeam1"] as? Long)?.toInt() ?: 0
                    val resultTeam2 = (matchData["resultTeam2"] as? Long)?.toInt() ?: 0

                    // Example 3–1: team 1 gets 3 points and +2, team 2 gets 0 points and −2.
                    val pointsResultTeam1 = when {
                        resultTeam1 > resultTeam2 -> 3
                        resultTeam2 > resultTeam1 -> 0
                        else -> 1
                    }

                    val pointsResultTeam2 = when {
                        resultTeam1 > resultTeam2 -> 0
                        resultTeam2 > resultTeam1 -> 3
                        else -> 1
                    }

                    val differenceTeam1 =resultTeam1 - resultTeam2
                    val differenceTeam2 =resultTeam2 - resultTeam1

                    fetchedGroups.forEachIndexed { index, group ->
                        if (group.contains(team1)) {
                            val currentStats = groupPointsByGroup[index][team1] ?: Pair(0, 0)
                            groupPointsByGroup[index][team1] = Pair(currentStats.first + pointsResultTeam1, currentStats.second + differenceTeam1)
                        }
                        if (group.contains(team2)) {
                            val currentStats = groupPointsByGroup[index][team2] ?: Pair(0, 0)
                            groupPointsByGroup[index][team2] = Pair(currentStats.first + pointsResultTeam2, currentStats.second + differenceTeam2)
                        }
                    }
                }

                for (i in fetchedGroups.indices) {
                    val sortedRankings = groupPointsByGroup[i].toList()
                        .sortedWith(compareByDescending<Pair<Int, Pair<Int, Int>>> { it.second.first }
                            .thenByDescending { it.second.second })
                        .map { it.first }  // Extract sorted team IDs
                    groupRankings.add(sortedRankings)
                }
            }

            // Groups are paired in order: 0 with 1, 2 with 3, and so on. For pair index i, match
            // 49 + i/2 gets the first of group i against the second of group i+1, and the match 4
            // ids later gets the reverse; 8 groups fill 49–56. Each group needs two ranked teams
            // and the group count must be even, or the list access throws.
            for (i in groupRankings.indices step 2) {
                // Update first match (e.g., 49, 50, 51, 52)
                val matchNumber = 49 + i / 2
                val matchId = matchNumber.toString()
                DBRefs.gamesRef.document(game.id)
                    .collection("matches")
                    .document(matchId)
                    .update(mapOf("team1" to groupRankings[i][0], "team2" to groupRankings[i + 1][1]))
                    .await()

                // Calculate the second match ID (+4 offset)
                val matchId2 = (matchNumber + 4).toString()
                DBRefs.gamesRef.document(game.id)
                    .collection("matches")
                    .document(matchId2)
                    .update(mapOf("team1" to groupRankings[i][1], "team2" to groupRankings[i+1][0]))
                    .await()
            }

            withContext(Dispatchers.Main) {
                createRound8Refresh()
            }
        }
    }

    // Función que se encarga de crear la siguiente ronda del torneo
    internal fun createQuarter(teams: Int) {
        // 32 teams: quarterfinals 57–60 come from round-of-8 matches 49–56.
        if (teams == 32) {
            lifecycleScope.launch(Dispatchers.IO) {
                val roundsOfEight = DBRefs.gamesRef.document(game.id).collection("matches")
                    .whereEqualTo("type", "round of 8").get().await()

                val roundsOfFourIds = roundsOfEight.documents.associate { doc ->
                    val matchId = doc.id
                    // Set sports take the stored winner; others compare results, and a tie goes to
                    // team 2.
                    val winnerId = if (sportWithSets) {
                        (doc.data?.get("winner") as? Long)?.toInt() ?: 0
                    } else {
                        val team1 = (doc.data?.get("team1") as? Long)?.toInt() ?: 0
                        val team1Result = (doc.data?.get("resultTeam1") as? Long)?.toInt() ?: 0
                        val team2 = (doc.data?.get("team2") as? Long)?.toInt() ?: 0
                        val team2Result = (doc.data?.get("resultTeam2") as? Long)?.toInt() ?: 0
                        if (team1Result > team2Result) team1 else team2
                    }
                    matchId to winnerId
                }

                // Outer-to-inner bracket: 57 gets the winners of 49 and 56, 58 those of 50 and 55,
                // 59 those of 51 and 54, and 60 those of 52 and 53. A missing round-of-8 id gives
                // a null team.
                val quarterFinalPairings = listOf(
                    "57" to Pair(roundsOfFourIds["49"], roundsOfFourIds["56"]),
                    "58" to Pair(roundsOfFourIds["50"], roundsOfFourIds["55"]),
                    "59" to Pair(roundsOfFourIds["51"], roundsOfFourIds["54"]),
                    "60" to Pair(roundsOfFourIds["52"], roundsOfFourIds["53"])
                )


                // The four writes run concurrently as children of this coroutine, and awaitAll
                // waits for all of them before the refresh.
                val matchPromises = quarterFinalPairings.map { (matchId, teams) ->
                    async {
                        createQuarterUpdateTeams(matchId, teams)
                    }
                }

                matchPromises.awaitAll()

                withContext(Dispatchers.Main) {
                    // Actualizar UI primero muestra los resultados en el recyclerView
                    createQuarterRefresh1()

                }
            }
        } else if (teams == 16) {
            // 16 teams: quarterfinals 25–28 come from the standings of four groups.
            lifecycleScope.launch(Dispatchers.IO) {

                // Group lists are built as in createRound8, in query order, with zeros dropped.
                val oGroups = DBRefs.gamesRef.document(game.id).collection("groups").get().await()
                val groups = oGroups.documents.map {
                    (1..4).mapNotNull { i -> it.data?.get("team$i") as? Long }.map { it.toInt() }
                        .filter { it != 0 }
                }
                val oMatches = DBRefs.gamesRef.document(game.id).collection("matches")
                    .whereEqualTo("type", "groups").get().await()
                val qualifiedTeams = ArrayList<List<Int>>()

                // Ranking mirrors createRound8: set sports by wins and then points difference,
                // basketball by wins and then result difference, other sports by league points and
                // then difference.
                if (sportWithSets) {

                    val groupRanking = groups.map {
                        mutableMapOf<Int, Pair<Int, Int>>() // Acumula ganados y puntos
                    }.toTypedArray()

                    for (match in oMatches.documents) {
                        val team1 = (match.data?.get("team1") as? Long)?.toInt() ?: 0
                        val team2 = (match.data?.get("team2") as? Long)?.toInt() ?: 0
                        val pointsTeam1 = (match.data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                        val pointsTeam2 = (match.data?.get("pointsTeam2") as? Long)?.toInt() ?: 0

                        val winner = when {
                            pointsTeam1 > pointsTeam2 -> team1
                            pointsTeam2 > pointsTeam1 -> team2
                            else -> 0 // Empate, no suma partidos ganados
                        }

                        val pointsDifferenceTeam1 = pointsTeam1 - pointsTeam2
                        val pointsDifferenceTeam2 = pointsTeam2 - pointsTeam1

                        groups.forEachIndexed { index, group ->
                            if (group.contains(team1.toInt())) {
                                val (wins, points) = groupRanking[index][team1.toInt()] ?: Pair(
                                    0,
                                    0
                                )
                                groupRanking[index][team1.toInt()] = Pair(
                                    if (winner == team1.toInt()) wins + 1 else wins,
                                    points + pointsDifferenceTeam1
                                )
                            }
                            if (group.contains(team2.toInt())) {
                                val (wins, points) = groupRanking[index][team2.toInt()] ?: Pair(
                                    0,
                                    0
                                )
                                groupRanking[index][team2.toInt()] = Pair(
                                    if (winner == team2.toInt()) wins + 1 else wins,
                                    points + pointsDifferenceTeam2
                                )
                            }
                        }
                    }

                    // Each group yields its team ids best first, so qualifiedTeams[g][0] is the
                    // group winner and qualifiedTeams[g][1] the runner-up.
                    qualifiedTeams.addAll(groupRanking.map { groupRank ->
                        groupRank.toList()
                            .sortedWith(compareByDescending<Pair<Int, Pair<Int, Int>>> { it.second.first }
                                .thenByDescending { it.second.second })
                            .map { it.first }
                    })
                } else {
                    // Basketball counts wins from the resultTeam values.
                    if (game.sport == "basketball") {
                        val groupRanking = groups.map {
                            mutableMapOf<Int, Pair<Int, Int>>()
                        }.toTypedArray()

                        for (match in oMatches.documents) {
                            val team1 = (match.data?.get("team1") as? Long)?.toInt() ?: 0
                            val team2 = (match.data?.get("team2") as? Long)?.toInt() ?: 0
                            val resultTeam1 = (match.data?.get("resultTeam1") as? Long)?.toInt() ?: 0
                            val resultTeam2 = (match.data?.get("resultTeam2") as? Long)?.toInt() ?: 0

                            val winner = when {
                                resultTeam1 > resultTeam2 -> team1
                                resultTeam2 > resultTeam1 -> team2
                                else -> 0 // Empate, no suma partidos ganados
                            }

                            val pointsDifferenceTeam1 = resultTeam1 - resultTeam2
                            val pointsDifferenceTeam2 = resultTeam2 - resultTeam1

                            groups.forEachIndexed { index, group ->
                                if (group.contains(team1.toInt())) {
                                    val (wins, points) = groupRanking[index][team1.toInt()] ?: Pair(
                                        0,
                                        0
                                    )
                                    groupRanking[index][team1.toInt()] = Pair(
                                        if (winner == team1.toInt()) wins + 1 else wins,
                                        points + pointsDifferenceTeam1
                                    )
                                }
                                if (group.contains(team2.toInt())) {
                                    val (wins, points) = groupRanking[index][team2.toInt()] ?: Pair(
                                        0,
                                        0
                                    )
                                    groupRanking[index][team2.toInt()] = Pair(
                                        if (winner == team2.toInt()) wins + 1 else wins,
                                        points + pointsDifferenceTeam2
                                    )
                                }
                            }
                        }

                        qualifiedTeams.addAll(groupRanking.map { groupRank ->
                            groupRank.toList()
                                .sortedWith(compareByDescending<Pair<Int, Pair<Int, Int>>> { it.second.first }
                                    .thenByDescending { it.second.second })
                                .map { it.first }
                        })
                    } else {
                        // Para partidos sin sets
                        val groupRanking = groups.map {
                            mutableMapOf<Int, Pair<Int, Int>>() // Acumula puntos y diferencia de puntos
                        }.toTypedArray()

                        for (match in oMatches.documents) {
                            val team1 = (match.data?.get("team1") as? Long)?.toInt() ?: 0
                            val team2 = (match.data?.get("team2") as? Long)?.toInt() ?: 0
                            val resultTeam1 = (match.data?.get("resultTeam1") as? Long)?.toInt() ?: 0
                            val resultTeam2 = (match.data?.get("resultTeam2") as? Long)?.toInt() ?: 0


                            // Unplayed matches, stored as 0–0, give one point to each side here.
                            val points = when {
                                resultTeam1 > resultTeam2 -> Pair(3, 0) // Team1 gana
                                resultTeam2 > resultTeam1 -> Pair(0, 3) // Team2 gana
                                else -> Pair(1, 1) // Empate
                            }

                            // Calcular diferencia de puntos
                            val pointDifferenceTeam1 =
                                resultTeam1 - resultTeam2
                            val pointDifferenceTeam2 = resultTeam2 - resultTeam1

                            groups.forEachIndexed { index, group ->
                                if (group.contains(team1.toInt())) {
                                    val (currentPoints, currentDiff) = groupRanking[index][team1.toInt()] ?: Pair(
                                        0,
                                        0
                                    )
                                    groupRanking[index][team1.toInt()] = Pair(
                                        currentPoints + points.first,
                                        currentDiff + pointDifferenceTeam1
                                    )
                                }
                                if (group.contains(team2.toInt())) {
                                    val (currentPoints, currentDiff) = groupRanking[index][team2.toInt()] ?: Pair(
                                        0,
                                        0
                                    )
                                    groupRanking[index][team2.toInt()] = Pair(
                                        currentPoints + points.second,
                                        currentDiff + pointDifferenceTeam2
                                    )
                                }
                            }
                        }

                        // Ordenar dentro de cada grupo por puntos y diferencia de puntos
                        qualifiedTeams.addAll(groupRanking.map { groupRank ->
                            groupRank.toList()
                                .sortedWith(compareByDescending<Pair<Int, Pair<Int, Int>>> { it.second.first }
                                    .thenByDescending { it.second.second })
                                .map { it.first }
                        })
                    }
                }

                // Asignar cruces
                DBRefs.gamesRef.document(game.id).collection("matches").document("25")
                    .update(mapOf("team1" to qualifiedTeams[0][0], "team2" to qualifiedTeams[1][1]))
                    .await()
                // Crossings: 25 is group 1's winner against group 2's runner-up and 26 the
                // reverse; 27 and 28 do the same for groups 3 and 4. Four groups with two ranked
                // teams each are needed.
                DBRefs.gamesRef.document(game.id).collection("matches").document("26")
                    .update(mapOf("team1" to qualifiedTeams[0][1], "team2" to qualifiedTeams[1][0]))
                    .await()
                DBRefs.gamesRef.document(game.id).collection("matches").document("27")
                    .update(mapOf("team1" to qualifiedTeams[2][0], "team2" to qualifiedTeams[3][1]))
                    .await()
                DBRefs.gamesRef.document(game.id).collection("matches").document("28")
                    .update(mapOf("team1" to qualifiedTeams[2][1], "team2" to qualifiedTeams[3][0]))
                    .await()

                withContext(Dispatchers.Main) {
                    createQuarterRefresh2()
                }
            }
        }
    }

    // Fills in the semifinal pairings: from the quarterfinal winners, or from the group
    // standings when the tournament has 8 teams.
    internal fun createSemifinals(teams: Int) {
        // Counts other than 8 take the quarterfinal winners: set sports use the stored winner,
        // others the higher result, with ties going to team 2.
        if(teams != 8) {
            lifecycleScope.launch(Dispatchers.IO) {
                val quarterfinalsSnap = DBRefs.gamesRef.document(game.id)
                    .collection("matches")
                    .whereEqualTo("type", "quarterfinal")
                    .get()
                    .await()
                val scoreByMatchId = quarterfinalsSnap.documents
                    .associate { doc ->
                        val id = doc.id

                        val winnerId = if (sportWithSets) {
                            (doc.data?.get("winner") as? Long)?.toInt() ?: 0
                        } else {
                            val pt1 = (doc.data?.get("team1") as? Long)?.toInt() ?: 0
                            val pt2 = (doc.data?.get("team2") as? Long)?.toInt() ?: 0
                            val sc1 = (doc.data?.get("resultTeam1") as? Long)?.toInt() ?: 0
                            val sc2 = (doc.data?.get("resultTeam2") as? Long)?.toInt() ?: 0
                            if (sc1 > sc2) pt1 else pt2
                        }

                        id to winnerId
                    }

                // 16 teams: semifinal 29 gets the winners of 26 and 28, and semifinal 30 those of
                // 25 and 27.
                if(teams == 16) {
                    val updates =listOf(
                        "29" to Pair(scoreByMatchId["26"], scoreByMatchId["28"]),
                        "30" to Pair(scoreByMatchId["25"], scoreByMatchId["27"])
                    )
                    // Both writes run concurrently and are awaited together before the refresh.
                    updates.map { (matchId, teamPair) ->
                        async {
                            DBRefs.gamesRef.document(game.id)
                                .collection("matches").document(matchId)
                                .update(mapOf(
                                    "team1" to teamPair.first,
                                    "team2" to teamPair.second
                                ))
                                .await()
                        }
                    }.awaitAll()
                    withContext(Dispatchers.Main) {
                        // back on the main thread once the pairings are written
                        createSemifinalsFirstRefresh()
                    }
                } else {
                    // 32 teams: semifinal 61 gets the winners of 58 and 60, and semifinal 62 those
                    // of 57 and 59.
                    val updates =listOf(
                        "61" to Pair(scoreByMatchId["58"], scoreByMatchId["60"]),
                        "62" to Pair(scoreByMatchId["57"], scoreByMatchId["59"])
                    )
                    updates.map { (matchId, teamPair) ->
                        async {
                            DBRefs.gamesRef.document(game.id)
                                .collection("matches").document(matchId)
                                .update(mapOf(
                                    "team1" to teamPair.first,
                                    "team2" to teamPair.second
                                ))
                                .await()
                        }
                    }.awaitAll()
                    withContext(Dispatchers.Main) {
                        // back on the main thread once the pairings are written
                        createSemifinalsSecondRefresh()
                    }
                }
            }
        } else { //8 teams: the semifinal pairings come from the group standings
            // 8 teams: both semifinals come from the two group rankings, built with the same three
            // methods as in createRound8.
            lifecycleScope.launch(Dispatchers.IO) {
                //collect the team ids of each group
                val groupsSnap = DBRefs.gamesRef.document(game.id)
                    .collection("groups")
                    .get()
                    .await()

                // Team ids per group document with zeros dropped; two groups are expected.
                val groupTeamLists = groupsSnap.documents.map { doc ->
                    (1..4).mapNotNull { index ->
                        (doc.data?.get("team$index") as? Long)?.toInt()
                    }.filterNot { it == 0 }
                }

                //get all groupstage results
                val matchesSnap = DBRefs.gamesRef.document(game.id)
                    .collection("matches")
                    .whereEqualTo("type", "groups")
                    .get()
                    .await()

                // results holds one best-first id list per group, whichever sport branch builds
                // it.
                val results = if(sportWithSets) {
                    //create list to rank teams from highest to lowest
                    //create a leaderboard for each group
                    val groupScores = Array(groupTeamLists.size) { mutableMapOf<Int, Pair<Int, Int>>() }

                    for (doc in matchesSnap.documents) {
                        val team1 = (doc.data?.get("team1") as? Long)?.toInt() ?: 0
                        val team2 = (doc.data?.get("team2") as? Long)?.toInt() ?: 0

                        val setsTeam1 = (doc.data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                        val setsTeam2 = (doc.data?.get("pointsTeam2") as? Long)?.toInt() ?: 0
                        val winner = when {
                            setsTeam1 > setsTeam2 -> team1
                            setsTeam2 > setsTeam1 -> team2
                            else -> 0
                        }

                        val margin1 = setsTeam1 - setsTeam2
                        val margin2 = setsTeam2 - setsTeam1

                        for ((index, group) in groupTeamLists.withIndex()) {
                            // is any of the teams in this group?
                            if (team1 in group) {
                                val (oldWins, oldMargin) = groupScores[index][team1] ?: Pair(0, 0)
                                val newWins = if (winner == team1) oldWins + 1 else oldWins
                                val newMargin = oldMargin + margin1
                                groupScores[index][team1] = Pair(newWins, newMargin)
                            }
                            if (team2 in group) {
                                val (oldWins, oldMargin) = groupScores[index][team2] ?: Pair(0, 0)
                                val newWins = if (winner == team2) oldWins + 1 else oldWins
                                val newMargin = oldMargin + margin2
                                groupScores[index][team2] = Pair(newWins, newMargin)
                            }
                        }
                    }

                    groupScores.map { map ->
                        map.toList()
                            .sortedWith(compareByDescending<Pair<Int, Pair<Int, Int>>> { it.second.first }
                                .thenByDescending { it.second.second })
                            .map { it.first }
                    }
                } else {//all other games are not based upon set-logic

                    if(game.sport == "basketball") {
                        //create list to rank teams from highest to lowest
                        //create a leaderboard for each group

                        val groupScores = Array(groupTeamLists.size) { mutableMapOf<Int, Pair<Int, Int>>() }

                        for (doc in matchesSnap.documents) {
                            val team1 = (doc.data?.get("team1") as? Long)?.toInt() ?: 0
                            val team2 = (doc.data?.get("team2") as? Long)?.toInt() ?: 0

                            val pts1 = (doc.data?.get("resultTeam1") as? Long)?.toInt() ?: 0
                            val pts2 = (doc.data?.get("resultTeam2") as? Long)?.toInt() ?: 0
                            val winner = when {
                                pts1 > pts2 -> team1
                                pts2 > pts1 -> team2
                                else -> 0
                            }

                            val margin1 = pts1 - pts2
                            val margin2 = pts2 - pts1

                            for ((index, group) in groupTeamLists.withIndex()) {
                                // is any of the teams in this group?
                                if (team1 in group) {
                                    val (oldWins, oldMargin) = groupScores[index][team1] ?: Pair(0, 0)
                                    val newWins = if (winner == team1) oldWins + 1 else oldWins
                                    val newMargin = oldMargin + margin1
                                    groupScores[index][team1] = Pair(newWins, newMargin)
                                }
                                if (team2 in group) {
                                    val (oldWins, oldMargin) = groupScores[index][team2] ?: Pair(0, 0)
                                    val newWins = if (winner == team2) oldWins + 1 else oldWins
                                    val newMargin = oldMargin + margin2
                                    groupScores[index][team2] = Pair(newWins, newMargin)
                                }
                            }
                        }

                        groupScores.map { map ->
                            map.toList()
                                .sortedWith(compareByDescending<Pair<Int, Pair<Int, Int>>> { it.second.first }
                                    .thenByDescending { it.second.second })
                                .map { it.first }
                        }
                    } else {
                        //create list to rank teams from highest to lowest
                        //create a leaderboard for each group

                        val groupScores = Array(groupTeamLists.size) { mutableMapOf<Int, Pair<Int, Int>>() }

                        for (doc in matchesSnap.documents) {
                            val team1 = (doc.data?.get("team1") as? Long)?.toInt() ?: 0
                            val team2 = (doc.data?.get("team2") as? Long)?.toInt() ?: 0

                            val pts1 = (doc.data?.get("resultTeam1") as? Long)?.toInt() ?: 0
                            val pts2 = (doc.data?.get("resultTeam2") as? Long)?.toInt() ?: 0

                            // League points: 3 for a win and 1 each for a draw, including unplayed
                            // 0–0 matches.
                            val (points1, points2) = when {
                                pts1 > pts2 -> 3 to 0
                                pts2 > pts1 -> 0 to 3
                                else -> 1 to 1
                            }

                            val margin1 = pts1 - pts2
                            val margin2 = pts2 - pts1

                            for ((index, group) in groupTeamLists.withIndex()) {
                                // is any of the teams in this group?
                                if (team1 in group) {
                                    val (oldPts, oldMargin) = groupScores[index][team1] ?: Pair(0, 0)
                                    groupScores[index][team1] = Pair(oldPts + points1, oldMargin + margin1)
                                }
                                if (team2 in group) {
                                    val (oldPts, oldMargin) = groupScores[index][team2] ?: Pair(0, 0)
                                    groupScores[index][team2] = Pair(oldPts + points2, oldMargin + margin2)
                                }
                            }
                        }

                        groupScores.map { map ->
                            map.toList()
                                .sortedWith(compareByDescending<Pair<Int, Pair<Int, Int>>> { it.second.first }
                                    .thenByDescending { it.second.second })
                                .map { it.first }
                        }
                    }
                }
                    //fill out semifinal pairings
                    DBRefs.gamesRef.document(game.id).collection("matches").document("13").update(mapOf(
                        "team1" to results[0][0],
                        "team2" to results[1][1]
                    )).await()

                    // Semifinal 13 is group 1's winner against group 2's runner-up and semifinal
                    // 14 the reverse crossing. Both writes are awaited before the refresh.
                    DBRefs.gamesRef.document(game.id).collection("matches").document("14").update(mapOf(
                        "team1" to results[0][1],
                        "team2" to results[1][0]
                    )).await()

                withContext(Dispatchers.Main) {
                    // back on the main thread once the pairings are written
                    createSemifinalsRefresh()
                }
            }
        }
    }


    /**
     * Fills the two last matches from the semifinal results. `teams` picks which match IDs count
     * as semifinals and which documents get updated. thirdPlaceMatchId receives both semifinal losers and
     * finalMatchId both winners.
     */
    fun createFinals(teams: Int){
        // All semifinal documents are read; their ids decide which pair fills which slot.
        lifecycleScope.launch(Dispatchers.IO) {
            val matchesRef = DBRefs.gamesRef.document(game.id).collection("matches")
            val matchesSnapshot = matchesRef
                .whereEqualTo("type", "semifinal")
                .get()
                .await()

            // Both ids stay "0" unless a semifinal with an id listed for the given team count is
            // found.
            var thirdPlaceMatchId = "0"
            var finalMatchId = "0"
            var semi1Loser = 0
            var semi1Winner = 0
            var semi2Loser = 0
            var semi2Winner = 0

            matchesSnapshot.documents.forEach { match ->
                val matchId = match.id
                val team1 = (match.data?.get("team1") as? Long)?.toInt() ?: 0
                val team2 = (match.data?.get("team2") as? Long)?.toInt() ?: 0

                var winner = 0

                if (sportWithSets) {
                    winner = (match.data?.get("winner") as? Long)?.toInt() ?: 0
                } else {
                    val resultTeam1 = (match.data?.get("resultTeam1") as? Long)?.toInt() ?: 0
                    val resultTeam2 = (match.data?.get("resultTeam2") as? Long)?.toInt() ?: 0
                    // Without sets, a tie counts as a win for team 2.
                    winner = if(resultTeam1 > resultTeam2) team1 else team2
                }

                // The loser is whichever side is not the winner; a stored winner that matches
                // neither team makes team 1 the loser.
                val loser = if(winner == team1) team2 else team1

                // Match ids per team count: 8 teams use semifinals 13–14, third place 15 and final
                // 16; 16 teams use 29–30, 31 and 32; 32 teams use 61–62, 63 and 64.
                when(teams){
                    8 -> {
                        if(matchId == "13" || matchId == "14") {
                            thirdPlaceMatchId = "15"
                            finalMatchId = "16"
                        }
                    }
                    16 -> {
                        if(matchId == "29" || matchId == "30"){
                            thirdPlaceMatchId = "31"
                            finalMatchId = "32"
                        }
                    }
                    32 -> {
                        if(matchId == "61" || matchId == "62"){
                            thirdPlaceMatchId = "63"
                            finalMatchId ="64"
                        }
                    }
                }

                // The first semifinal id of each count fills the "1" side and the second id the
                // "2" side, so each final slot pairs the two semifinals in id order.
                when(matchId){
                    "13", "29", "61" -> {
                        semi1Loser = loser
                        semi1Winner = winner
                    }
                    "14", "30", "62" -> {
                        semi2Loser = loser
                        semi2Winner = winner
                    }
                }
            }

            // The third-place write is awaited before the final's write, and both finish before
            // the refresh.
            updateFinals(thirdPlaceMatchId, semi1Loser, semi2Loser)
            updateFinals(finalMatchId, semi1Winner, semi2Winner)

            withContext(Dispatchers.Main){
                refreshMatchesAfterFinals()
            }
        }
    }

    /**
     * Suspends until the write finishes; a failed write throws into the calling coroutine, so the
     * refresh after it does not run.
     */
    private suspend fun updateFinals(matchId: String, team1: Int, team2: Int){
        val finalMatchesRef = DBRefs.gamesRef.document(game.id).collection("matches").document(matchId)
        val updates = mapOf(
            "team1" to team1,
            "team2" to team2,
        )
        finalMatchesRef.update(updates).await()
    }

    /**
     * Creates the whole knockout bracket at once. Ids count up from 1 across rounds and typeNumber
     * restarts at 1 per round: 8 teams get quarterfinals 1–4, semifinals 5–6, third place 7 and
     * final 8. 16 teams start with round of 8 at 1–8; 32 teams with round of 16 at 1–16, round of
     * 8 at 17–24 and quarterfinals at 25–28.
     */
    internal fun createKnockoutMatches() {
        lifecycleScope.launch(Dispatchers.IO) {
            val teamsRef = DBRefs.gamesRef.document(game.id).collection("matches")

            // Initialize the match ID counter
            var matchId = 1
            val numOfTeams = game.numberOfTeams

            // Teams are shuffled here and then drawn again at random below.
            val teams = (1..numOfTeams).shuffled().toMutableList()

            // List to store match type and number of matches
            val matches = when (numOfTeams) {
                // Any other team count gets no rounds, and only the refresh runs.
                8 -> listOf(
                    "quarterfinal" to 4,
                    "semifinal" to 2,
                    "third place" to 1,
                    "final" to 1
                )
                16 -> listOf(
                    "round of 8" to 8,
                    "quarterfinal" to 4,
                    "semifinal" to 2,
                    "third place" to 1,
                    "final" to 1
                )
                32 -> listOf(
                    "round of 16" to 16,
                    "round of 8" to 8,
                    "quarterfinal" to 4,
                    "semifinal" to 2,
                    "third place" to 1,
                    "final" to 1
                )
                else -> emptyList()
            }

            // Loop through each match type
            for ((matchType, count) in matches) {
                var typeNumber = 1
                for (i in 0 until count) {
                    val matchData = mutableMapOf<String, Any>(
                        "type" to matchType,
                        "typeNumber" to typeNumber
                    )

                    // In the first round, assign two random teams
                    if ((numOfTeams == 8 && matchType == "quarterfinal") ||
                        (numOfTeams == 16 && matchType == "round of 8") ||
                        (numOfTeams == 32 && matchType == "round of 16")) {

                        // Only the first round gets teams. Its match count is half the team count,
                        // so every team is drawn exactly once. Later rounds are written without
                        // team fields.
                        if (teams.size >= 2) {
                            val team1 = teams.removeAt(teams.indices.random())
                            val team2 = teams.removeAt(teams.indices.random())

                            matchData["team1"] = team1
                            matchData["team2"] = team2

                            // Each write is awaited, so the documents are created in id order.
                            teamsRef.document(matchId.toString()).set(matchData).await()
                        }
                    } else {
                        teamsRef.document(matchId.toString()).set(matchData).await()
                    }
                    matchId++
                    typeNumber++
                }
            }

            // Once all writes are done, the main thread marks the tournament full and refreshes.
            withContext(Dispatchers.Main) {
                setTournamentFullAndRefresh()
            }
        }
    }

    
    // Check existence and completion of every knockout round (depending on team count)
    override fun checkFinalMatchesKnockout(){
        // These starting values are placeholders; every entry is replaced below.
        val roundDetails = mutableMapOf<String, Pair<Boolean, Boolean>>(
            "round of 16" to Pair(false, true),
            "round of 8" to Pair(false, true),
            "quarterfinal" to Pair(false, true),
            "semifinal" to Pair(false, true),
            "final" to Pair(false, true)
        )
        lifecycleScope.launch(Dispatchers.IO) {
            // Check round of 16 if team count is 32
            if (game.numberOfTeams == 32) {
                // A round that does not exist for this team count is reported as (true, true), so
                // it never blocks the next stage.
                roundDetails["round of 16"] = checkRoundExistenceAndCompletion("round of 16", 16)
            } else {
                roundDetails["round of 16"] = Pair(true, true) // Skip if not applicable
            }
            
            // Check round of 8 based on team count
            if (game.numberOfTeams < 16) {
                roundDetails["round of 8"] = Pair(true, true) // Skip if not applicable
            } else {
                roundDetails["round of 8"] = checkRoundExistenceAndCompletion("round of 8", 8)
            }
            
            // Always check other rounds
            roundDetails["quarterfinal"] = checkRoundExistenceAndCompletion("quarterfinal", 4)
            
            roundDetails["semifinal"] = checkRoundExistenceAndCompletion("semifinal", 2)
            
            // The queries run one after another; any failure throws, and the main-thread check
            // does not happen.
            roundDetails["final"] = checkRoundExistenceAndCompletion("final", 1)
            
            withContext(Dispatchers.Main) {
                checkFinalMatchesKnockoutRounds(roundDetails)
            }
        }
    }

    // Fill the round of 8 matches with the winners of the round of 16
    internal fun createRound8Knockout() {
        // Round-of-8 match i (id 16 + i) gets the stored winners of round-of-16 matches 2i−1 and
        // 2i, so id 17 gets those of 1 and 2, and id 24 those of 15 and 16. Missing winners are
        // written as 0.
        lifecycleScope.launch(Dispatchers.IO) {
            // Get round of 16 results
            val round16Results = DBRefs.gamesRef.document(game.id)
                .collection("matches")
                .whereEqualTo("type", "round of 16")
                .get()
                .await()

            val winners = mutableMapOf<String, Int>()
            round16Results.documents.forEach { match ->
                winners[match.id] = (match.data?.get("winner") as? Long)?.toInt() ?: 0
            }

            // Update round of 8 matches
            for (i in 1..8) {
                val match1Id = (2 * i - 1).toString()
                val match2Id = (2 * i).toString()
                
                DBRefs.gamesRef.document(game.id)
                    .collection("matches")
                    .document((i + 16).toString())
                    .update(
                        mapOf(
                            "team1" to (winners[match1Id] ?: 0),
                            "team2" to (winners[match2Id] ?: 0)
                        )
                    ).await()
            }

            withContext(Dispatchers.Main) {
                createRound8KnockoutRefresh()
            }
        }
    }

    // Fill the quarterfinal matches with the winners of the round of 8
    internal fun createQuarterKnockout(teams: Int) {
        // With 32 teams the quarterfinals are 25–28, fed by 17–24; otherwise they are 9–12, fed by
        // 1–8.
        lifecycleScope.launch(Dispatchers.IO) {
            val quarterResults = DBRefs.gamesRef.document(game.id)
                .collection("matches")
                .whereEqualTo("type", "round of 8")
                .get()
                .await()

            val winners = mutableMapOf<String, Int>()
            quarterResults.documents.forEach { match ->
                winners[match.id] = (match.data?.get("winner") as? Long)?.toInt() ?: 0
            }

            val baseMatchId = if (teams == 32) 24 else 8

            for (i in 1..4) {
                // Round of 8 matches are the 8 ids right before baseMatchId + 1
                val match1Id = (baseMatchId - 8 + 2 * i - 1).toString()
                // Example for 16 teams with i = 4: match 12 gets the winners of matches 7 and 8.
                val match2Id = (baseMatchId - 8 + 2 * i).toString()
                
                DBRefs.gamesRef.document(game.id)
                    .collection("matches")
                    .document((baseMatchId + i).toString())
                    .update(
                        mapOf(
                            "team1" to (winners[match1Id] ?: 0),
                            "team2" to (winners[match2Id] ?: 0)
                        )
                    ).await()
            }

            withContext(Dispatchers.Main) {
                createQuarterKnockoutRefresh()
            }
        }
    }

    /**
     * Sets sportWithSets before the load, so every later match method sees it. game.id is read on
     * the calling thread before the IO coroutine starts loading by id.
     */
    private fun setupMatches(afterNewMatchesCreation: Boolean = false) {
        sportWithSets = sportsWithSets.contains(game.sport)
        val gid = game.id
        lifecycleScope.launch(Dispatchers.IO) {
            loadMatches(gid, afterNewMatchesCreation)
        }
    }

    /**
     * Fills the semifinals from stored quarterfinal winners: ids 13–14 for 16 teams, 29–30 for 32,
     * and 5–6 otherwise.
     */
    internal fun createSemifinalsKnockout(teams: Int){
        lifecycleScope.launch(Dispatchers.IO){
            val quarterfinalsSnapshot = DBRefs.gamesRef.document(game.id)
                .collection("matches").whereEqualTo("type", "quarterfinal")
                .get().await()

            val winners = mutableMapOf<String, Int>()
            for (doc in quarterfinalsSnapshot.documents){
                val matchIdDB = doc.id
                val winner = doc.data?.get("winner") as? Long
                winners[matchIdDB] = winner?.toInt() ?: 0
            }

            // With 16 teams the start is 12, so semifinal 13 gets the winners of 9 and 10 and
            // semifinal 14 those of 11 and 12.
            val startingIdSemifinals = when (teams) {
                16 -> 12
                32 -> 28
                else -> 4
            }

            // Semifinal i takes the winners of quarterfinals 2i-1 and 2i, the four documents right
            // before the semifinals, so with 8 teams semifinal 1 gets "1" and "2". A missing
            // document or winner writes 0.
            for (i in 1..2) {
                val team1Key = (startingIdSemifinals - 4 + (i - 1) * 2 + 1).toString()
                val team2Key = (startingIdSemifinals - 4 + i * 2).toString()
                val matchId = (startingIdSemifinals + i).toString()

                DBRefs.gamesRef
                    .document(game.id)
                    .collection("matches")
                    .document(matchId)
                    .update(
                        mapOf(
                            "team1" to (winners[team1Key] ?: 0),
                            "team2" to (winners[team2Key] ?: 0)
                        )
                    )
                    .await()
            }
            withContext(Dispatchers.Main) {
                createSemifinalsKnockoutRefresh()
            }
        }
    }

    /**
     * Fills the last two matches of a knockout bracket from the semifinals' stored winner and
     * loser fields, in document order.
     */
    internal fun createFinalsKnockout(teams: Int){
        lifecycleScope.launch(Dispatchers.IO){
            val semifinalsSnapshot = DBRefs.gamesRef.document(game.id)
                .collection("matches").whereEqualTo("type", "semifinal")
                .get().await()

            val winnersOfSemifinals = mutableListOf<Int>()
            val losersOfSemifinals = mutableListOf<Int>()
            for (doc in semifinalsSnapshot.documents){
                val winner = doc.data?.get("winner") as? Long
                val loser = doc.data?.get("loser") as? Long
                // A missing field adds 0 rather than skipping, so both lists keep one entry per
                // semifinal.
                winnersOfSemifinals.add(winner?.toInt() ?: 0)
                losersOfSemifinals.add(loser?.toInt() ?: 0)
            }

            // The final takes the last id, 8, 16 or 32; any other count uses 8. Fewer than two
            // semifinal documents make the list access below throw.
            val winnerPos = when (teams) {
                16 -> 16
                32 -> 32
                else -> 8
            }

            // Losers of the semifinals play the match just before the final.
            val losingPos = winnerPos - 1

            // The third-place write is awaited before the final's write.
            DBRefs.gamesRef
                .document(game.id)
                .collection("matches")
                .document(losingPos.toString())
                .update(mapOf("team1" to losersOfSemifinals[0], "team2" to losersOfSemifinals[1]))
                .await()
            DBRefs.gamesRef
                .document(game.id)
                .collection("matches")
                .document(winnerPos.toString())
                .update(mapOf("team1" to winnersOfSemifinals[0], "team2" to winnersOfSemifinals[1]))
                .await()

            withContext(Dispatchers.Main){
                refreshMatchesAfterFinalsKnockout()
            }
        }
    }

    /**
     * Shows loaded matches. 1v1 games first fetch the username of every participant with a team,
     * one read at a time; if the participant query fails, the matches are shown without usernames.
     * Team games load the standings, unless matches were just created, and pick the organizer or
     * player view.
     */
    internal fun loadMatches(matches: List<MatchTournament>, afterNewMatchesCreation: Boolean = false) {
        if (game.type == "1v1") {
            lifecycleScope.launch(Dispatchers.IO) {
                val participantsSnapshot = try {
                    DBRefs.gamesRef.document(game.id)
                        .collection("participants")
                        .whereGreaterThan("team", 0)
                        .get()
                        .await()
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        displayMatchesForRole(matches)
                    }
                    return@launch
                }

                participantsSnapshot.documents.forEach { doc ->
                    val team = (doc.data?.get("team") as? Long)?.toInt() ?: 1
                    // One awaited user read per participant; a missing username becomes an empty
                    // string and a missing team becomes 1.
                    val userSnapshot = DBRefs.usersRef.document(doc.id).get().await()
                    val username = (userSnapshot.data?.get("username") as? String) ?: ""
                    participantsWithUsername.add(ParticipantWithUsername(team, username))
                }

                withContext(Dispatchers.Main) {
                    displayLoadedMatches(afterNewMatchesCreation, matches)
                }
            }
        } else {
            // Right after match creation the standings are not loaded from here.
            if (!afterNewMatchesCreation) setupResults()
            if (currentUser.uid == game.createdBy) {
                matchesForOrganizer(matches)
            } else {
                matchesForPlayers(matches)
            }
        }
    }

    /**
     * Set-sport version of the 1v1 username load. With no participant holding a team it goes
     * straight to loadMatchesAndResults; any exception, a failed user read included, hands over to
     * LoadParticipantsThenMatchesStep4.
     */
    private fun loadParticipantsThenMatches(
        matches: List<MatchTournament>,
        afterNewMatchesCreation: Boolean
    ) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val gameDocument = DBRefs.gamesRef.document(game.id)
                val participantsSnapshot = gameDocument.collection("participants")
                    .whereGreaterThan("team", 0)
                    .get()
                    .await()

                if (participantsSnapshot.documents.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        loadMatchesAndResults(matches)
                    }
                    return@launch
                }

                // Fetch the username of each participant one after the other
                val dbReferences = participantsSnapshot.documents.map { userDoc ->

                    val team = (userDoc.data?.get("team") as? Long)?.toInt() ?: 1
                    val user = DBRefs.usersRef.document(userDoc.id).get().await()
                    val username = user.data?.get("username") as? String ?: ""

                    participantsWithUsername.add(ParticipantWithUsername(team, username))
                }

                withContext(Dispatchers.Main) {
                    LoadParticipantsThenMatchesStep3(this@TournamentFragment, matches, afterNewMatchesCreation).run()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    LoadParticipantsThenMatchesStep4(this@TournamentFragment, matches).run()
                }
            }
        }
    }

    /**
     * Skips the standings and only chooses the organizer or player view for the given matches.
     */
    fun loadMatchesDirectly(matches: List<MatchTournament>) {
        if (currentUser.uid == game.createdBy) {
            matchesForOrganizer(matches)
        } else {
            matchesForPlayers(matches)
        }
    }

    // Generate the matches for creation
    fun generateMatches() {
        // The create button is hidden and made unclickable first, so a second tap cannot start a
        // second generation.
        tournament.emptyMatchesLabel.visibility = View.GONE
        tournament.createMatchesBtn.visibility = View.GONE
        tournament.createMatchesBtn.isClickable = false

        // Only generate the matches if firebase doesn't have them yet
        val tournamentRef = DBRefs.gamesRef.document(game.id)
        tournamentRef.get().addOnSuccessListener { document ->
            val matchesCreated = document.getBoolean("matchesCreated") ?: false
            // The stored flag is read rather than the local game copy; when matches already exist,
            // nothing is generated.
            if (!matchesCreated) {
                // 0 is round robin, 1 group stage and 2 knockout; any other type generates
                // nothing.
                when (game.tournamentType) {
                    0 -> generateRoundRobinMatches(
                        game.numberOfTeams,
                        game.singleRound
                    ) // Round Robin
                    1 -> generateGroupStageMatches(game.numberOfTeams) // Group Stage + Playoffs
                    2 -> createKnockoutMatches()
                }

            }
        }
    }

    /**
     * Shows the empty state through the matching loader by passing it an empty match list.
     */
    fun noMatches(
        sportWithSets: Boolean
    ) {
        if(sportWithSets) {
            loadMatchesWithSets(listOf())
        } else {
            loadMatches(listOf())
        }
    }

    // Shows the empty matches state while the teams are not ready
    internal fun emptyTeamsMatches(organizer : Boolean = true) {
        tournament.emptyMatchesLabel.visibility = View.VISIBLE

        // The organizer of a 1v1 round robin can change the team count from here; other organizers
        // only see the label.
        if(organizer) {
            if (game.type == "1v1" && game.tournamentType == 0) {
                tournament.selectTeamLabelMatches.text =
                    getString(
                        R.string.number_of_teams_teams,
                        game.numberOfTeams.toString()
                    )
                tournament.selectTeamLabelMatches.visibility = View.VISIBLE
                tournament.selectTeamLabelMatches.setOnClickListener { showNumberPickerDialog() }
                tournament.editTeamsBtnMatches.visibility = View.VISIBLE
                tournament.editTeamsBtnMatches.setOnClickListener { showNumberPickerDialog() }
            }
        } else {
            // Players get the organizer contact, with the phone number shown only when the
            // organizer chose to share a non-empty one.
            tournament.chatOrganizerMatches.visibility = View.VISIBLE
            tournament.contactOrganizerLabel.visibility = View.VISIBLE

            if(game.showPhone && game.contactPhone.isNotEmpty()) {
                tournament.contactOrganizerLabel.text = game.contactPhone
            }
        }

        // 1v1 games wait for teams to fill; in team games the organizer is told to create teams
        // and players to wait for them.
        val emptyLabel =  if(game.type == "1v1") {
            getString(R.string.wait_teams_label)
        } else if(organizer) {
            getString(R.string.create_teams_label)
        } else {
            getString(R.string.create_teams_label_player)
        }

        tournament.emptyMatchesLabel.text = emptyLabel
    }

    /**
     * Player empty state; missingParticipants picks the wait-for-teams label over the
     * wait-for-matches one.
     */
    fun emptyTeamsMatchesPlayers(
        missingParticipants : Boolean,
    ) {
        tournament.emptyMatchesLabel.visibility = View.VISIBLE
        tournament.chatOrganizerMatches.visibility = View.VISIBLE
        tournament.contactOrganizerLabel.visibility = View.VISIBLE

        if(game.showPhone && game.contactPhone.isNotEmpty()) {
            tournament.contactOrganizerLabel.text = game.contactPhone
        }

        if(missingParticipants) {
            tournament.emptyMatchesLabel.text = waitTeamsLabel
        } else {
            tournament.emptyMatchesLabel.text = createMatchesLabelPlayer
        }
    }

    /**
     * Hides every match-related view, empties both match lists, installs a fresh empty adapter and
     * reloads from Firestore.
     */
    fun refreshMatches(
        afterNewMatchesCreation: Boolean = false
    ) {
        tournament.createMatchesBtn.visibility = View.INVISIBLE
        tournament.emptyMatchesLabel.visibility = View.INVISIBLE
        tournament.chatOrganizerMatches.visibility = View.INVISIBLE
        tournament.contactOrganizerLabel.visibility = View.INVISIBLE
        tournament.recyclerViewMatches.visibility = View.INVISIBLE
        tournament.selectTeamLabelMatches.visibility = View.INVISIBLE
        tournament.editTeamsBtnMatches.visibility = View.INVISIBLE
        tournament.selectTeamLabelMatches1.visibility = View.INVISIBLE
        tournament.editTeamsBtnMatches1.visibility = View.INVISIBLE

        matchesItems.clear()
        matchesRecycler.clear()
        // Forces a new adapter, so the old Section is dropped rather than diffed.
        shouldInitRecyclerViewMatches = true
        updateRecyclerViewMatches(matchesRecycler)
        setupMatches(afterNewMatchesCreation)
    }

    /**
     * teamNames and participantsWithTeam must be set before loadTeams or createMatchView runs;
     * reading an unset lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var teamNames: MutableList<TeamName>
    lateinit var participantsWithTeam: MutableList<ParticipantWithTeam>
    /**
     * Accepted, attending players, rebuilt by loadTeams and removeUserTeam and handed to every
     * team row.
     */
    private lateinit var allParticipants: MutableList<GameParticipant>

    /**
     * Empties all standings and group lists, hides the result views for the current format and
     * reloads; afterNewMatchesCreation delays the load.
     */
    fun refreshResults(afterNewMatchesCreation: Boolean = false) {
        results.clear()
        resultsGroups.clear()
        resultsRecycler.clear()
        groups1Recycler.clear()
        groups2Recycler.clear()
        groups3Recycler.clear()
        groups4Recycler.clear()
        groups5Recycler.clear()
        groups6Recycler.clear()
        groups7Recycler.clear()
        groups8Recycler.clear()
        if (game.tournamentType == 0) {
            tournament.emptyResultsLabel.visibility = View.INVISIBLE
            tournament.recyclerViewResults.visibility = View.INVISIBLE
            tournament.resultsExplanationLabel.visibility = View.INVISIBLE
        } else {
            tournament.emptyGroupsLabel.visibility = View.INVISIBLE
            tournament.recyclerViewGroups1.visibility = View.INVISIBLE
            tournament.recyclerViewGroups2.visibility = View.INVISIBLE
            tournament.recyclerViewGroups3.visibility = View.INVISIBLE
            tournament.recyclerViewGroups4.visibility = View.INVISIBLE
            tournament.recyclerViewGroups5.visibility = View.INVISIBLE
            tournament.recyclerViewGroups6.visibility = View.INVISIBLE
            tournament.recyclerViewGroups7.visibility = View.INVISIBLE
            tournament.recyclerViewGroups8.visibility = View.INVISIBLE
            tournament.resultsExplanationGroupsLabel.visibility = View.INVISIBLE
        }
        setupResults(afterNewMatchesCreation)
    }

    /**
     * Hides the team-count controls and the empty state, then rebuilds the rows. The caller sets
     * shouldInitRecyclerViewTeams when it wants a fresh adapter.
     */
    private fun refreshTeams() {
        tournament.selectTeamLabel.visibility = View.INVISIBLE
        tournament.editTeamsBtn.visibility = View.INVISIBLE
        tournament.emptyTeams.visibility = View.INVISIBLE
        tournament.chatOrganizerTeams.visibility = View.INVISIBLE
        tournament.recyclerViewTeams.visibility = View.VISIBLE
        teamsRecycler.clear()
        loadTeams()
    }

    /**
     * Integer division: 8 teams give 2 groups, 16 give 4, 32 give 8.
     */
    private fun loadGroups() {
        numberOfGroups = game.numberOfTeams / 4
    }

    /**
     * Collects accepted, attending players sorted by participantId. The organizer of a team round
     * robin sees the team-count control until matches exist. Then the rows are built.
     */
    private fun loadTeams() {
        allParticipants = game.participants?.filter {
            it.attending && it.willPlay && it.tournamentRequest == 1
        }?.sortedBy { it.participantId }?.toMutableList()
            ?: mutableListOf()

        tournament.recyclerViewTeams.visibility = View.VISIBLE

        // The organizer can change the number of teams until the matches are created
        val shouldShowLabel =
            game.tournamentType == 0
                    && game.type != "1v1" && !game.matchesCreated
                    && game.createdBy == currentUser.uid
        if (shouldShowLabel) {
            tournament.selectTeamLabel.text = getString(
                R.string.number_of_teams_teams,
                game.numberOfTeams.toString()
            )
            tournament.selectTeamLabel.visibility = View.VISIBLE
            tournament.selectTeamLabel.setOnClickListener {
                showNumberPickerDialog()
            }
            tournament.editTeamsBtn.visibility = View.VISIBLE
            tournament.editTeamsBtn.setOnClickListener {
                showNumberPickerDialog()
            }
        } else {
            tournament.selectTeamLabel.visibility = View.GONE
            tournament.editTeamsBtn.visibility = View.GONE
        }
        teamsCreator()
    }

    /**
     * The organizer always gets the list so teams can be filled. A player sees it only when some
     * team assignment exists; otherwise the empty message and the chat button are shown.
     */
    private fun teamsCreator() {
        if (currentUser.uid == game.createdBy) {
            addTeamsRecyclerView()
        } else {
            if (participantsWithTeam.isEmpty()) {
                tournament.emptyTeams.visibility = View.VISIBLE
                tournament.chatOrganizerTeams.visibility = View.VISIBLE
            } else {
                addTeamsRecyclerView()
            }
        }
    }

    // RecyclerView to create the teams
    private fun addTeamsRecyclerView() {
        // One row per player slot: numberOfTeams × (playersPerTeam + substitutes), so 4 teams of 2
        // players with 1 substitute give 12 rows.
        tournament.recyclerViewTeams.visibility = View.VISIBLE
        val adapter = GroupieAdapter()
        managerTeams = LinearLayoutManager(tournamentContext)
        tournament.recyclerViewTeams.layoutManager = managerTeams
        tournament.recyclerViewTeams.adapter = adapter
        tournament.recyclerViewTeams.itemAnimator = null
        for (teamNumber in 1..game.numberOfTeams) {
            // Members are ordered by userId so slot numbers stay the same between rebuilds.
            val participantsInTeam =
                participantsWithTeam.filter { it.teamNumber == teamNumber }.sortedBy {
                    it.userId
                }
            // Every row of a team gets that team's count of filled slots.
            val teamPosition = participantsInTeam.size
            for (playerIndex in 1..playersPerTeam + game.substitutes) {
                // Slots past the team's members get an empty userId and show as open slots.
                val teamNumberPlayerInfo = if (playerIndex - 1 < participantsInTeam.size) {
                    participantsInTeam[playerIndex - 1].userId
                } else {
                    ""
                }
                val teamStandard = Team(teamNumber, playerIndex, teamNumberPlayerInfo)
                teamsRecycler.add(
                    TeamRecycler(
                        teamStandard,
                        teamNames,
                        game,
                        teamPosition,
                        tournamentContext!!,
                        participantsWithTeam,
                        playersPerTeam,
                        allParticipants,
                        participantsWithTeam,
                        fragmentActivity,
                        this,
                        this
                    )
                )
            }
        }
        updateRecyclerViewTeams(teamsRecycler)
    }

    //RecyclerView Teams
    private lateinit var teamsSection: Section

    /**
     * Builds the adapter and a Section holding the rows, keeps the Section for later diffs and
     * clears the init flag.
     */
    private fun initRecyclerViewTeams(
        fragmentTournament: TournamentFragment,
        teams: List<Item<GroupieViewHolder>>
    ) {
        val recyclerView = fragmentTournament.tournament.recyclerViewTeams
        recyclerView.layoutManager = LinearLayoutManager(fragmentTournament.tournamentContext)
        val adapter = GroupAdapter<GroupieViewHolder>()
        fragmentTournament.teamsSection = Section(teams)
        adapter.add(
            fragmentTournament.teamsSection
        )
        recyclerView.adapter = adapter
        fragmentTournament.shouldInitRecyclerViewTeams = false
    }

    /**
     * Section.update diffs the new rows against the current ones and dispatches only the changes.
     */
    private fun updateRecyclerViewTeamsItems(
        fragmentTournament: TournamentFragment,
        teams: List<Item<GroupieViewHolder>>
    ) {
        fragmentTournament.teamsSection.update(teams)
    }

    private fun updateRecyclerViewTeams(items: List<Item<GroupieViewHolder>>) {
        if (shouldInitRecyclerViewTeams) {
            initRecyclerViewTeams(this@TournamentFragment, items)
        } else {
            updateRecyclerViewTeamsItems(this@TournamentFragment, items)
        }
    }

    // Matches RecyclerView
    private lateinit var matchesSection: Section

    /**
     * Same build-once pattern as the teams list, for the matches list.
     */
    private fun initRecyclerViewMatches(
        fragmentTournament: TournamentFragment,
        matches: List<Item<GroupieViewHolder>>
    ) {
        val recyclerView = fragmentTournament.tournament.recyclerViewMatches
        recyclerView.layoutManager = LinearLayoutManager(fragmentTournament.tournamentContext)
        val adapter = GroupAdapter<GroupieViewHolder>()
        fragmentTournament.matchesSection = Section(matches)
        adapter.add(
            fragmentTournament.matchesSection
        )
        recyclerView.adapter = adapter
        fragmentTournament.shouldInitRecyclerViewMatches = false
    }

    private fun updateRecyclerViewMatchesItems(
        fragmentTournament: TournamentFragment,
        matches: List<Item<GroupieViewHolder>>
    ) {
        fragmentTournament.matchesSection.update(matches)
    }

    private fun updateRecyclerViewMatches(items: List<Item<GroupieViewHolder>>) {
        if (shouldInitRecyclerViewMatches) {
            initRecyclerViewMatches(this@TournamentFragment, items)
        } else {
            updateRecyclerViewMatchesItems(this@TournamentFragment, items)
        }
    }

    /**
     * Assigns every accepted 1v1 player a team number, then continues on the main thread. Too few
     * players shows the empty state; any failure brings the create button back in team-assigning
     * mode.
     */
    private fun createTeamsForOnePlayer() {
        tournament.createMatchesBtn.visibility = View.GONE
        tournament.createMatchesBtn.isClickable = false


        lifecycleScope.launch(Dispatchers.IO) {

            try {
                val participantsSnapshot = DBRefs.gamesRef.document(game!!.id).collection("participants")
                    .whereEqualTo("willPlay", true)
                    .whereEqualTo("tournamentRequest", 1)
                    .get().await()

                // Not enough participants to form the teams
                if (participantsSnapshot.documents.size < game!!.peopleNeeded) {
                    withContext(Dispatchers.Main) {
                        emptyTeamsMatches()
                    }
                    return@launch
                }
                // Round robin uses one team per player; other formats cycle through numberOfTeams.
                val tournamentSize = if (game!!.tournamentType == 0)
                    participantsSnapshot.documents.size else game!!.numberOfTeams
                var count = 0
                // Shuffled numbers are handed out in order; with 10 players and 8 teams, players 9
                // and 10 reuse the first two numbers.
                var availableTeamNumbers = (1..tournamentSize).shuffled()

                participantsSnapshot.documents.forEach {
                    val assignedNumber = availableTeamNumbers[count % tournamentSize]
                    // Each write is awaited in turn.
                    assignTeamNumberToParticipant(assignedNumber, it.id)
                    count++
                }
                withContext(Dispatchers.Main) {
                    createTeamsForOnePlayerGenerate()
                }
            }catch(e:Exception){
                withContext(Dispatchers.Main) {
                    showCreateMatches(true)
                }
            }
        }
    }

    /**
     * Suspends until the participant's team field is written; a failure throws into the caller's
     * catch.
     */
    private suspend fun assignTeamNumberToParticipant(teamNumber: Int, participantId: String) {
        DBRefs.gamesRef.document(game!!.id).collection("participants").document(participantId)
            .update(
                mapOf(
                    "team" to teamNumber
                )
            ).await()
    }
    /**
     * Loads the standings for the format: round robin (0) or groups (1); knockout has none. Right
     * after match creation the load is posted 3000 ms later on the main looper.
     */
    internal fun setupResults(afterNewMatchesCreation: Boolean = false) {
        if (game?.tournamentType == 0) {
            results.clear()
            if (afterNewMatchesCreation)
                Handler(Looper.getMainLooper()).postDelayed({
                    resultsRoundRobin()
                }, 3000)
            else
                resultsRoundRobin()
        } else if (game?.tournamentType == 1) {
            resultsGroups.clear()
            if (afterNewMatchesCreation)
                Handler(Looper.getMainLooper()).postDelayed({
                    resultGroups()
                }, 3000)
            else
                resultGroups()
        }
        // Both explanation labels switch to the football wording for beachsoccer and football.
        if (game?.sport == "beachsoccer" || game?.sport == "football") {
            tournament.resultsExplanationLabel.text =
                getString(R.string.results_explanation_football)
            tournament.resultsExplanationGroupsLabel.text =
                getString(R.string.results_explanation_football)
        }
    }

    /**
     * Round-robin standings: one row per team, then played, wins, draws, losses, points and
     * difference from every match with a winner.
     */
    private fun resultsRoundRobin() {

        // 1v1 games count accepted players instead, 8 when participants is null.
        var	tournamentSize =	game!!.numberOfTeams
        if	(game?.type	==	"1v1")	{
            tournamentSize	=	game?.participants?.count	{
                    it.attending	&&	it.willPlay	&&	it.tournamentRequest	==	1
                }	?:	8
        }

        for (i in 1..tournamentSize) {
            val	result	=	Result(i,	0,	0,	0,	0,	0,	0)
            results.add(result)
        }

        lifecycleScope.launch(Dispatchers.IO) {

            val matchesSnapshot =
                DBRefs.gamesRef.document(game!!.id).collection("matches").get().await()
            // No matches at all shows the empty label and stops.
            if (matchesSnapshot.documents.isEmpty()) {
                // Handle the case where this query returns no results
                withContext(Dispatchers.Main) {
                    emptyResultsTask()
                }
                return@launch
            }
            val scoredMatchesSnapshot =
                DBRefs.gamesRef.document(game!!.id).collection("matches")
                    .whereGreaterThan("winner", 0).get().await()
            val scoredMatches = scoredMatchesSnapshot.documents

            if (scoredMatches.isNotEmpty()) {
                for (doc in scoredMatchesSnapshot.documents) {
                    // Missing team fields default to teams 1 and 2.
                    val team1 = (doc.data?.get("team1") as? Long)?.toInt() ?: 1
                    val team2 = (doc.data?.get("team2") as? Long)?.toInt() ?: 2
                    val winner = (doc.data?.get("winner") as? Long)?.toInt() ?: 0
                    val pointsTeam1 = (doc.data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                    val pointsTeam2 = (doc.data?.get("pointsTeam2") as? Long)?.toInt() ?: 0

                    // A team number beyond the prepared rows gets a new Result appended.
                    var result = results.find { it.teamNumber == team1 }
                    if (result == null) {
                        result = Result(team1)
                        results.add(result)
                    }
                    result.played++
                    result.pointsDifference += pointsTeam1 - pointsTeam2

                    // A win is worth 3 points in beachsoccer and football and 1 elsewhere. A
                    // winner equal to Values.drawTeams marks a draw worth 1 point; anything else
                    // counts as a loss.
                    if (winner == team1) {
                        result.wins++
                        result.totalPoints +=
                            if (listOf("beachsoccer", "football").contains(game?.sport)) 3 else 1
                    } else if (winner == Values.drawTeams) {
                        result.draws++
                        result.totalPoints++
                    } else {
                        result.losses++
                    }

                    var result2 = results.find { it.teamNumber == team2 }
                    if (result2 == null) {
                        result2 = Result(team2)
                        results.add(result2)
                    }
                    result2.played++
                    result2.pointsDifference += pointsTeam2 - pointsTeam1

                    if (winner == team2) {
                        result2.wins++
                        result2.totalPoints +=
                            if (listOf("beachsoccer", "football").contains(game?.sport)) 3 else 1
                    } else if (winner == Values.drawTeams) {
                        result2.draws++
                        result2.totalPoints++
                    } else {
                        result2.losses++
                    }
                }

                // Example: two teams on 6 points are split by difference (+4 ranks above +1), then
                // by wins and draws, and finally by the lower team number.
                val sortedRankings = results.sortedWith(
                    compareByDescending<Result> { it.totalPoints }
                        .thenByDescending { it.pointsDifference }
                        .thenByDescending { it.wins }
                        .thenByDescending { it.draws }
                        .thenBy { it.teamNumber }
                )

                withContext(Dispatchers.Main) {
                    showSortedResults(sortedRankings)
                }
            } else
                withContext(Dispatchers.Main) {
                    // Matches exist, but none is scored yet.
                    showAllResults()
                }
        }

    }

    /**
     * Kept from the first build of each list so that later updates can diff.
     */
    private lateinit var resultsSection: Section
    private lateinit var groups1Section: Section
    private lateinit var groups2Section: Section
    private lateinit var groups3Section: Section
    private lateinit var groups4Section: Section
    private lateinit var groups5Section: Section
    private lateinit var groups6Section: Section
    private lateinit var groups7Section: Section
    private lateinit var groups8Section: Section

    // Creates the recycler view list the first time it is called and afterwards just updates its items
    fun updateRecyclerViewResults(items: List<Item<GroupieViewHolder>>){
        fun initRecycler(items: List<Item<GroupieViewHolder>>){
            tournament.recyclerViewResults.apply {
                layoutManager = LinearLayoutManager(this@TournamentFragment.tournamentContext) //Set layoutManager
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(Section(items).also { resultsSection = it })
                }
            }
            shouldInitRecyclerViewResults = false
        }
        fun updateItems(items: List<Item<GroupieViewHolder>>) {
            resultsSection.update(items)
        }

        when (shouldInitRecyclerViewResults) {
            true -> initRecycler(items)
            false -> updateItems(items)
        }
    }
    /**
     * Same build-once pattern as the results list, for group 1; the other seven group functions
     * differ only in their view, Section and flag.
     */
    fun updateRecyclerViewGroups1(items: List<Item<GroupieViewHolder>>){
        fun initRecycler(items: List<Item<GroupieViewHolder>>){
            tournament.recyclerViewGroups1.apply {
                layoutManager = LinearLayoutManager(this@TournamentFragment.tournamentContext) //Set layoutManager
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(Section(items).also { groups1Section = it })
                }
            }
            shouldInitRecyclerViewGroups1 = false
        }

        fun updateItems(items: List<Item<GroupieViewHolder>>) {
            groups1Section.update(items)
        }

        when (shouldInitRecyclerViewGroups1) {
            true -> initRecycler(items)
            false -> updateItems(items)
        }
    }
    fun updateRecyclerViewGroups2(items: List<Item<GroupieViewHolder>>){
        fun initRecycler(items: List<Item<GroupieViewHolder>>){
            tournament.recyclerViewGroups2.apply {
                layoutManager = LinearLayoutManager(this@TournamentFragment.tournamentContext) //Set layoutManager
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(Section(items).also { groups2Section = it })
                }
            }
            shouldInitRecyclerViewGroups2 = false
        }

        fun updateItems(items: List<Item<GroupieViewHolder>>) {
            groups2Section.update(items)
        }

        when (shouldInitRecyclerViewGroups2) {
            true -> initRecycler(items)
            false -> updateItems(items)
        }
    }
    fun updateRecyclerViewGroups3(items: List<Item<GroupieViewHolder>>){
        fun initRecycler(items: List<Item<GroupieViewHolder>>){
            tournament.recyclerViewGroups3.apply {
                layoutManager = LinearLayoutManager(this@TournamentFragment.tournamentContext) //Set layoutManager
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(Section(items).also { groups3Section = it })
                }
            }
            shouldInitRecyclerViewGroups3 = false
        }

        fun updateItems(items: List<Item<GroupieViewHolder>>) {
            groups3Section.update(items)
        }

        when (shouldInitRecyclerViewGroups3) {
            true -> initRecycler(items)
            false -> updateItems(items)
        }
    }
    fun updateRecyclerViewGroups4(items: List<Item<GroupieViewHolder>>){
        fun initRecycler(items: List<Item<GroupieViewHolder>>){
            tournament.recyclerViewGroups4.apply {
                layoutManager = LinearLayoutManager(this@TournamentFragment.tournamentContext) //Set layoutManager
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(Section(items).also { groups4Section = it })
                }
            }
            shouldInitRecyclerViewGroups4 = false
        }

        fun updateItems(items: List<Item<GroupieViewHolder>>) {
            groups4Section.update(items)
        }

        when (shouldInitRecyclerViewGroups4) {
            true -> initRecycler(items)
            false -> updateItems(items)
        }
    }
    fun updateRecyclerViewGroups5(items: List<Item<GroupieViewHolder>>){
        fun initRecycler(items: List<Item<GroupieViewHolder>>){
            tournament.recyclerViewGroups5.apply {
                layoutManager = LinearLayoutManager(this@TournamentFragment.tournamentContext) //Set layoutManager
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(Section(items).also { groups5Section = it })
                }
            }
            shouldInitRecyclerViewGroups5 = false
        }

        fun updateItems(items: List<Item<GroupieViewHolder>>) {
            groups5Section.update(items)
        }

        when (shouldInitRecyclerViewGroups5) {
            true -> initRecycler(items)
            false -> updateItems(items)
        }
    }
    fun updateRecyclerViewGroups6(items: List<Item<GroupieViewHolder>>){
        fun initRecycler(items: List<Item<GroupieViewHolder>>){
            tournament.recyclerViewGroups6.apply {
                layoutManager = LinearLayoutManager(this@TournamentFragment.tournamentContext) //Set layoutManager
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(Section(items).also { groups6Section = it })
                }
            }
            shouldInitRecyclerViewGroups6 = false
        }

        fun updateItems(items: List<Item<GroupieViewHolder>>) {
            groups6Section.update(items)
        }

        when (shouldInitRecyclerViewGroups6) {
            true -> initRecycler(items)
            false -> updateItems(items)
        }
    }
    fun updateRecyclerViewGroups7(items: List<Item<GroupieViewHolder>>){
        fun initRecycler(items: List<Item<GroupieViewHolder>>){
            tournament.recyclerViewGroups7.apply {
                layoutManager = LinearLayoutManager(this@TournamentFragment.tournamentContext) //Set layoutManager
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(Section(items).also { groups7Section = it })
                }
            }
            shouldInitRecyclerViewGroups7 = false
        }

        fun updateItems(items: List<Item<GroupieViewHolder>>) {
            groups7Section.update(items)
        }

        when (shouldInitRecyclerViewGroups7) {
            true -> initRecycler(items)
            false -> updateItems(items)
        }
    }
    fun updateRecyclerViewGroups8(items: List<Item<GroupieViewHolder>>){
        fun initRecycler(items: List<Item<GroupieViewHolder>>){
            tournament.recyclerViewGroups8.apply {
                layoutManager = LinearLayoutManager(this@TournamentFragment.tournamentContext) //Set layoutManager
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(Section(items).also { groups8Section = it })
                }
            }
            shouldInitRecyclerViewGroups8 = false
        }

        fun updateItems(items: List<Item<GroupieViewHolder>>) {
            groups8Section.update(items)
        }

        when (shouldInitRecyclerViewGroups8) {
            true -> initRecycler(items)
            false -> updateItems(items)
        }
    }

    /**
     * Group standings for display: one row for every team, with group and results taken from all
     * group matches, then sorted group by group.
     */
    private fun resultGroups() {
        resultsGroups.clear() // Reset results groups
        for (number in 1..game.numberOfTeams) {
            resultsGroups.add(ResultGroup(number, 0, 0, 0, 0, 0, 0, 0))
        }

        lifecycleScope.launch(Dispatchers.IO) {
            // Reference to the Firestore collection of matches
            val matchesCollection = DBRefs.gamesRef.document(game.id).collection("matches")

            // First, check if the collection exists and has documents
            val allMatchesSnapshot = matchesCollection.get().await()
            // No matches at all shows the results empty label.
            if (allMatchesSnapshot.documents.isEmpty()) {
                // No matches found
                withContext(Dispatchers.Main) {
                    emptyResults()
                }
                return@launch
            }

            // Now, check for matches with groups
            val matchesSnapshot = DBRefs.gamesRef.document(game.id).collection("matches")
                .whereGreaterThan("group", 0).get().await()

            // Matches exist but none has a group, so the groups empty label is shown.
            if (matchesSnapshot.documents.isNotEmpty()) {
                // Process matches if they exist
                for (document in matchesSnapshot.documents) {
                    val team1 = (document.data?.get("team1") as? Long)?.toInt() ?: 1
                    val team2 = (document.data?.get("team2") as? Long)?.toInt() ?: 2
                    val winner = (document.data?.get("winner") as? Long)?.toInt() ?: 0
                    val result1 = (document.data?.get("pointsTeam1") as? Long)?.toInt() ?: 0
                    val result2 = (document.data?.get("pointsTeam2") as? Long)?.toInt() ?: 0
                    val groupNumber = (document.data?.get("group") as? Long)?.toInt() ?: 1

                    // Find the respective ResultGroup objects for the teams by team number
                    val team1Index = resultsGroups.indexOfFirst { it.teamNumber == team1 }
                    val team2Index = resultsGroups.indexOfFirst { it.teamNumber == team2 }

                    // Ensure indices are valid before accessing
                    if (team1Index != -1 && team1Index < resultsGroups.size &&
                        team2Index != -1 && team2Index < resultsGroups.size
                    ) {

                        // Update groups
                        resultsGroups[team1Index].groupNumber = groupNumber
                        resultsGroups[team2Index].groupNumber = groupNumber

                        // Check if winner field is not zero, signifying the match has been played
                        if (winner != 0) {
                            // Increment the played count for both teams
                            resultsGroups[team1Index].played += 1
                            resultsGroups[team2Index].played += 1

                            // Calculate point difference before updating points
                            resultsGroups[team1Index].pointsDifference += result1 - result2
                            resultsGroups[team2Index].pointsDifference += result2 - result1

                            // Update results based on the winner
                            when (winner) {
                                team1 -> {
                                    // Team 1 wins
                                    updateResultsForWin(resultsGroups[team1Index], resultsGroups[team2Index])
                                }
                                team2 -> {
                                    // Team 2 wins
                                    updateResultsForWin(resultsGroups[team2Index], resultsGroups[team1Index])
                                }
                                else -> {
                                    // No winner (tie)
                                    if (game.sport in listOf("beachsoccer", "football")) {
                                        resultsGroups[team1Index].draws++
                                        resultsGroups[team2Index].draws++
                                        resultsGroups[team1Index].totalPoints++
                                        resultsGroups[team2Index].totalPoints++
                                    }
                                }
                            }
                        }
                    }
                }

                // Order by group, then by standing within the group
                val sortedResults = resultsGroups.sortedWith(
                    compareBy<ResultGroup> { it.groupNumber }
                        .thenByDescending { it.totalPoints }
                        .thenByDescending { it.pointsDifference }
                        .thenByDescending { it.wins }
                        .thenByDescending { it.draws }
                        .thenBy { it.teamNumber }
                )
                // Rows come out grouped by ascending group number, and within each group ordered
                // by points, difference, wins, draws and then team number.
                withContext(Dispatchers.Main) {
                    populateResultGroups(sortedResults)
                }
            } else {
                withContext(Dispatchers.Main) {
                    emptyGroups()
                }
            }
        }
    }

    /**
     * Shared by both kinds of group standings: wins and losses count up, and the winner gets 3
     * points in beachsoccer and football, 1 otherwise.
     */
    private fun updateResultsForWin(winner: ResultGroup, loser: ResultGroup) {
        winner.wins++
        loser.losses++
        if (game.sport in listOf("beachsoccer", "football")) {
            winner.totalPoints += 3
        } else {
            winner.totalPoints += 1
        }
    }

    internal fun emptyResults() {
            tournament.emptyResultsLabel.visibility = View.VISIBLE
    }

    internal fun emptyGroups() {
            tournament.emptyGroupsLabel.visibility = View.VISIBLE
    }

    /**
     * Organizers see either the match list or a create-or-wait state.
     */
    internal fun matchesForOrganizer(matches: List<MatchTournament>) {
        if (matches.isEmpty()) {
            handleNoMatches()
        } else {
            createMatchView(matches)
        }
    }

    /**
     * Builds one row per match, or five per match for set sports, one for each set 1–5.
     * matchesItems gets the same match once per row, so with sets rows 0–4 belong to the first
     * match.
     */
    private fun createMatchView(matches: List<MatchTournament>) {
        tournament.emptyMatchesLabel.visibility = View.INVISIBLE
        tournament.chatOrganizerMatches.visibility = View.INVISIBLE
        tournament.contactOrganizerLabel.visibility = View.INVISIBLE
        tournament.createMatchesBtn.visibility = View.INVISIBLE

        //Creating recycler of matches for organizer
        val adapter = GroupieAdapter()
        managerMatches = LinearLayoutManager(tournamentContext)

        tournament.recyclerViewMatches.apply {
            layoutManager = managerMatches
            this.adapter = adapter
            visibility = View.VISIBLE
            itemAnimator = null // Disable item animation
        }

        matches.forEachIndexed { index, match ->
            if (sportWithSets) {
                for (i in 1..5){
                    matchesItems.add(match)
                    matchesRecycler.add(
                        MatchRecycler(
                            match,
                            game,
                            index,
                            participantsWithUsername,
                            teamNames,
                            tournamentContext!!,
                            fragmentActivity,
                            i, // Set number
                            this, // MatchCallback
                            this // Fragment
                        )
                    )
                }
            } else { // For sports without set
                matchesItems.add(match)
                matchesRecycler.add(
                    MatchRecycler(
                        match,
                        game,
                        index,
                        participantsWithUsername,
                        teamNames,
                        tournamentContext!!,
                        fragmentActivity,
                        1, // No sets
                        this, // MatchCallback
                        this // Fragment
                    )
                )
            }
        }

        // Forces the adapter to be rebuilt with the new rows.
        shouldInitRecyclerViewMatches = true
        updateRecyclerViewMatches(matchesRecycler)
    }

    /**
     * Decides the organizer's empty state from how many participants have a team (team ≥ 1).
     */
    private fun handleNoMatches() {
        DBRefs.gamesRef.document(game.id).collection("participants")
            .whereGreaterThanOrEqualTo("team", 1)
            .get()
            .addOnSuccessListener { participantsSnapshot ->
                when (val count = participantsSnapshot.documents.size) {
                    // With no teams yet, a 1v1 game with at least 4 accepted players can create
                    // teams and matches in one go; otherwise the empty state is shown. Query
                    // failures also lead to the empty state.
                    0 -> {
                        if (game.type == "1v1") {
                            DBRefs.gamesRef.document(game.id).collection("participants")
                                .whereEqualTo("willPlay", true)
                                .whereEqualTo("tournamentRequest", 1)
                                .get()
                                .addOnSuccessListener { participants ->
                                    if (participants.size() >= 4) {
                                        showCreateMatches(true)
                                    } else {
                                        emptyTeamsMatches()
                                    }
                                }
                                .addOnFailureListener {
                                    emptyTeamsMatches()
                                }
                        } else {
                            emptyTeamsMatches()
                        }
                    }
                    else -> {
                        // Team games can create matches once the players with a team reach
                        // peopleNeeded.
                        if (count >= game.peopleNeeded) {
                            showCreateMatches()
                        } else {
                            emptyTeamsMatches()
                        }
                    }
                }
            }
            .addOnFailureListener {
                emptyTeamsMatches()
            }
    }

    /**
     * Offers the create button; withTeams first assigns 1v1 players to teams, otherwise matches
     * are generated directly.
     */
    internal fun showCreateMatches(withTeams: Boolean = false) {
        tournament.emptyMatchesLabel.text = getString(R.string.create_matches_label)
        // ✅ MOSTRAR NÚMERO DE EQUIPOS EN PARTIDOS TAMBIÉN
        if (game.type == "1v1" && game.tournamentType == 0) {
            tournament.selectTeamLabelMatches1.text = getString(R.string.number_of_teams_teams, game.numberOfTeams.toString())
            tournament.selectTeamLabelMatches1.visibility = View.VISIBLE
            tournament.selectTeamLabelMatches1.setOnClickListener {
                showNumberPickerDialog()
            }
            tournament.editTeamsBtnMatches1.visibility = View.VISIBLE
            tournament.editTeamsBtnMatches1.setOnClickListener {
                showNumberPickerDialog()
            }
        } else {
            tournament.selectTeamLabelMatches1.visibility = View.GONE
            tournament.editTeamsBtnMatches1.visibility = View.GONE
        }
        tournament.emptyMatchesLabel.visibility = View.VISIBLE
        tournament.createMatchesBtn.visibility = View.VISIBLE
        if (withTeams) {
            tournament.createMatchesBtn.setOnClickListener {
                tournament.createMatchesBtn.bounceButton()
                createTeamsForOnePlayer()
            }
        } else {
            tournament.createMatchesBtn.setOnClickListener {
                tournament.createMatchesBtn.bounceButton()
                generateMatches()
            }
        }
    }

    /**
     * Players see the match list or a waiting state.
     */
    fun matchesForPlayers(matches: List<MatchTournament>) {
        if (matches.isEmpty()) {
            handleNoMatchesForPlayers()
        } else {
            createMatchView(matches)
        }
    }

    /**
     * With too few team assignments and at least 4 accepted players, a group or knockout
     * tournament shows the loading label and a round robin shows nothing more. Fewer players shows
     * the wait-for-teams state. Enough assignments shows the wait-for-matches label.
     */
    private fun handleNoMatchesForPlayers() {
        DBRefs.gamesRef.document(game.id).collection("participants")
            .whereGreaterThanOrEqualTo("team", 1)
            .get()
            .addOnSuccessListener { participantsSnapshot ->
                val count = participantsSnapshot?.documents?.size ?: 0
                if (count <= 0 || count < game.peopleNeeded) {
                    DBRefs.gamesRef.document(game.id).collection("participants")
                        .whereEqualTo("willPlay", true)
                        .whereEqualTo("tournamentRequest", 1)
                        .get()
                        .addOnSuccessListener { participants ->
                            if (participants.size() >= 4) {
                                if (game.tournamentType != 0) {
                                    tournament.loadingMatchesLabel.visibility = View.VISIBLE
                                }
                            } else {
                                emptyTeamsMatchesPlayers(true)
                            }
                        }
                        .addOnFailureListener {
                            emptyTeamsMatchesPlayers(true)
                        }
                } else {
                    displayEmptyMatchesLabel()
                }
            }
            .addOnFailureListener {
                emptyTeamsMatchesPlayers(true)
            }
    }

    internal fun displayEmptyMatchesLabel() {
        tournament.emptyMatchesLabel.text = getString(R.string.create_matches_label_player)
        tournament.recyclerViewMatches.visibility = View.INVISIBLE
        tournament.createMatchesBtn.visibility = View.INVISIBLE
        tournament.emptyMatchesLabel.visibility = View.VISIBLE
        tournament.chatOrganizerMatches.visibility = View.VISIBLE
        tournament.contactOrganizerLabel.visibility = View.VISIBLE
        if (game.showPhone && game.contactPhone.isNotEmpty()) {
            tournament.contactOrganizerLabel.text = game.contactPhone
        }
    }

    /**
     * Set-sport entry point: clears the empty state, then 1v1 games load usernames first, while
     * team games load the standings (unless just created) and the rows.
     */
    fun loadMatchesWithSets(matches: List<MatchTournament>, afterNewMatchesCreation: Boolean = false) {
        tournament.emptyMatchesLabel.visibility = View.INVISIBLE
        tournament.chatOrganizerMatches.visibility = View.INVISIBLE
        tournament.contactOrganizerLabel.visibility = View.INVISIBLE
        tournament.createMatchesBtn.visibility = View.INVISIBLE
        tournament.recyclerViewMatches.visibility = View.VISIBLE
        if (game.type == "1v1") {
            loadParticipantsThenMatches(matches,afterNewMatchesCreation)
        } else {
            if (!afterNewMatchesCreation) {
                setupResults()
            }
            loadMatchesDirectly(matches)
        }
    }

    /**
     * Takes a player out of its team: drops the entry, re-sorts the accepted players, rebuilds
     * every slot row and reloads matches and standings.
     */
    override fun removeUserTeam(userId: String) {
        participantsWithTeam.removeAll { it.userId == userId }
        allParticipants = game.participants?.filter { participant -> participant.attending && participant.willPlay && participant.tournamentRequest == 1 }.orEmpty().sortedWith(LoadTeamsComparator()).toMutableList()

        teamsRecycler.clear()
        // The empty list is pushed first, so the following update replaces every row.
        updateRecyclerViewTeams(teamsRecycler)

        for (teamNumber in 1..game.numberOfTeams) {
            val players = participantsWithTeam.filter { it.teamNumber == teamNumber }.sortedWith(TournamentFragmentUserAddedToTeamComparator())
            // Same slot layout as addTeamsRecyclerView, with players ordered by
            // TournamentFragmentUserAddedToTeamComparator.
            for (j in 1..playersPerTeam + game.substitutes) {
                // Empty slots get a blank user id
                val userId = if (players.size >= j) players[j - 1].userId else ""
                teamsRecycler.add(
                    TeamRecycler(
                        Team(teamNumber, j, userId),
                        teamNames,
                        game,
                        players.size,
                        tournamentContext!!,
                        participantsWithTeam,
                        playersPerTeam,
                        allParticipants,
                        participantsWithTeam,
                        fragmentActivity,
                        this,
                        this
                    )
                )
            }
        }

        updateRecyclerViewTeams(teamsRecycler)
        refreshMatches()
        refreshResults()
    }

    private lateinit var selectPictureLauncher: ActivityResultLauncher<String>


    /**
     * Saves a team name locally: updates the matching TeamName or appends one, redraws the team's
     * first row, then drops all standings and reloads the matches.
     */
    override fun editTeam(team: Int, text: String, player: Int) {

        val index = teamNames.indexOfFirst{ it.teamNumber == team }
        if (index != -1) {
            teamNames[index].teamName = text
        } else {
            teamNames.add(TeamName(teamNumber =  team, teamName =  text))
        }

        // The team's first row (player 1) stands for the team in the list.
        val indexRecyclerList = teamsRecycler.indexOfFirst { (it is TeamRecycler) && (it.team.teamNumber == team) && (it.team.playerNumber == 1) }

        if (indexRecyclerList != -1) {
            val item = teamsRecycler[indexRecyclerList]

            if (item is TeamRecycler) {
                val teamMembers = participantsWithTeam
                    .filter { it.teamNumber == team }
                    .sortedBy { it.userId }
                val teamSize = teamMembers.size
                val memberIndex = player - 1
                // The member at position player − 1 in userId order, or an empty id when the team
                // has fewer members.
                val userId = if (memberIndex in teamMembers.indices) teamMembers[memberIndex].userId else ""

                teamsRecycler[indexRecyclerList] = TeamRecycler(Team(team, player, userId), teamNames, game, teamSize, tournamentContext!!, participantsWithTeam, playersPerTeam, allParticipants, participantsWithTeam, fragmentActivity, this, this)
                // Only this list slot is redrawn.
                tournament.recyclerViewTeams.adapter?.notifyItemChanged(indexRecyclerList)
            }
        }

        results.clear()
        resultsGroups.clear()
        resultsRecycler.clear()
        groups1Recycler.clear()
        groups2Recycler.clear()
        groups3Recycler.clear()
        groups4Recycler.clear()
        groups5Recycler.clear()
        groups6Recycler.clear()
        groups7Recycler.clear()
        groups8Recycler.clear()

        refreshMatches()

    }

    /**
     * Adds the player locally and rebuilds the teams list, the matches and the standings.
     */
    override fun updateUser(userId: String, username: String, picture: String, teamMember: Int, isGuest: Boolean) {
        participantsWithTeam.add(ParticipantWithTeam(userId, username, picture, teamMember, isGuest))
        userAddedToTeam()
    }

    /**
     * Rebuilds every slot row with members ordered by userId, then reloads matches and standings.
     */
    private fun userAddedToTeam() {

        var teamSize:Int
        teamsRecycler.clear()

        updateRecyclerViewTeams(teamsRecycler)

        for (i in 1..game.numberOfTeams) {
            val teamMembers = participantsWithTeam
                .filter { it.teamNumber == i }
                .sortedBy { it.userId }
            teamSize = teamMembers.size

            for (h in 1..(playersPerTeam + game.substitutes)) {
                val userId = if(h-1 < teamMembers.size) teamMembers[h-1].userId else ""

                teamsRecycler.add(TeamRecycler(Team(i, h, userId ), teamNames, game, teamSize, tournamentContext!!, participantsWithTeam, playersPerTeam, allParticipants, participantsWithTeam, fragmentActivity, this, this))
            }
        }

        updateRecyclerViewTeams(teamsRecycler)

        refreshMatches()
        refreshResults()
    }

    /**
     * Poster button: the organizer can pick a new poster within the daily upload limit or view the
     * current one; everyone else can only view it. The button is blocked for 3000 ms against
     * repeated taps.
     */
    private fun goToPoster(callerButton: Button) {

        callerButton.bounceButton()
        callerButton.isClickable = false

        if ( game.createdBy == currentUser.uid ) {
            if (game.publicPicture == "") {
                // The limit applies only when the stored upload day is today; on a new day the
                // count starts over.
                if ((currentUser.gamePictureUploadedOn == dateFormatted()) && (currentUser.gamePictureUploadedDay >= Values.maxGamePictureUploadsPerDay)) {
                    val message = StringUtils.getString(R.string.max_daily_pictures)
                    Alerts.snackBarInfo(message, currentView, tournamentContext!!)
                } else {
                    val builder = AlertDialog.Builder(tournamentContext)
                    builder.setTitle(null)
                    builder.setMessage(null)
                    // Resetting selectedSponsor and setting imagePickerPoster routes the crop to
                    // the poster upload.
                    builder.setPositiveButton(StringUtils.getString(R.string.choose_image)) { _, _ ->
                        selectedSponsor = 0
                        imagePickerPoster = true
                        selectPictureLauncher.launch("image/*")
                    }
                    builder.setNegativeButton(StringUtils.getString(R.string.close), null)
                    builder.create().show()
                }
            } else {
                val options = arrayOf(
                    StringUtils.getString(R.string.choose_image),
                    StringUtils.getString(R.string.see_image)
                )

                val builder = android.app.AlertDialog.Builder(tournamentContext)
                builder.setTitle(null)
                builder.setMessage(null)
                // Item 0 replaces the poster after checking the limit again; item 1 opens it full
                // screen.
                builder.setItems(options) { _, which ->

                    when (which) {
                        0 -> {
                            if ((currentUser.gamePictureUploadedOn == dateFormatted()) && (currentUser.gamePictureUploadedDay >= Values.maxGamePictureUploadsPerDay)) {
                                val message = StringUtils.getString(R.string.max_daily_pictures)
                                Alerts.snackBarInfo(message, currentView, builder.context)
                            } else {
                                selectedSponsor = 0
                                imagePickerPoster = true
                                selectPictureLauncher.launch("image/*")
                            }

                        }

                        1 -> {
                            openImage(game.publicPicture)
                        }
                    }
                }
                builder.setNegativeButton(StringUtils.getString(R.string.close), null)
                builder.create().show()
            }
        } else {
            openImage(game.publicPicture)
        }

        Handler(Looper.getMainLooper()).postDelayed({ callerButton.isClickable = true }, 3000)
    }



    /**
     * Details button: the organizer edits the subtitle unless today's change limit is reached, in
     * which case the read-only sheet opens as it does for players. The button is blocked for 3000
     * ms.
     */
    private fun goToDetails(callerButton: Button) {

        callerButton.bounceButton()
        callerButton.isClickable = false

        if ( game.createdBy == currentUser.uid ) {

            if ((currentUser.gameSubtitleChangedOn == dateFormatted()) && (currentUser.gameSubtitleChangedDay >= Values.maxSubtitleChangesPerDay)) {
                val botSheet = TournamentDetailsBS()
                botSheet.subtitle = game.subtitle
                botSheet.show(fragmentActivity.supportFragmentManager, botSheet.tag)
            } else {
                val input = EditText(tournamentContext)
                input.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE

                // Rejects line breaks, leading or doubled spaces, and text longer than 300 characters
                val filter = InputFilter { source, start, end, dest, dstart, dend ->

                    fun hasNewLine(s: CharSequence?): Boolean {
                        if (s.isNullOrEmpty()) return false
                        val len = s.length
                        for (i in 0 until len) {
                            if (s[i] == '\n') return true
                        }
                        return false
                    }

                    if (hasNewLine(source)) {
                        return@InputFilter ""
                    }

                    // The filter builds the text as it would read after the change: dest with
                    // source inserted at dstart.
                    val newText = StringBuilder(dest).insert(dstart, source.subSequence(start, end))

                    // Returning "" drops the insertion, so a space typed at position 0, or next to
                    // another space, is discarded.
                    if (newText.startsWith(" ")) return@InputFilter ""
                    if (newText.contains("  ")) return@InputFilter ""

                    // Returning the replaced span of dest keeps the old text, so an edit that
                    // would pass 300 characters has no effect; null accepts the edit.
                    if (newText.length > 300) dest.subSequence(dstart, dend) else null
                }
                input.filters = arrayOf(filter)
                input.setPadding(40, 20, 40, 20)
                input.gravity = Gravity.TOP or Gravity.START

                input.setText(game.subtitle)

                val dialog = AlertDialog.Builder(context)
                    .setTitle(getString(R.string.tournament_details_title))
                    .setView(input)
                    .setPositiveButton(getString(R.string.save_photo)) { dialog, _ ->
                        val newSubtitle = input.text.toString()

                        // Empty text deletes the subtitle and marks it verified (1). Changed text
                        // counts against today's limit and is stored with subtitleVerified 0.
                        // Unchanged text saves nothing.
                        if (newSubtitle.isEmpty()) {
                            game.subtitle = ""
                            DBRefs.gamesRef.document(game.id)
                                .update(mapOf("subtitle" to FieldValue.delete(), "subtitleVerified" to 1))
                        } else if (newSubtitle != game.subtitle) {
                            // Same day: the count goes up by 1; new day: the date is reset and the
                            // count starts at 1.
                            if (currentUser.gameSubtitleChangedOn == dateFormatted()) {
                                currentUser.gameSubtitleChangedDay += 1
                            } else {
                                currentUser.gameSubtitleChangedOn = dateFormatted()
                                currentUser.gameSubtitleChangedDay = 1
                            }
                            game.subtitle = newSubtitle
                            DBRefs.gamesRef.document(game.id)
                                .update(
                                    mapOf(
                                        "subtitle" to game.subtitle,
                                        "subtitleVerified" to 0
                                    )
                                )
                            DBRefs.usersRef.document(currentUser.uid).update(
                                mapOf(
                                    "gameSubtitleChangedOn" to currentUser.gameSubtitleChangedOn,
                                    "gameSubtitleChangedDay" to currentUser.gameSubtitleChangedDay,
                                )
                            )
                        }
                        dialog.dismiss()
                    }
                    .setNegativeButton(getString(R.string.later)) { dialog, _ ->
                        dialog.cancel()
                    }
                    .create()

                // Focuses the field and opens the keyboard 100 ms after the dialog appears.
                dialog.setOnShowListener {
                    input.requestFocus()
                    input.postDelayed({
                        showKeyboard(tournamentContext, input)
                    }, 100)
                }
                dialog.show()
            }
        } else {
            val botSheet = TournamentDetailsBS()
            botSheet.subtitle = game.subtitle
            botSheet.show(fragmentActivity.supportFragmentManager, botSheet.tag)
        }

        Handler(Looper.getMainLooper()).postDelayed({ callerButton.isClickable = true }, 3000)
    }

    /**
     * Registered in onCreate; its result is routed by imagePickerPoster and selectedSponsor.
     */
    private lateinit var cropImage: ActivityResultLauncher<CropImageContractOptions>

    /**
     * Both crops are fixed-ratio rectangles: 777:437 for the poster and 349:179 for sponsor slots.
     */
    private fun startCrop(imageUri: Uri) {
        if (imagePickerPoster) cropImage.launch(options(imageUri) {
            setCropShape(CropImageView.CropShape.RECTANGLE)
            setFixAspectRatio(true)
            setAspectRatio(777, 437)
            setAllowFlipping(false)
            setAutoZoomEnabled(false)
            setBackgroundColor(Color.BLACK)
        })
        else cropImage.launch(options(imageUri) {
            setCropShape(CropImageView.CropShape.RECTANGLE)
            setFixAspectRatio(true)
            setAspectRatio(349, 179)
            setAllowFlipping(false)
            setAutoZoomEnabled(false)
            setBackgroundColor(Color.BLACK)
        })
    }

    // index 0 uploads the game poster, 1 to 3 upload the matching sponsor slot
    private fun uploadProfileImagesToFireStorage(image: Uri, index: Int = 0) {
        // Images that pass checkImageDimensions are resized with a 1000 bound, others are decoded
        // with 1000; a null bitmap stops the upload.
        val bitmap: Bitmap? = if (checkImageDimensions(image, tournamentContext!!)) {
            resizeProfilePictures(image, tournamentContext!!, 1000f)
        } else {
            decodeUri(tournamentContext!!, image, 1000)
        }
        if (bitmap == null) return

        val baos = ByteArrayOutputStream()
        // Compressed as JPEG at quality 90 into memory for putBytes.
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 90, baos)

        // A random UUID name gives every upload its own file.
        val fileName: String = UUID.randomUUID().toString()

        if (index == 0) {
            val ref = DBRefs.gamePicturesRef(game.id).child("$fileName.jpg")
            val data = baos.toByteArray()

            val metadata = StorageMetadata.Builder().
            setContentType("application/octet-stream").
            build()

            val uploadTask = ref.putBytes(data, metadata)
            // After the upload, the download URL is fetched. Only then is the old poster deleted,
            // the new URL stored and today's upload count raised.
            uploadTask.addOnSuccessListener { _ ->
                DBRefs.gamePicturesRef(game.id).child("$fileName.jpg").downloadUrl.addOnCompleteListener {
                    if (!it.isSuccessful) return@addOnCompleteListener
                    deleteImage(game.publicPicture)
                    game.publicPicture = it.result.toString()
                    DBRefs.gamesRef.document(game.id).update(mapOf("publicPicture" to it.result.toString()))
                    if(currentUser.gamePictureUploadedOn == dateFormatted()) currentUser.gamePictureUploadedDay++
                    else {
                        currentUser.gamePictureUploadedOn = dateFormatted()
                        currentUser.gamePictureUploadedDay = 1
                    }
                    DBRefs.usersRef.
                    document(currentUserID()!!).
                    update(
                        mapOf(
                            "gamePictureUploadedOn" to currentUser.gamePictureUploadedOn,
                            "gamePictureUploadedDay" to currentUser.gamePictureUploadedDay
                        )
                    )
                    analytics("uploaded_game_picture_android")
                }.addOnFailureListener {
                    analytics("error_download_url_poster_android")
                }
            }.addOnFailureListener {
                analytics("err_uploading_poster_android")
            }
        } else {
            val ref = DBRefs.sponsorPicturesRef(game.id).child("$fileName.jpg")
            val data = baos.toByteArray()

            val metadata = StorageMetadata.Builder().
            setContentType("application/octet-stream").
            build()

            val uploadTask = ref.putBytes(data, metadata)
            // After the upload, the slot's field gets the new URL, the previous image is deleted
            // and the new one shown, and today's sponsor upload count is raised.
            uploadTask.addOnSuccessListener { _ ->
                DBRefs.sponsorPicturesRef(game.id).child("$fileName.jpg").downloadUrl.addOnCompleteListener {
                    if (!it.isSuccessful) return@addOnCompleteListener
                    when(index) {
                        1 -> {
                            DBRefs.gamesRef.
                            document(game.id).
                            update(mapOf("sponsor1" to it.result.toString()))
                            // Called with slot index 0, so only the storage file is removed and
                            // the slot's views are left alone.
                            deleteImage(game.sponsor1, true)
                            game.sponsor1 = it.result.toString()
                            Glide.
                            with(this).
                            load(game.sponsor1).
                            transform(RoundedCorners(8)).
                            into(tournament.sponsor1Image)
                            tournament.sponsor1Image.visibility = View.VISIBLE
                        }
                        2 -> {
                            DBRefs.gamesRef.
                            document(game.id).
                            update(mapOf("sponsor2" to it.result.toString()))
                            deleteImage(game.sponsor2, true)
                            game.sponsor2 = it.result.toString()
                            Glide.
                            with(this).
                            load(game.sponsor2).
                            transform(RoundedCorners(8)).
                            into(tournament.sponsor2Image)
                            tournament.sponsor2Image.visibility = View.VISIBLE
                        }
                        3 -> {
                            DBRefs.gamesRef.
                            document(game.id).
                            update(mapOf("sponsor3" to it.result.toString()))
                            deleteImage(game.sponsor3, true)
                            game.sponsor3 = it.result.toString()
                            Glide.
                            with(this).
                            load(game.sponsor3).
                            transform(RoundedCorners(8)).
                            into(tournament.sponsor3Image)
                            tournament.sponsor3Image.visibility = View.VISIBLE
                        }
                    }
                    // Same day: count + 1; otherwise the count is reset to 1 with today's date.
                    if(currentUser.gameSponsorUploadedOn == dateFormatted()) currentUser.gameSponsorUploadedDay++
                    else {
                        currentUser.gameSponsorUploadedOn = dateFormatted()
                        currentUser.gameSponsorUploadedDay = 1
                    }
                    DBRefs.usersRef.
                    document(currentUserID()!!).
                    update(
                        mapOf(
                            "gameSponsorUploadedOn" to currentUser.gameSponsorUploadedOn,
                            "gameSponsorUploadedDay" to currentUser.gameSponsorUploadedDay
                        )
                    )
                    analytics("uploaded_sponsor_android")
                }.addOnFailureListener {
                    analytics("error_download_url_sponsor_android")
                }
            }.addOnFailureListener {
                analytics("err_uploading_sponsor_android")
            }
        }
    }

    /**
     * Deletes the storage file behind a download URL: sponsor images under
     * sponsors/<game>/pictures, posters under games_pictures/<game>/pictures. An empty URL does
     * nothing. For sponsors, index 1–3 also resets that slot's views and local fields; 0 leaves
     * them as they are.
     */
    private fun deleteImage(url: String, sponsor: Boolean = false, index: Int = 0) {
        if (url.isNotEmpty()) {
            if (sponsor) {
                // the storage file name sits between "/pictures/" and the query string of the download URL
                val fileName = url
                    .split("%2Fpictures%2F")[1]
                    .split("?")[0]
                DBRefs.
                storageRef.
                child("sponsors").
                child(game.id).
                child("pictures").
                child(fileName).
                delete()
                when(index) {
                    1 -> {
                        tournament.sponsor1.visibility = View.VISIBLE
                        game.sponsor1 = ""
                        game.sponsor1Link = ""
                        tournament.sponsor1Image.visibility = View.INVISIBLE
                    }
                    2 -> {
                        tournament.sponsor2.visibility = View.VISIBLE
                        game.sponsor2 = ""
                        game.sponsor2Link = ""
                        tournament.sponsor2Image.visibility = View.INVISIBLE
                    }
                    3 -> {
                        tournament.sponsor3.visibility = View.VISIBLE
                        game.sponsor3 = ""
                        game.sponsor3Link = ""
                        tournament.sponsor3Image.visibility = View.INVISIBLE
                    }
                }
            } else {
                // The URL must contain the encoded %2Fpictures%2F marker; without it the split
                // yields one part and [1] throws.
                val fileName = url
                    .split("%2Fpictures%2F")[1]
                    .split("?")[0]
                DBRefs.
                storageRef.
                child("games_pictures").
                child(game.id).
                child("pictures").
                child(fileName).
                delete()
            }
        }


    }

    /**
     * Opens the picture full screen on top of this hidden fragment, with a back-stack entry so
     * back returns here.
     */
    private fun openImage(imageUrl: String) {
        val fullScreenPicture = FullScreenPicture()
        fullScreenPicture.picture = imageUrl
        fullScreenPicture.fromGame = true
        val transaction =  fragmentActivity.supportFragmentManager.beginTransaction()
        transaction.add(R.id.full_fragment_container, fullScreenPicture)
        transaction.hide(this)
        transaction.addToBackStack(null)
        transaction.commit()
        val bottomNavigation = fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNavigation.visibility = View.INVISIBLE
    }

    // Handles clicks on the three sponsor slots: opens the picture, edit, open and remove
    // dialogs for the chosen slot and re-enables that slot's views after a short delay.
    private fun clickSponsor(sponsor: Int) {
        // Slot 1 disables both of its views while its dialog is open; all three slots re-enable
        // theirs 3000 ms later.
        when (sponsor) {
            1 -> {
                tournament.sponsor1.isClickable = false
                tournament.sponsor1Image.isClickable = false
                // An empty slot shows either the daily-limit snackbar or a dialog to choose an
                // image.
                if (game.sponsor1 == "") {
                    if (currentUser.gameSponsorUploadedOn == dateFormatted() && currentUser.gameSponsorUploadedDay >=
                        Values.maxSponsorUploadsPerDay)
                        Alerts.snackBarInfo(
                            StringUtils.getString(R.string.max_daily_pictures),
                            currentView,
                            tournamentContext!!
                        )
                    else {
                        val alert = AlertDialog.Builder(tournamentContext!!)
                        alert.setTitle(null)
                        alert.setMessage(null)
                        alert.setPositiveButton(StringUtils.getString(R.string.choose_sponsor)) {_: DialogInterface,_: Int ->
                            imagePickerPoster = false
                            selectedSponsor = 1
                            selectPictureLauncher.launch("image/*")
                        }
                        alert.setNegativeButton(StringUtils.getString(R.string.close), null)
                        alert.create().show()
                    }
                }
                else {
                    // A filled slot offers choose, edit link, open link (only when a link exists)
                    // and remove; the item indexes shift by one when there is no link.
                    val alert = AlertDialog.Builder(tournamentContext!!)
                    if (game.sponsor1Link == "") {
                        val items = arrayOf(
                            StringUtils.getString(R.string.choose_sponsor),
                            StringUtils.getString(R.string.edit_sponsor_link),
                            StringUtils.getString(R.string.remove_sponsor)
                        )
                        alert.setTitle(null)
                        alert.setMessage(null)
                        alert.setItems(items) { _, which ->
                            when (which) {
                                0 -> {
                                    imagePickerPoster = false
                                    selectedSponsor = 1
                                    selectPictureLauncher.launch("image/*")
                                }
                                1 -> editSponsorLink(1, game.sponsor1Link)
                                2 -> removeSponsor(1)
                            }
                        }
                        alert.setNegativeButton(StringUtils.getString(R.string.close), null)
                        alert.create().show()
                    }
                    else {
                        val items = arrayOf(
                            StringUtils.getString(R.string.choose_sponsor),
                            StringUtils.getString(R.string.edit_sponsor_link),
                            StringUtils.getString(R.string.open_sponsor_link),
                            StringUtils.getString(R.string.remove_sponsor)
                        )
                        alert.setTitle(null)
                        alert.setMessage(null)
                        alert.setItems(items) { _, which ->
                            when (which) {
                                0 -> {
                                    imagePickerPoster = false
                                    selectedSponsor = 1
                                    selectPictureLauncher.launch("image/*")
                                }
                                1 -> editSponsorLink(1, game.sponsor1Link)
                                2 -> openSponsorLink(game.sponsor1Link)
                                3 -> removeSponsor(1)
                            }
                        }
                        alert.setNegativeButton(StringUtils.getString(R.string.close), null)
                        alert.create().show()
                    }
                }
                Handler(Looper.getMainLooper()).postDelayed({
                    tournament.sponsor1.isClickable = true
                    tournament.sponsor1Image.isClickable = true
                }, 3000L)
            }
            // Slot 2 mirrors slot 1 with its own fields and views.
            2 -> {
                if (game.sponsor2 == "") {
                    if (currentUser.gameSponsorUploadedOn == dateFormatted() && currentUser.gameSponsorUploadedDay >=
                        Values.maxSponsorUploadsPerDay)
                        Alerts.snackBarInfo(
                            StringUtils.getString(R.string.max_daily_pictures),
                            currentView,
                            tournamentContext!!
                        )
                    else {
                        val alert = AlertDialog.Builder(tournamentContext!!)
                        alert.setTitle(null)
                        alert.setMessage(null)
                        alert.setPositiveButton(StringUtils.getString(R.string.choose_sponsor)) {_: DialogInterface,_: Int ->
                            imagePickerPoster = false
                            selectedSponsor = 2
                            selectPictureLauncher.launch("image/*")
                        }
                        alert.setNegativeButton(StringUtils.getString(R.string.close), null)
                        alert.create().show()
                    }
                }
                else {
                    val alert = AlertDialog.Builder(tournamentContext!!)
                    if (game.sponsor2Link == "") {
                        val items = arrayOf(
                            StringUtils.getString(R.string.choose_sponsor),
                            StringUtils.getString(R.string.edit_sponsor_link),
                            StringUtils.getString(R.string.remove_sponsor)
                        )
                        alert.setTitle(null)
                        alert.setMessage(null)
                        alert.setItems(items) { _, which ->
                            when (which) {
                                0 -> {
                                    imagePickerPoster = false
                                    selectedSponsor = 2
                                    selectPictureLauncher.launch("image/*")
                                }
                                1 -> editSponsorLink(2, game.sponsor2Link)
                                2 -> removeSponsor(2)
                            }
                        }
                        alert.setNegativeButton(StringUtils.getString(R.string.close), null)
                        alert.create().show()
                    }
                    else {
                        val items = arrayOf(
                            StringUtils.getString(R.string.choose_sponsor),
                            StringUtils.getString(R.string.edit_sponsor_link),
                            StringUtils.getString(R.string.open_sponsor_link),
                            StringUtils.getString(R.string.remove_sponsor)
                        )
                        alert.setTitle(null)
                        alert.setMessage(null)
                        alert.setItems(items) { _, which ->
                            when (which) {
                                0 -> {
                                    imagePickerPoster = false
                                    selectedSponsor = 2
                                    selectPictureLauncher.launch("image/*")
                                }
                                1 -> editSponsorLink(2, game.sponsor2Link)
                                2 -> openSponsorLink(game.sponsor2Link)
                                3 -> removeSponsor(2)
                            }
                        }
                        alert.setNegativeButton(StringUtils.getString(R.string.close), null)
                        alert.create().show()
                    }
                }
                Handler(Looper.getMainLooper()).postDelayed({
                    tournament.sponsor2.isClickable = true
                    tournament.sponsor2Image.isClickable = true
                }, 3000L)
            }
            // Slot 3 mirrors slot 1 with its own fields and views.
            3 -> {
                if (game.sponsor3 == "") {
                    if (currentUser.gameSponsorUploadedOn == dateFormatted() && currentUser.gameSponsorUploadedDay >=
                        Values.maxSponsorUploadsPerDay)
                        Alerts.snackBarInfo(
                            StringUtils.getString(R.string.max_daily_pictures),
                            currentView,
                            tournamentContext!!
                        )
                    else {
                        val alert = AlertDialog.Builder(tournamentContext!!)
                        alert.setTitle(null)
                        alert.setMessage(null)
                        alert.setPositiveButton(StringUtils.getString(R.string.choose_sponsor)) {_: DialogInterface,_: Int ->
                            imagePickerPoster = false
                            selectedSponsor = 3
                            selectPictureLauncher.launch("image/*")
                        }
                        alert.setNegativeButton(StringUtils.getString(R.string.close), null)
                        alert.create().show()
                    }
                }
                else {
                    val alert = AlertDialog.Builder(tournamentContext!!)
                    if (game.sponsor3Link == "") {
                        val items = arrayOf(
                            StringUtils.getString(R.string.choose_sponsor),
                            StringUtils.getString(R.string.edit_sponsor_link),
                            StringUtils.getString(R.string.remove_sponsor)
                        )
                        alert.setTitle(null)
                        alert.setMessage(null)
                        alert.setItems(items) { _, which ->
                            when (which) {
                                0 -> {
                                    imagePickerPoster = false
                                    selectedSponsor = 3
                                    selectPictureLauncher.launch("image/*")
                                }
                                1 -> editSponsorLink(3, game.sponsor3Link)
                                2 -> removeSponsor(3)
                            }
                        }
                        alert.setNegativeButton(StringUtils.getString(R.string.close), null)
                        alert.create().show()
                    }
                    else {
                        val items = arrayOf(
                            StringUtils.getString(R.string.choose_sponsor),
                            StringUtils.getString(R.string.edit_sponsor_link),
                            StringUtils.getString(R.string.open_sponsor_link),
                            StringUtils.getString(R.string.remove_sponsor)
                        )
                        alert.setTitle(null)
                        alert.setMessage(null)
                        alert.setItems(items) { _, which ->
                            when (which) {
                                0 -> {
                                    imagePickerPoster = false
                                    selectedSponsor = 3
                                    selectPictureLauncher.launch("image/*")
                                }
                                1 -> editSponsorLink(3, game.sponsor3Link)
                                2 -> openSponsorLink(game.sponsor3Link)
                                3 -> removeSponsor(3)
                            }
                        }
                        alert.setNegativeButton(StringUtils.getString(R.string.close), null)
                        alert.create().show()
                    }
                }
                Handler(Looper.getMainLooper()).postDelayed({
                    tournament.sponsor3.isClickable = true
                    tournament.sponsor3Image.isClickable = true
                }, 3000L)
            }
        }
    }

    private fun editSponsorLink(sponsor: Int, currentUrl: String) {
        val input = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT
            hint = SPONSOR_URL_PREFIX
            setText(currentUrl.ifBlank { SPONSOR_URL_PREFIX })
            filters = arrayOf(
                InputFilter.LengthFilter(SPONSOR_MAX_LENGTH),
                // Protects the https:// prefix and lets through only URL characters
                InputFilter { source, start, end, dest, dstart, dend ->
                    val before = dest.toString()
                    val insert = source.subSequence(start, end).toString()
                    val prefixLen = SPONSOR_URL_PREFIX.length
                    // A deletion inside the prefix returns the deleted characters, so they stay:
                    // backspacing the 's' at index 4 returns "s".
                    if (dstart < prefixLen && dend <= prefixLen && insert.isEmpty()) {
                        return@InputFilter SPONSOR_URL_PREFIX.substring(dstart, dend)
                    }

                    val after = StringBuilder(before).apply { replace(dstart, dend, insert) }.toString()
                    // Any disallowed character rejects the whole insertion.
                    if (insert.any { it !in SPONSOR_URL_ALLOWED_CHARS }) return@InputFilter ""
                    if (dstart == 0 && !insert.startsWith(SPONSOR_URL_PREFIX) && !before.startsWith(SPONSOR_URL_PREFIX)) {
                        SPONSOR_URL_PREFIX + insert
                    } else if (after.length > SPONSOR_MAX_LENGTH) {
                        ""
                    } else {
                        null
                    }
                }
            )
        }
        AlertDialog.Builder(tournamentContext)
            .setTitle(StringUtils.getString(R.string.edit_sponsor_link))
            .setMessage(null)
            .setView(input)
            .setPositiveButton(StringUtils.getString(R.string.save_photo)) { _, _ ->
                val link = input.text.toString()
                // Firestore field name for the slot; an unknown slot gives an empty field name.
                val field = when (sponsor) {
                    1 -> "sponsor1Link"
                    2 -> "sponsor2Link"
                    3 -> "sponsor3Link"
                    else -> ""
                }
                if (link.length !in SPONSOR_MIN_LENGTH..SPONSOR_MAX_LENGTH || !link.contains(SPONSOR_URL_PREFIX) || link.contains("https://http")) {
                    DBRefs.gamesRef.document(game.id).update(mapOf(field to FieldValue.delete())).addOnSuccessListener {
                        // The local game is updated only after the write succeeds.
                        game.sponsorProperty(sponsor, null)
                        bindingGame.game = game
                        (tournamentContext as Activity).invalidateOptionsMenu()
                    }
                } else {
                    try {
                        // java.net.URL throws MalformedURLException for text it cannot parse,
                        // which also deletes the field.
                        URL(link)
                        DBRefs.gamesRef.document(game.id).update(mapOf(field to link)).addOnSuccessListener {
                            game.sponsorProperty(sponsor, link)
                            bindingGame.game = game
                        }
                    } catch (e: MalformedURLException) {
                        DBRefs.gamesRef.document(game.id).update(mapOf(field to FieldValue.delete())).addOnSuccessListener {
                            game.sponsorProperty(sponsor, null)
                            bindingGame.game = game
                            (tournamentContext as Activity).invalidateOptionsMenu()
                        }
                    }
                }
            }
            .setNegativeButton(StringUtils.getString(R.string.later), null)
            .create()
            .apply {
                setOnShowListener {
                    input.requestFocus()
                    input.postDelayed({
                        showKeyboard(tournamentContext, input)
                    }, 100)
                }
            }
            .show()
    }
    /**
     * Opens a parseable link with ACTION_VIEW; an unparseable one does nothing.
     */
    private fun openSponsorLink(link: String) {
        val url: URL? = try {
            URL(link)
        } catch (e: MalformedURLException) {
            null
        }
        url?.let {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("$it")))
        }
    }
    /**
     * Deletes both the image field and the link field of the slot in Firestore, then the storage
     * file. Passing the slot index also restores the placeholder and clears the local fields. An
     * unknown slot does nothing.
     */
    private fun removeSponsor(sponsor: Int) {
        val imgUrl = when (sponsor) {
            1 -> game.sponsor1.also {
                DBRefs.gamesRef.document(game.id).update(
                    mapOf(
                        "sponsor1" to FieldValue.delete(),
                        "sponsor1Link" to FieldValue.delete()
                    )
                )
            }
            2 -> game.sponsor2.also {
                DBRefs.gamesRef.document(game.id).update(
                    mapOf(
                        "sponsor2" to FieldValue.delete(),
                        "sponsor2Link" to FieldValue.delete()
                    )
                )
            }
            3 -> game.sponsor3.also {
                DBRefs.gamesRef.document(game.id).update(
                    mapOf(
                        "sponsor3" to FieldValue.delete(),
                        "sponsor3Link" to FieldValue.delete()
                    )
                )
            }
            else -> ""
        }
        deleteImage(imgUrl, true, sponsor)
    }
    /**
     * When another user taps a sponsor image, a confirmation showing the link appears before it
     * opens.
     */
    private fun goToSponsorLink(sponsor: Int) {
        val link = when (sponsor) {
            1 -> game.sponsor1Link
            2 -> game.sponsor2Link
            3 -> game.sponsor3Link
            else -> ""
        }
        AlertDialog.Builder(tournamentContext)
            .setTitle(getString(R.string.visit_link_title, link))
            .setMessage(null)
            .setPositiveButton(StringUtils.getString(R.string.continue_link)) { _, _ ->
                openSponsorLink(link)
            }
            .setNegativeButton(StringUtils.getString(R.string.close), null)
            .create()
            .show()
    }
    /**
     * Both contact buttons bounce on either tap. ContactOrganizerSnapshotHandler gets the lookup
     * of the user-first chat together with both ids.
     */
    private fun contactOrganizer() {
        tournament.chatOrganizerTeams.bounceButton()
        tournament.chatOrganizerMatches.bounceButton()
        val organizerId = game.createdBy
        // A chat ID may list either user first. The user-first chat is used if it exists, then the
        // organizer-first one; with neither, the user-first chat is created.
        val chatId1 = "${organizerId}_${currentUser.uid}"
        val chatId2 = "${currentUser.uid}_$organizerId"
        DBRefs.friendsChatsRef.document(chatId2).get().addOnSuccessListener { ContactOrganizerSnapshotHandler(chatId1, this, chatId2, organizerId)(it) }
    }
    /**
     * Opens the chat once the friend's user document is loaded; a missing friend document does
     * nothing.
     */
    fun openFriendChat(chatId: String, friendId: String) {
        DBRefs.usersRef.document(friendId).get().addOnSuccessListener { people ->
            if (people.exists()) {
                val friend = getPerson(people.data)
                // The current user's document is read first, and the chat opens when that read
                // succeeds.
                DBRefs.usersRef.document(currentUser.uid).get().addOnSuccessListener {
                    startActivity(
                        Intent(tournamentContext, FriendsChatActivity::class.java).apply {
                            putExtra("CHAT_ID", chatId)
                            putExtra("FRIEND", friend)
                        }
                    )
                    // Tournament listeners are removed and this fragment popped once the chat opens.
                    tournamentsListeners?.forEach{ it?.remove() }
                    hideKeyboard(tournamentContext, currentView)
                    parentFragmentManager.popBackStack()
                    requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.VISIBLE
                    activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                }
            }
        }
    }
    /**
     * Marks the chat as read for the current user: its own uid key gets "0" and unread gets 0.
     */
    fun resetUnread(chatId: String) {
        DBRefs.usersRef.document(currentUser.uid).collection("friendsChats").document(chatId).get().addOnSuccessListener {
            it.reference.update(mapOf<String, Any>(currentUser.uid to "0", "unread" to 0))
        }
    }

    /**
     * MatchCallback hook: a score change reloads the whole match list.
     */
    override fun refreshMatch() {
        refreshMatches()
    }
    /**
     * Redraws every row of the given game number; with set sports these are its five set rows,
     * found by index because matchesItems mirrors the rows.
     */
    override fun refreshGameWithSets(gameNumber: Int) {
        matchesItems.mapIndexedNotNull { index, it ->
            if (it.gameNumber.toInt() == gameNumber) index else null
        }.forEach {
            val adapter = tournament.recyclerViewMatches.adapter
            adapter?.notifyItemChanged(it)
        }
    }
    /**
     * A standings change triggers a full reload.
     */
    override fun refreshResult() {
        refreshResults()
    }
}
