package com.valvovex.outyplay.controller.tournaments

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.StringUtils
import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.TournamentFragmentBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.recyclerview.item.MatchCallback
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.valvovex.outyplay.recyclerview.item.TeamRecycler
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.bounceButton
import com.valvovex.outyplay.utils.dateFormatted
import com.valvovex.outyplay.utils.showKeyboard
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class TournamentFragment : Fragment(), TeamCallback, TournamentSelectionCallback, MatchCallback {

    private lateinit var currentView: View
    private lateinit var selectPictureLauncher: ActivityResultLauncher<String>
    internal lateinit var tournament: TournamentFragmentBinding
    internal lateinit var fragmentActivity: FragmentActivity
    internal var tournamentContext: Context? = null
    lateinit var game: Game
    lateinit var participantsWithTeam: MutableList<ParticipantWithTeam>
    lateinit var teamNames: MutableList<TeamName>
    private lateinit var allParticipants: List<GameParticipant>
    private var selectedSponsor = 0
    private var playersPerTeam = 2
    internal var results = mutableListOf<Result>()
    internal var resultsGroups = mutableListOf<ResultGroup>()
    private var teamsRecycler = mutableListOf<Item<GroupieViewHolder>>()
    internal val resultsRecycler = mutableListOf<Item<GroupieViewHolder>>()
    internal val groups1Recycler = mutableListOf<Item<GroupieViewHolder>>()
    internal val groups2Recycler = mutableListOf<Item<GroupieViewHolder>>()
    internal val groups3Recycler = mutableListOf<Item<GroupieViewHolder>>()
    internal val groups4Recycler = mutableListOf<Item<GroupieViewHolder>>()
    internal val groups5Recycler = mutableListOf<Item<GroupieViewHolder>>()
    internal val groups6Recycler = mutableListOf<Item<GroupieViewHolder>>()
    internal val groups7Recycler = mutableListOf<Item<GroupieViewHolder>>()
    internal val groups8Recycler = mutableListOf<Item<GroupieViewHolder>>()
    private var imagePickerPoster = true


    override fun editTeam(team: Int, text: String, player: Int) {

        val index = teamNames.indexOfFirst{ it.teamNumber == team }
        if (index != -1) {
            teamNames[index].teamName = text
        } else {
            teamNames.add(TeamName(teamNumber =  team, teamName =  text))
        }

        // Only the player-1 row of the edited team is rebuilt. Rows for other slots keep their
        // items.
        val indexRecyclerList = teamsRecycler.indexOfFirst { (it is TeamRecycler) && (it.team == team) && (it.player == 1) }

        if (indexRecyclerList != -1) {
            val item = teamsRecycler[indexRecyclerList]

            if (item is TeamRecycler) {
                // Members are sorted by userId so slot h maps to the same participant here as in
                // userAddedToTeam.
                val teamMembers = participantsWithTeam
                    .filter { it.teamNumber == team }
                    .sortedBy { it.userId }
                val teamSize = teamMembers.size
                val memberIndex = player - 1
                // A slot past the current member count gets an empty userId and shows as unfilled.
                val userId = if (memberIndex in teamMembers.indices) teamMembers[memberIndex].userId else ""

                teamsRecycler[indexRecyclerList] = TeamRecycler(Team(team, player, userId), teamNames, game, teamSize, tournamentContext!!, participantsWithTeam, playersPerTeam, allParticipants, participantsWithTeam, fragmentActivity, this, this)
                tournament.recyclerViewTeams.adapter?.notifyItemChanged(indexRecyclerList)
            }
        }

        // Results and group lists are emptied so refreshMatches rebuilds them from nothing instead
        // of appending to entries built with the old name.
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

    override fun updateUser(userId: String, username: String, picture: String, teamMember: Int, isGuest: Boolean) {
        participantsWithTeam.add(ParticipantWithTeam(userId, username, picture, teamMember, isGuest))
        userAddedToTeam()
    }

    private fun userAddedToTeam() {

        var teamSize:Int
        teamsRecycler.clear()

        // The cleared list is pushed to the adapter before it is refilled, then pushed again once
        // it is complete.
        updateRecyclerViewTeams(teamsRecycler)

        // Team numbers start at 1 and run up to numberOfTeams inclusive.
        for (i in 1..game.numberOfTeams) {
            val teamMembers = participantsWithTeam
                .filter { it.teamNumber == i }
                .sortedBy { it.userId }
            teamSize = teamMembers.size

            // Each team gets playersPerTeam + substitutes rows. For example, 2 players and 1
            // substitute give 3 rows, so 4 teams give 12 rows.
            for (h in 1..(playersPerTeam + game.substitutes)) {
                val userId = if(h-1 < teamMembers.size) teamMembers[h-1].userId else ""

                teamsRecycler.add(TeamRecycler(Team(i, h, userId ), teamNames, game, teamSize, tournamentContext!!, participantsWithTeam, playersPerTeam, allParticipants, participantsWithTeam, fragmentActivity, this, this))
            }
        }

        updateRecyclerViewTeams(teamsRecycler)

        refreshMatches()
        refreshResults()
    }

    private fun goToPoster(callerButton: Button) {

        bounceButton(callerButton)
        callerButton.isClickable = false

        // Only the game's creator may replace the poster. Everyone else can only view it.
        if ( game.createdBy == currentUser.uid ) {
            if (game.publicPicture == "") {
                // The daily limit applies only when the last upload date is today. An older date
                // means the counter is stale and another upload is allowed.
                if ((currentUser.gamePictureUploadedOn == dateFormatted()) && (currentUser.gamePictureUploadedDay >= Values.maxGamePictureUploadsPerDay)) {
                    val message = StringUtils.getString(R.string.max_daily_pictures)
                    Alerts.snackBarInfo(message, currentView, tournamentContext!!)
                } else {
                    val builder = AlertDialog.Builder(tournamentContext)
                    builder.setTitle(null)
                    builder.setMessage(null)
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
                builder.setItems(options) { _, which ->

                    when (which) {
                        // The values of which follow the order of options, so 0 is choose and 1 is
                        // see.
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

        // The button is re-enabled after 3 s whatever the dialog outcome, so a quick double tap
        // cannot open two dialogs.
        Handler(Looper.getMainLooper()).postDelayed({ callerButton.isClickable = true }, 3000)
    }



    private fun goToDetails(callerButton: Button) {

        bounceButton(callerButton)
        callerButton.isClickable = false

        if ( game.createdBy == currentUser.uid ) {

            // Once the daily change limit is reached, the owner gets the same read-only bottom
            // sheet as everyone else.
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

                    // A chunk holding any newline, such as pasted text with a line break, is
                    // dropped entirely. Lines still wrap visually because of the multi-line input
                    // type.
                    if (hasNewLine(source)) {
                        return@InputFilter ""
                    }

                    // This builds the text the field would hold after the edit by inserting
                    // source[start, end) at dstart, so the checks below judge the result and not
                    // just the new chunk.
                    val newText = StringBuilder(dest).insert(dstart, source.subSequence(start, end))

                    // Returning an empty string discards the whole inserted chunk. Typing a space
                    // at the very start, or right after another space, is ignored.
                    if (newText.startsWith(" ")) return@InputFilter ""
                    if (newText.contains("  ")) return@InputFilter ""

                    // Returning the replaced span of dest leaves the field unchanged, so an edit
                    // that would pass 300 characters is dropped whole rather than cut short. For
                    // example, pasting 5 characters into 298 gives 303, and nothing is pasted.
                    // Returning null accepts the source as typed.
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

                        // Clearing the subtitle deletes the field and sets subtitleVerified to 1
                        // without counting toward the daily limit. A changed non-empty subtitle
                        // sets it to 0 and uses one change.
                        if (newSubtitle.isEmpty()) {
                            game.subtitle = ""
                            DBRefs.gamesRef.document(game.id)
                                .update(mapOf("subtitle" to FieldValue.delete(), "subtitleVerified" to 1))
                        } else if (newSubtitle != game.subtitle) {
                            // The counter grows only while the stored date is today. The first
                            // change on a new day restarts it at 1.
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

                dialog.setOnShowListener {
                    input.requestFocus()
                    // The keyboard is requested 100 ms after the dialog shows, once the input has
                    // asked for focus.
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

        // The button is re-enabled after 3 s whatever the outcome, so a double tap cannot open two
        // dialogs or sheets.
        Handler(Looper.getMainLooper()).postDelayed({ callerButton.isClickable = true }, 3000)
    }



}
