/*
 * Shows a bottom sheet for inviting people to a game or for sharing a link to it. The host sets
 * the public fields before showing it. onViewCreated then picks one of three layouts from
 * firstGame and usersToShow, and fills the list through updateRecyclerView. The invite button
 * writes invitations and sends push notifications for the entries in the shared followersToInvite
 * collection, which onDismiss empties. The share and copy buttons build a short link and open the
 * system chooser, and tapping the root view dismisses the sheet.
 */
package com.valvovex.outyplay.utils

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.StringUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.ShareBsBinding
import com.valvovex.outyplay.followersToInvite
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.recyclerview.item.ShareRecycler
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section

import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.LinkProperties

/**
 * Set gameId, usersToShow, sport, isOrganizer, isPrivateGame, firstGame and fragmentActivity
 * before showing. fragmentActivity must be set whenever usersToShow is non-empty, because the
 * layout manager and each row use it.
 */
class ShareBS: BottomSheetDialogFragment() {
    private lateinit var binding: ShareBsBinding
    private lateinit var currentView: View
    private lateinit var context: Context
    lateinit var fragmentActivity: FragmentActivity
    lateinit var fragmentStart: Fragment
    lateinit var launcherNotifications: ActivityResultLauncher<String>
    private lateinit var peopleSection: Section
    var gameId = ""
    var usersToShow = listOf<Person>()
    var sport = "beachvolley"
    var isOrganizer = false
    var isPrivateGame = false
    var firstGame = false
    /**
     * Stays true until initRecyclerView builds the adapter. After that, updateRecyclerView only
     * swaps the section's items.
     */
    private var shouldInitRecyclerView = true
    /**
     * Holds one ShareRecycler row per person in usersToShow, so three people give three items.
     */
    private val items = mutableListOf<Item<GroupieViewHolder>>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val v = inflater.inflate(R.layout.share_bs,
            container, false)

        val view =v.findViewById<View>(R.id.share_view)

        // Consuming every touch on share_view keeps taps inside the sheet content from reaching
        // the root view, whose click listener at the end of onViewCreated dismisses the sheet.
        view.setOnTouchListener { _, _ -> true }

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ShareBsBinding.bind(view)
        context = requireContext()
        currentView = view

        if(isPrivateGame && !isOrganizer) {
            binding.copyButton.hide()
            binding.copyButtonSecondary.hide()
        }

        // With firstGame, only the share button shows, with its own label. Otherwise an empty
        // usersToShow leaves just the copy button and a no-followers message, and a non-empty one
        // shows the list with the invite and secondary copy buttons.
        if(firstGame) {
            binding.shareLabel.text = getString(R.string.invite_first_game)
            binding.shareButton.show()
            binding.recyclerViewShare.gone()
            binding.inviteButton.gone()
            binding.copyButtonSecondary.gone()
            binding.copyButton.gone()
        }else{
            binding.shareButton.gone()
            if(usersToShow.isEmpty()){
                // A private game seen by a non-organizer gets a different empty-list message.
                if(isPrivateGame && !isOrganizer){
                    binding.shareLabel.text = getString(R.string.no_followers_private)
                }else{
                    binding.shareLabel.text = getString(R.string.no_followers)
                }
                binding.inviteButton.gone()
                binding.copyButtonSecondary.gone()
                binding.recyclerViewShare.gone()
                binding.copyButton.show()
            }else{
                binding.copyButton.gone()
                binding.inviteButton.show()
                binding.copyButtonSecondary.show()
                binding.shareLabel.text = getString(R.string.invite_followers)
                binding.recyclerViewShare.layoutManager = LinearLayoutManager(fragmentActivity)
                binding.recyclerViewShare.itemAnimator = null

                // Each person becomes one row that carries sport and fragmentActivity.
                usersToShow.forEach { person ->
                    items.add(ShareRecycler(person,fragmentActivity,sport))
                }

                // The first call builds the adapter, and the flag routes any later call to
                // Section.update.
                updateRecyclerView(items)
            }
        }

        binding.inviteButton.setOnClickListener {
            inviteFriends()
        }

        binding.shareButton.setOnClickListener {
            shareGame()
        }

        binding.copyButton.setOnClickListener {
            shareGame()
        }

        binding.copyButtonSecondary.setOnClickListener {
            shareGame()
        }

