/*
 * Builds the profile tab from the shared currentUser, the follower and following lists and
 * Firestore. onViewCreated binds the layout, wires each click, builds one SportRow per sport, then
 * renders the profile, stats and header icons. Name, bio and birthdate edits pass through
 * limitReached and then a dialog. In the dialog's save callback, counted updates currentUser's
 * per-day counter before the new values go to the user's document in one update. A picture goes
 * from the content picker through the cropper to a JPEG upload in Storage. Lists and rankings open
 * over the profile through openFull, and sport buttons are rebound by showSport after every add,
 * remove or test.
 */
package com.valvovex.outyplay.controller.profile

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.options
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.Query
import com.google.firebase.storage.StorageMetadata
import com.valvovex.outyplay.R
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.databinding.ProfileFragmentBinding
import com.valvovex.outyplay.followerUsers
import com.valvovex.outyplay.followingUsers
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.currentUserFavoriteSports
import com.valvovex.outyplay.model.currentUserSkills
import com.valvovex.outyplay.pendingNotifications
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.unreadChats
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.CircleBorderTransform
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.GlobalChats
import com.valvovex.outyplay.utils.PeopleList
import com.valvovex.outyplay.utils.PendingNotifications
import com.valvovex.outyplay.utils.RankingList
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.checkImageDimensions
import com.valvovex.outyplay.utils.dateFormatted
import com.valvovex.outyplay.utils.decodeUri
import com.valvovex.outyplay.utils.getAge
import com.valvovex.outyplay.utils.getPerson
import com.valvovex.outyplay.utils.getTimestamp
import com.valvovex.outyplay.utils.resizeProfilePictures
import java.io.ByteArrayOutputStream
import java.text.DecimalFormat
import java.util.Calendar
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * My profile tab: picture, real name, birthdate and bio (each editable a few times a day), stats,
 * rankings and favourite sports with their skill tests and reports.
 */
class ProfileFragment : Fragment() {

    /**
     * This binding is set in onViewCreated; as a lateinit property, reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var profile: ProfileFragmentBinding
    private lateinit var currentView: View
    private lateinit var profileActivity: FragmentActivity
    /**
     * This is a nullable copy of the context, taken in onViewCreated; limitReached, editBirthdate
     * and uploadProfileImage force it with !!, while askText passes it as it is.
     */
    private var profileContext: Context? = null
    /**
     * Holds eight rows keyed by sport. row() looks a key up with first, which throws
     * NoSuchElementException for a key not listed here.
     */
    private lateinit var sports: List<SportRow>
    /**
     * Both ranking lists start empty and are replaced by rank's success callbacks. Until a query
     * returns, opening a ranking shows an empty list.
     */
    private var globalRanking = mutableListOf<Person>()
    private var countryRanking = mutableListOf<Person>()

    /** One favourite-sport box, with the callbacks that its button runs. */
    private class SportRow(
        val sport: String, val reference: String, val btn: Button, val removeBtn: Button, val skill: TextView,
        val add: () -> Unit, val test: () -> Unit, val report: () -> Unit, val reportAfterTest: () -> Unit
    )

