package com.valvovex.outyplay.controller.tournaments

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.StringUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FieldValue
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.TournamentFragmentBinding
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.recyclerview.item.MatchCallback
import com.valvovex.outyplay.recyclerview.item.TeamCallback
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.bounceButton
import com.valvovex.outyplay.utils.getPerson
import com.valvovex.outyplay.utils.hideKeyboard
import com.valvovex.outyplay.utils.showKeyboard
import com.valvovex.outyplay.utils.tournamentsListeners
import java.net.MalformedURLException
import java.net.URL

private const val SPONSOR_URL_PREFIX = "https://"
private const val SPONSOR_URL_ALLOWED_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-._:/?"
private const val SPONSOR_MIN_LENGTH = 11
private const val SPONSOR_MAX_LENGTH = 200

class TournamentFragment : Fragment(), TeamCallback, TournamentSelectionCallback, MatchCallback {

    private lateinit var currentView : View
    private var matchesItems: MutableList<MatchTournament> = arrayListOf()
    lateinit var tournamentContext: Context

    lateinit var tournament: TournamentFragmentBinding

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
                    if (dstart < prefixLen && dend <= prefixLen && (insert.isEmpty() || !before.startsWith(SPONSOR_URL_PREFIX))) {
                        return@InputFilter SPONSOR_URL_PREFIX.substring(dstart, dend)
                    }

                    val after = StringBuilder(before).apply { replace(dstart, dend, insert) }.toString()
                    // One disallowed character drops the whole insertion, so a pasted link
                    // containing a space is rejected entirely rather than cleaned.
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
                val field = when (sponsor) {
                    1 -> "sponsor1Link"
                    2 -> "sponsor2Link"
                    3 -> "sponsor3Link"
                    else -> ""
                }
                if (link.length !in SPONSOR_MIN_LENGTH..SPONSOR_MAX_LENGTH || !link.contains(SPONSOR_URL_PREFIX) || link.contains("https://http")) {
                    DBRefs.gamesRef.document(game.id).update(mapOf(field to FieldValue.delete())).addOnSuccessListener {
                        game.sponsorProperty(sponsor, null)
                        bindingGame.game = game
                        (tournamentContext as Activity).invalidateOptionsMenu()
                    }
                } else {
                    try {
                        // Called only to validate; a MalformedURLException sends the link to the
                        // delete branch below.
                        URL(link)
                        // The local game and binding change only after Firestore confirms the
                        // write, so a failed update leaves the screen unchanged.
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
                    // Waits 100 ms after the dialog is shown before raising the keyboard for the
                    // focused field.
                    input.postDelayed({
                        showKeyboard(tournamentContext, input)
                    }, 100)
                }
            }
            .show()
    }
    /**
     * A link that doesn't parse is ignored silently; no activity is started.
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
        // Runs without waiting for the Firestore deletes above. A sponsor outside 1..3 passes an
        // empty URL here.
        deleteImage(imgUrl, true, sponsor)
    }
    private fun goToSponsorLink(sponsor: Int) {
        val link = when (sponsor) {
            1 -> game.sponsor1Link
            2 -> game.sponsor2Link
            3 -> game.sponsor3Link
            else -> ""
        }
        // Shows the link and asks for confirmation before leaving the app.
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
    private fun contactOrganizer() {
        tournament.chatOrganizerTeams.bounceButton()
        tournament.chatOrganizerMatches.bounceButton()
        // Tournament listeners are removed and this fragment popped before the chat opens.
        tournamentsListeners?.forEach{ it?.remove() }
        hideKeyboard(tournamentContext, currentView)
        parentFragmentManager.popBackStack()
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.VISIBLE
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        val organizerId = game.createdBy
        // A chat ID may list either user first. The organizer-first ID is used only if that
        // document exists; otherwise the user-first ID is used without checking it.
        val chatId1 = "${organizerId}_${currentUser.uid}"
        val chatId2 = "${currentUser.uid}_$organizerId"
        DBRefs.friendsChatsRef.document(chatId1).get().addOnSuccessListener {
            val id = if (it.exists()) chatId1 else chatId2
            openFriendChat(id, organizerId)
        }
    }
    fun openFriendChat(chatId: String, friendId: String) {
        // The chat opens only if the organizer's user document exists.
        DBRefs.usersRef.document(friendId).get().addOnSuccessListener { people ->
            if (people.exists()) {
                val friend = getPerson(people.data)
                DBRefs.usersRef.document(currentUser.uid).get().addOnSuccessListener {
                    startActivity(
                        Intent(tournamentContext, FriendsChatActivity::class.java).apply {
                            putExtra("CHAT_ID", chatId)
                            putExtra("FRIEND", friend)
                        }
                    )
                }
            }
        }
    }
    fun resetUnread(chatId: String) {
        DBRefs.usersRef.document(currentUser.uid).collection("friendsChats").document(chatId).get().addOnSuccessListener {
            // Unread counters are stored as the string "0", not a number.
            it.reference.update(mapOf<String, Any>(currentUser.uid to "0", "unread" to "0"))
        }
    }

    override fun refreshMatch() {
        refreshMatches()
    }
    override fun refreshGameWithSets(gameNumber: Int) {
        // Several matches can share a game number, so every matching index is refreshed. The
        // indices must line up with the adapter's positions.
        matchesItems.mapIndexedNotNull { index, it ->
            if (it.gameNumber.toInt() == gameNumber) index else null
        }.forEach {
            val adapter = tournament.recyclerViewMatches.adapter
            adapter?.notifyItemChanged(it)
        }
    }
    override fun refreshResult() {
        refreshResults()
    }

}