        view.setOnClickListener {
            dismiss()
        }
    }

    private fun inviteFriends() {
        // The daily cap only applies when dayInvited equals today's dateFormatted value, so on a
        // new day the stored count no longer blocks.
        if((currentUser.dayInvited == dateFormatted()) && (currentUser.dailyInvitations >= Values.maxInvitationsPerDay)) {
            val message = StringUtils.getString(R.string.max_daily_invitations)
            Alerts.snackBarInfo(message, currentView, context)
            analytics("max_daily_invitations")
        }
        else{
            // Copied before dismiss because onDismiss clears followersToInvite, and reading it
            // afterwards would find it empty.
            val list = followersToInvite.toList()
            this.dismiss()
            val message = StringUtils.getString(R.string.invitation_sent)
            // The success message appears before any write has completed.
            Alerts.snackBarSuccess(message, currentView, context)

            // When gameId is empty, nothing is written.
            if(gameId.isNotEmpty()){

                // Set once a callback finds the daily cap reached, after which later callbacks
                // skip their writes. The callbacks run asynchronously, so the order across users
                // follows when each read completes.
                var error = false

                list.forEach { user ->
                    if(user.isNotEmpty()){

                        DBRefs.gamesRef.document(gameId).collection("invitations").document(user).get()
                            .addOnSuccessListener {
                                    if(!error){

                                        if((currentUser.dayInvited == dateFormatted()) && (currentUser.dailyInvitations >= Values.maxInvitationsPerDay)) {
                                            error = true
                                            analytics("max_daily_invitations")
                                        }
                                        else{
                                            // Three writes link the user and the game: the
                                            // invitation under the game, a participant entry with
                                            // invitation 0, and the matching entry under the user
                                            // with accepted 0.
                                            DBRefs.gamesRef.document(gameId).collection("invitations").document(user).set(
                                                mapOf("invitedBy"
                                                    to currentUser.uid))

                                            DBRefs.gamesRef.document(gameId).collection("participants").document(user).set(
                                                mapOf("invitation"
                                                    to 0))

                                            DBRefs.usersRef.document(user).collection("invitations").document(gameId).set(
                                                mapOf("invitedBy"
                                                    to currentUser.uid,
                                                    "accepted"
                                                            to 0
                                                ))

                                            updateInvitations()

                                            // The invitee's own document supplies the push token
                                            // and language, so the notification text is in their
                                            // language. A missing language falls back to en, and
                                            // getStringForLocale maps unsupported ones to English.
                                            DBRefs.usersRef.document(user).get().addOnSuccessListener {

                                                val token = it.getString("fcmToken") ?: ""

                                                val language = it.getString("language") ?: "en"

                                                val title = getStringForLocale(context, R.string.join_the_game,language)

                                                val body = getStringForLocale(context,R.string.invitation_body,language, currentUser.username)

                                                // Without a token the push is skipped, but the
                                                // unread notification is still recorded.
                                                if (token != "") sendPushNotification(context, token, title, body, mapOf("" to ""))

                                                addUnreadNotification(user, title, body, "new_invitation", gameId = gameId)
                                            }
                                        }
                                    }
                            }
                    }
                }
            }
        }
    }

    private fun shareGame() {
        // The link object carries a fixed canonical identifier and title, while the inviter's uid
        // and gameId travel as control parameters on the link properties.
        val buo = BranchUniversalObject()
            .setCanonicalIdentifier("gameInvitation")
            .setTitle(getString(R.string.join_the_game))
            .setContentImageUrl("https://firebasestorage.googleapis.com/v0/b/example-bucket/o/logo.png?alt=media&token=YOUR_STORAGE_TOKEN")

        val lp = LinkProperties()
            .setFeature("invite")
            .setChannel("App")
            .addControlParameter("\$desktop_url", Keys.websiteUrlPro)
            .addControlParameter("invitedBy", currentUser.uid)
            .addControlParameter("game", gameId)

        // generateShortUrl answers asynchronously, and the isAdded check matters because getString
        // and startActivity need the fragment attached, which it may no longer be by then. A null
        // url does nothing.
        buo.generateShortUrl(context, lp) { url, error ->

            if(url != null && isAdded){
                dismiss()

                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, url)
                sendIntent.type = "text/plain"

                val shareIntent = Intent.createChooser(
                    sendIntent,
                    getString(R.string.join_the_game))
                startActivity(shareIntent)
            }
        }

        // Logged as soon as link creation starts, whether or not a url comes back.
        analytics("share_game_android")

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Empties the shared selection so the next sheet starts with none.
        followersToInvite.clear()
    }

    /**
     * Receives the sheet explicitly but is only called with this. It sets the layout manager,
     * wraps the items in one Section inside a new GroupAdapter, and clears shouldInitRecyclerView.
     */
    private fun initRecyclerView(shareBS: ShareBS, items: List<Item<GroupieViewHolder>>) {
        shareBS.binding.recyclerViewShare.layoutManager = LinearLayoutManager(shareBS.fragmentActivity)

        shareBS.peopleSection = Section(items)

        val adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(shareBS.peopleSection)
        }

        shareBS.binding.recyclerViewShare.adapter = adapter

        shareBS.shouldInitRecyclerView = false
    }

    private fun updateItems(shareBS: ShareBS,items: List<Item<GroupieViewHolder>>) {
        // Section.update diffs the new list against the current one and notifies only the rows
        // that changed.
        shareBS.peopleSection.update(items)
    }

    private fun updateRecyclerView(items: List<Item<GroupieViewHolder>>) {
        if(shouldInitRecyclerView) initRecyclerView(this, items) else updateItems(this,items)
    }
}