    /**
     * The receiver only gets broadcasts between onResume and onPause. The state at view creation
     * comes from the direct calls in onViewCreated.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Both actions share one receiver; a null or unknown action is ignored.
            when (intent?.action) {
                "NotificationsNumberChanged" -> updateNotifications()
                "ChatsNumberChanged" -> updateChats()
            }
        }
    }

    /**
     * Registration happens in a field initialiser, before the fragment is created, as the Activity
     * Result API requires. A null uri (picker cancelled) starts nothing; otherwise the chosen
     * image goes to the cropper with CropOptions.
     */
    private val selectPictureLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { cropImage.launch(options(it, CropOptions)) }
    }

    /**
     * On success, uriContent is forced non-null and uploaded. A failed or cancelled crop is only
     * reported to analytics.
     */
    private val cropImage = registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) uploadProfileImage(result.uriContent!!) else analytics("err_crop_profile_android")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.profile_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These are cached once per view for the dialogs, snackbars and transactions below.
        currentView = view
        profile = ProfileFragmentBinding.bind(view)
        profileContext = context
        profileActivity = requireActivity()

        // openFull adds the target over this fragment and hides this one, with a back stack entry,
        // so Back returns here.
        profile.notificationsBtn.setOnClickListener { openFull(PendingNotifications()) }
        profile.chatBtn.setOnClickListener { openFull(GlobalChats()) }
        profile.profilePicture.setOnClickListener { chooseMedia() }
        profile.realNameBtn.setOnClickListener { editRealName() }
        profile.birthdateBtn.setOnClickListener { editBirthdate() }
        profile.bioBtn.setOnClickListener { editBio() }
        // Bottom sheets use the activity's fragment manager, while the full-screen pages in
        // openFull use parentFragmentManager.
        profile.btnComplete.setOnClickListener { CompletionBS().show(profileActivity.supportFragmentManager, null) }
        profile.pointContainer.setOnClickListener { PointsBS().show(profileActivity.supportFragmentManager, null) }
        profile.shareProfileBtn.setOnClickListener { shareProfile() }
        // Both lists are passed whole; openPeople removes blocked and blocking users before
        // display.
        profile.followersContainer.setOnClickListener { openPeople(followerUsers, true) }
        profile.followingContainer.setOnClickListener { openPeople(followingUsers, false) }
        // The number and the label share a handler. The lambda reads globalRanking at click time,
        // so it gets whatever list rank last stored.
        profile.globalNumber.setOnClickListener { openRanking(globalRanking, true) }
        profile.globalLabel.setOnClickListener { openRanking(globalRanking, true) }
        profile.countryNumber.setOnClickListener { openRanking(countryRanking, false) }
        profile.countryLabel.setOnClickListener { openRanking(countryRanking, false) }

        // Each row pairs the sport key with a reference. The key is also the Firestore field and
        // the entry in currentUserFavoriteSports; the reference picks the test and report
        // category. For example, padel, tabletennis and tennis all map to racket, and beachsoccer
        // maps to football. The last four arguments fill add, test, report and reportAfterTest, in
        // that order.
        sports = listOf(
            SportRow("basketball", "basketball", profile.basketballBtn, profile.basketballRemoveBtn, profile.basketballSkill,
                BasketballAddToSportsAction(this), BasketballTestAction(this), BasketballReportAction(this), UpdateSkillsBasketballReport(this)),
            SportRow("beachsoccer", "football", profile.beachSoccerBtn, profile.beachSoccerRemoveBtn, profile.beachSoccerSkill,
                BeachSoccerAddToSportsAction(this), BeachSoccerTestAction(this), BeachSoccerReportAction(this), UpdateSkillsBeachSoccerReport(this)),
            SportRow("beachvolley", "beach_volley", profile.beachVolleyballBtn, profile.beachVolleyballRemoveBtn, profile.beachVolleyballSkill,
                BeachVolleyballAddToSportsAction(this), BeachVolleyballTestAction(this), BeachVolleyballReportAction(this), UpdateSkillsBeachVolleyballReport(this)),
            SportRow("football", "football", profile.footballBtn, profile.footballRemoveBtn, profile.footballSkill,
                FootballAddToSportsAction(this), FootballTestAction(this), FootballReportAction(this), UpdateSkillsFootballReport(this)),
            SportRow("padel", "racket", profile.padelBtn, profile.padelRemoveBtn, profile.padelSkill,
                PadelAddToSportsAction(this), PadelTestAction(this), PadelReportAction(this), UpdateSkillsPadelReport(this)),
            SportRow("tabletennis", "racket", profile.tableTennisBtn, profile.tableTennisRemoveBtn, profile.tableTennisSkill,
                TableTennisRemoveSportAdd(this), TableTennisAddToSportsTest(this), TableTennisAddToSportsReport(this), UpdateSkillsTableTennisReport(this)),
            SportRow("tennis", "racket", profile.tennisBtn, profile.tennisRemoveBtn, profile.tennisSkill,
                TennisRemoveSportAdd(this), TennisAddToSportsTest(this), TennisAddToSportsReport(this), UpdateSkillsTennisReport(this)),
            SportRow("volleyball", "beach_volley", profile.volleyballBtn, profile.volleyballRemoveBtn, profile.volleyballSkill,
                VolleyballRemoveSportAdd(this), VolleyballAddToSportsTest(this), VolleyballAddToSportsReport(this), UpdateSkillsVolleyballReport(this)),
        )
        // Remove buttons are bound once here. showSport rebinds only the main button, because that
        // button's action changes with the favourite and skill state.
        for (row in sports) {
            row.removeBtn.setOnClickListener { removeSport(row) }
            showSport(row)
        }

        // Profile texts read only currentUser. showStats starts queries whose results arrive
        // later. The header icons read pendingNotifications and unreadChats as they are at this
        // moment.
        showProfile()
        showStats()
        updateNotifications()
        updateChats()
        checkBranchInvitation()

        // The callback is tied to viewLifecycleOwner, so it is removed when this view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, ProfileBackPressedCallback())
    }

    /**
     * When openFull's back stack entry is popped, this fragment is shown again without
     * onViewCreated running. So stats and any link invitation are refreshed here on every reshow.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            showStats()
            checkBranchInvitation()
        }
    }

    override fun onResume() {
        super.onResume()
        // The same receiver is registered twice, once per filter; the single unregisterReceiver in
        // onPause removes both.
        LocalBroadcastManager.getInstance(requireContext()).run {
            registerReceiver(broadcastReceiver, IntentFilter("NotificationsNumberChanged"))
            registerReceiver(broadcastReceiver, IntentFilter("ChatsNumberChanged"))
        }
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
    }

    /* PROFILE */

    private fun showProfile() {
        profile.username.text = "@${currentUser.username}"
        // The picture gets a 2-pixel circle border in R.color.text, with the default drawable as
        // placeholder.
        Glide.with(this).load(currentUser.picture).placeholder(R.drawable.picture_default)
            .transform(CircleBorderTransform(2f, ContextCompat.getColor(requireContext(), R.color.text))).into(profile.profilePicture)
        // An empty field shows its title string as a prompt in place of a value.
        profile.realName.text = currentUser.fullName.ifEmpty { getString(R.string.real_name) }
        // A birthdate of 0 means unset. Otherwise it holds seconds since the epoch (see
        // editBirthdate), and getTimestamp and getAge turn it into today's age.
        profile.birthdate.text = if (currentUser.birthdate != 0)
            getString(R.string.years_old, getTimestamp(currentUser.birthdate).getAge(Calendar.getInstance()).toString())
        else getString(R.string.birthdate)
        profile.bioLabel.text = currentUser.bio.ifEmpty { getString(R.string.bio_title) }
        updateProgress()
    }

    /** The button to complete the profile shows until the picture, name, birthdate and bio are all set. */
    fun updateProgress() {
        // There are four checks, each worth 25 percent. The picture counts as done when its URL
        // lacks "avatar" or photoVerified is 2. Example: a custom photo and a bio, but no name or
        // birthdate, give done = 2, shown as 50%. The button stays visible until done = 4.
        val done = listOf(!currentUser.picture.contains("avatar") || currentUser.photoVerified == 2,
            currentUser.fullName.isNotEmpty(), currentUser.birthdate != 0, currentUser.bio.isNotEmpty()).count { it }
        profile.btnComplete.text = "${getString(R.string.complete_profile)} ${done * 25}%"
        profile.btnComplete.visibility = if (done == 4) View.GONE else View.VISIBLE
    }

    /** Games played and organised, followers, following, points and the global and country rank. */
    private fun showStats() {
        profile.followersNumber.text = followerUsers.count { it.uid !in blockedUsers && it.uid !in blockedByUsers }.toString()
        profile.followingNumber.text = followingUsers.count { it.uid !in blockedUsers && it.uid !in blockedByUsers }.toString()
        // Points come from my own document, as 0 when the field is missing or not a Long. There is
        // no failure listener, so the old text stays on error.
        DBRefs.usersRef.document(currentUser.uid).get().addOnSuccessListener {
            profile.pointsNumber.text = (it.data?.get("points") as? Long ?: 0L).toString()
        }
        // The base query covers users with disabled 0 and signup_status 1. The country query adds
        // an equality on my country, and rank adds points > 0 with descending order.
        val ranked = DBRefs.usersRef.whereEqualTo("disabled", 0).whereEqualTo("signup_status", 1)
        rank(ranked, profile.globalNumber) { globalRanking = it }
        rank(ranked.whereEqualTo("country", currentUser.country), profile.countryNumber) { countryRanking = it }
        // The coroutine is bound to lifecycleScope. Cancellation is rethrown so the coroutine ends
        // normally, while any other load error returns and leaves the game counters as they were.
        lifecycleScope.launch {
            val games = try {
                DBRefs.usersRef.document(currentUser.uid).collection("games")
                    .whereEqualTo("future", false).whereEqualTo("attending", true).get().await()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                return@launch
            }
            // The IntRef boxes let every countGame job and updateGameCounters share the same two
            // counters. One async job is started per past, attended game document.
            val gamesPlayed = Ref.IntRef()
            val gamesOrganized = Ref.IntRef()
            updateGameCounters(games.documents.map { async { countGame(it, gamesPlayed, gamesOrganized) } }, this@ProfileFragment, gamesPlayed, gamesOrganized)
        }
    }

    /** My 1-based place among the users with points, highest first, or "-" when I have none. */
    private fun rank(query: Query, label: TextView, people: (MutableList<Person>) -> Unit) {
        // The query loads every ranked user, not only my place, because the whole list also goes
        // to people() for RankingList. Users with 0 points are excluded, so they always see "-".
        query.whereGreaterThan("points", 0).orderBy("points", Query.Direction.DESCENDING).get()
            .addOnSuccessListener { snapshot ->
                val index = snapshot.documents.indexOfFirst { it.id == currentUser.uid }
                label.text = if (index == -1) "-" else (index + 1).toString()
                // Documents whose data is null are dropped, and the rest are mapped with
                // getPerson. A failed query leaves the previous ranking list in place.
                people(snapshot.documents.mapNotNull { it.data?.let { data -> getPerson(data) } }.toMutableList())
            }.addOnFailureListener { label.text = "-" }
    }

    /* REAL NAME, BIRTHDATE AND BIO, EACH AT MOST SO MANY TIMES A DAY */

    private fun limitReached(changedOn: String, changedDay: Int, max: Int): Boolean {
        // The limit applies only to today. A stored date other than today allows the change
        // whatever the count. With max 3 and changedOn today, changedDay 3 blocks the change and 2
        // allows it.
        val reached = changedOn == dateFormatted() && changedDay >= max
        if (reached) Alerts.snackBarInfo(getString(R.string.max_daily_changes), currentView, profileContext!!)
        return reached
    }

    /** The day's count after one more change: it restarts at 1 on a new day. */
    private fun counted(changedOn: String, changedDay: Int) = if (changedOn == dateFormatted()) changedDay + 1 else 1

    private fun editRealName() {
        // The limit is checked before the dialog opens. The counter moves only when askText calls
        // the save lambda.
        if (limitReached(currentUser.fullNameChangedOn, currentUser.fullNameChangedDay, Values.maxFullNameChangesPerDay)) return
        // The in-memory fields change first, then the same values go in one Firestore update.
        // Every change resets fullNameVerified to 0 and also stores a lowercase copy of the name.
        askText(R.string.full_name_title, currentUser.fullName, InputType.TYPE_TEXT_VARIATION_PERSON_NAME) { name ->
            currentUser.fullNameChangedDay = counted(currentUser.fullNameChangedOn, currentUser.fullNameChangedDay)
            // counted must run before changedOn is overwritten, because it compares the old date
            // with today. In the other order, the counter would never restart at 1 on a new day.
            currentUser.fullNameChangedOn = dateFormatted()
            currentUser.fullName = name
            DBRefs.usersRef.document(currentUser.uid).update(mapOf("fullName" to name, "fullNameLowercased" to name.lowercase(),
                "fullNameVerified" to 0, "fullNameChangedOn" to currentUser.fullNameChangedOn, "fullNameChangedDay" to currentUser.fullNameChangedDay))
        }
    }

    private fun editBio() {
        if (limitReached(currentUser.bioChangedOn, currentUser.bioChangedDay, Values.maxBioChangesPerDay)) return
        askText(R.string.bio_title, currentUser.bio, InputType.TYPE_TEXT_FLAG_MULTI_LINE) { bio ->
            currentUser.bioChangedDay = counted(currentUser.bioChangedOn, currentUser.bioChangedDay)
            currentUser.bioChangedOn = dateFormatted()
            currentUser.bio = bio
            // Every bio change resets bioVerified to 0.
            DBRefs.usersRef.document(currentUser.uid).update(mapOf("bio" to bio, "bioVerified" to 0,
                "bioChangedOn" to currentUser.bioChangedOn, "bioChangedDay" to currentUser.bioChangedDay))
        }
    }

    private fun editBirthdate() {
        if (limitReached(currentUser.ageChangedOn, currentUser.ageChangedDay, Values.maxAgeChangesPerDay)) return
        // The picker opens at the stored birthdate, or at today when none is set.
        val calendar = Calendar.getInstance()
        if (currentUser.birthdate != 0) calendar.time = getTimestamp(currentUser.birthdate)
        DatePickerDialog(profileContext!!, { _, year, month, day ->
            calendar.set(year, month, day)
            currentUser.ageChangedDay = counted(currentUser.ageChangedOn, currentUser.ageChangedDay)
            currentUser.ageChangedOn = dateFormatted()
            // calendar.set changes only the date and keeps the time of day already in calendar.
            // The value is stored as whole seconds in an Int; for example, timeInMillis
            // 946684800123 becomes 946684800.
            currentUser.birthdate = (calendar.timeInMillis / 1000).toInt()
            DBRefs.usersRef.document(currentUser.uid).update(mapOf("birthdate" to currentUser.birthdate,
                "ageChangedOn" to currentUser.ageChangedOn, "ageChangedDay" to currentUser.ageChangedDay))
            // This refresh is needed here because only text edits go through askText, which calls
            // showProfile itself.
            showProfile()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /** A changed, non-blank text is saved; anything else changes nothing and counts for nothing. */
    private fun askText(title: Int, text: String, inputType: Int, save: (String) -> Unit) {
        // TYPE_CLASS_TEXT is ORed in because the given variation or flag alone sets no input
        // class.
        val input = EditText(profileContext)
        input.inputType = InputType.TYPE_CLASS_TEXT or inputType
        input.setText(text)
        AlertDialog.Builder(profileContext)
            .setTitle(getString(title))
            .setView(input)
            .setPositiveButton(getString(R.string.save_photo)) { _, _ ->
                val newText = input.text.toString().trim()
                // The trimmed text is compared with the original, so " Ann " against "Ann" counts
                // as unchanged, and there is no save, no counter change and no write.
                if (newText.isNotEmpty() && newText != text) {
                    save(newText)
                    showProfile()
                }
            }
            .setNegativeButton(getString(R.string.later), null)
            .show()
    }

    /* PICTURE */

    private fun chooseMedia() {
        // Only the daily limit is checked here; when it is not reached, the image picker opens.
        if (limitReached(currentUser.photoUploadedOn, currentUser.photoUploadedDay, Values.maxPhotoUploadsPerDay)) return
        selectPictureLauncher.launch("image/*")
    }

    private fun uploadProfileImage(image: Uri) {
        // checkImageDimensions picks which of the two resize helpers to use; both are given 500 as
        // the target size. A null bitmap stops the upload before anything is shown or sent.
        val resizedImage = if (checkImageDimensions(image, profileContext!!)) resizeProfilePictures(image, profileContext!!, 500F)
            else decodeUri(profileContext!!, image, 500)
        if (resizedImage == null) return
        val stream = ByteArrayOutputStream()
        resizedImage?.compress(Bitmap.CompressFormat.JPEG, 90, stream)
        // The preview shows the local uri at once, before the upload finishes.
        Glide.with(this).load(image).circleCrop().into(profile.profilePicture)
        // A random UUID gives each upload its own file name under my pictures folder.
        val pictureId = UUID.randomUUID().toString()
        // The bytes are the JPEG at quality 90. On success, ProfileImageUploadListener receives
        // the picture id; a failure is only reported to analytics.
        DBRefs.picturesRef(currentUser.uid).child("$pictureId.jpg").putBytes(stream.toByteArray(),
            StorageMetadata.Builder().setContentType("application/octet-stream").build())
            .addOnSuccessListener(ProfileImageUploadListener(pictureId, this))
            .addOnFailureListener { analytics("err_uploading_profile_android") }
    }

    /** Deletes a former picture of mine from Storage; avatars and other URLs are left alone. */
    fun deleteImage(url: String) {
        // The check requires both "users" and "picture%2F" in the URL, where %2F is an encoded
        // slash. The file name is the text between "picture%2F" and the first "?", so
        // "…picture%2Fx.jpg?alt=media" deletes x.jpg.
        if (url.contains("users") && url.contains("picture%2F")) {
            DBRefs.picturesRef(currentUser.uid).child(url.split("picture%2F")[1].split("?")[0]).delete()
        }
    }

    /* SPORTS */

    private fun row(sport: String) = sports.first { it.sport == sport }

    /**
     * Any key not listed falls through to volleyball; the eight row keys are the only ones passed
     * in from this class.
     */
    private fun skillOf(sport: String) = with(currentUserSkills) {
        when (sport) {
            "basketball" -> basketball
            "beachsoccer" -> beachsoccer
            "beachvolley" -> beachvolley
            "football" -> football
            "padel" -> padel
            "tabletennis" -> tabletennis
            "tennis" -> tennis
            else -> volleyball
        }
    }

    /** Not a favourite: add it; a favourite without a skill level: take the test; else: see the report. */
    private fun showSport(row: SportRow, tested: Boolean = false) {
        // The button state comes from two facts. A favourite football with skill 0 shows the test
        // button; with skill 3.456 it shows the report button and the text "3.46" through
        // DecimalFormat("0.00").
        val favourite = currentUserFavoriteSports.contains(row.sport)
        val skill = skillOf(row.sport)
        row.removeBtn.visibility = if (favourite) View.VISIBLE else View.GONE
        row.skill.text = if (favourite && skill > 0) getString(R.string.score_report, DecimalFormat("0.00").format(skill)) else ""
        row.btn.setText(if (!favourite) R.string.add_to_sports else if (skill > 0) R.string.skills_report else R.string.take_skills_test)
        // tested selects reportAfterTest only for the refresh from updateSkills. A later showSport
        // without it binds report again.
        val action = if (!favourite) row.add else if (skill <= 0) row.test else if (tested) row.reportAfterTest else row.report
        row.btn.setOnClickListener { action() }
    }

    /**
     * The list never gets a duplicate entry, but the Firestore write, the flag and the refresh run
     * even when the sport was already there.
     */
    private fun addToSports(sport: String) {
        if (!currentUserFavoriteSports.contains(sport)) currentUserFavoriteSports = (currentUserFavoriteSports + sport).toMutableList()
        DBRefs.usersRef.document(currentUser.uid).update(mapOf(sport to true))
        // When prefs is null, the flag is simply not set.
        prefs?.profileChanged = true
        showSport(row(sport))
        analytics("sport_added_android")
    }

    /**
     * Subtracting a sport that is not in the list leaves it unchanged; the field is still written
     * as false.
     */
    private fun removeSport(row: SportRow) {
        currentUserFavoriteSports = (currentUserFavoriteSports - row.sport).toMutableList()
        DBRefs.usersRef.document(currentUser.uid).update(mapOf(row.sport to false))
        prefs?.profileChanged = true
        showSport(row)
        analytics("sport_removed_android")
    }

    /**
     * The sheet gets this fragment so it can call updateSkills once the level is stored.
     */
    private fun openTest(sport: String) {
        val sheet = SkillsTestBS()
        sheet.sport = sport
        sheet.sportReference = row(sport).reference
        sheet.profileFragment = this
        sheet.show(profileActivity.supportFragmentManager, sheet.tag)
    }

    private fun openReport(sport: String) {
        val sheet = SkillsReportBS()
        sheet.sport = sport
        // getValue throws for a reference missing from the map. The four keys cover every
        // reference used in sports.
        sheet.sportTitle = mapOf("beach_volley" to "Beach volley", "racket" to "Racket", "football" to "Football", "basketball" to "Basketball").getValue(row(sport).reference)
        sheet.show(profileActivity.supportFragmentManager, sheet.tag)
    }

    /** Called by SkillsTestBS once the sport's new level is stored. */
    fun updateSkills(sport: String) = showSport(row(sport), true)

    /**
     * These one-line entry points fix the sport key for addToSports, openTest and openReport.
     */
    fun basketballAddToSports() = addToSports("basketball")
    fun basketballTest() = openTest("basketball")
    fun basketballReport() = openReport("basketball")
    fun beachSoccerAddToSports() = addToSports("beachsoccer")
    fun beachSoccerTest() = openTest("beachsoccer")
    fun beachSoccerReport() = openReport("beachsoccer")
    fun beachVolleyballAddToSports() = addToSports("beachvolley")
    fun beachVolleyballTest() = openTest("beachvolley")
    fun beachVolleyballReport() = openReport("beachvolley")
    fun footballAddToSports() = addToSports("football")
    fun footballTest() = openTest("football")
    fun footballReport() = openReport("football")
    fun padelAddToSports() = addToSports("padel")
    fun padelTest() = openTest("padel")
    fun padelReport() = openReport("padel")
    fun tableTennisAddToSports() = addToSports("tabletennis")
    fun tableTennisTest() = openTest("tabletennis")
    fun tableTennisReport() = openReport("tabletennis")
    fun tennisAddToSports() = addToSports("tennis")
    fun tennisTest() = openTest("tennis")
    fun tennisReport() = openReport("tennis")
    fun volleyballAddToSports() = addToSports("volleyball")
    fun volleyballTest() = openTest("volleyball")
    fun volleyballReport() = openReport("volleyball")

    /* PEOPLE, RANKING, SHARING AND INVITATIONS */

    private fun openPeople(people: List<Person>, followers: Boolean) {
        // The blocked filter is applied again when the list opens, on the lists as they are at
        // that moment.
        val peopleList = PeopleList()
        peopleList.people = people.filter { it.uid !in blockedUsers && it.uid !in blockedByUsers }.toMutableList()
        peopleList.followers = followers
        peopleList.fragmentActivity = profileActivity
        openFull(peopleList)
    }

    private fun openRanking(people: MutableList<Person>, isGlobal: Boolean) {
        val rankingList = RankingList()
        // The list from the last rank result is handed over together with the ranking scope.
        rankingList.people = people
        rankingList.isGlobal = isGlobal
        rankingList.fragmentActivity = profileActivity
        openFull(rankingList)
    }

    /** Renders my profile card off screen; the card then offers to save or share itself. */
    private fun shareProfile() {
        // The method returns without sharing when the picture view has no drawable.
        val picture = profile.profilePicture.drawable ?: return
        val stream = ByteArrayOutputStream()
        // PNG at quality 100 is lossless. The bytes reach the card through its arguments under the
        // key "image".
        picture.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream)
        val card = ShareProfileImageFragment()
        card.arguments = bundleOf("image" to stream.toByteArray())
        parentFragmentManager.beginTransaction().apply {
            // Any earlier card with the same tag is removed in the same transaction, so at most
            // one is kept.
            parentFragmentManager.findFragmentByTag("ShareProfileImage")?.let { remove(it) }
            add(R.id.full_fragment_container, card, "ShareProfileImage")
            // The card is added hidden and without a back stack entry, so it never covers the
            // profile.
            hide(card)
            commit()
        }
        analytics("share_profile_android")
    }

    /** A game invitation that came by link is saved once, unless the inviter is blocked. */
    private fun checkBranchInvitation() {
        // A missing or empty id means there is no link invitation, and no query runs.
        val gameId = prefs?.branchGameId ?: ""
        if (gameId.isNotEmpty()) {
            DBRefs.usersRef.document(currentUser.uid).collection("invitations").document(gameId).get()
                .addOnSuccessListener(BranchInvitationSnapshotHandler)
        }
    }

    /* HEADER */

    private fun updateNotifications() {
        // The unread icon shows while any pending notification exists.
        profile.notificationsBtn.setImageResource(if (pendingNotifications.isNotEmpty()) R.drawable.ic_notifications_unread else R.drawable.ic_notifications)
    }

    private fun updateChats() {
        profile.chatBtn.setImageResource(if (unreadChats.isNotEmpty()) R.drawable.ic_chats_unread else R.drawable.ic_chats)
    }

    /**
     * The fragment is added on top rather than replaced, so this fragment keeps its state while
     * hidden. Popping the back stack entry undoes both the add and the hide.
     */
    private fun openFull(fragment: Fragment) {
        parentFragmentManager.beginTransaction().apply {
            add(R.id.full_fragment_container, fragment)
            hide(this@ProfileFragment)
            addToBackStack(null)
            commit()
        }
        // INVISIBLE keeps the navigation bar's space in the layout, unlike GONE.
        profileActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE
    }
}
