/*
 * Renders one game, training or tournament as a Groupie list item and handles the actions on its
 * cell. bind fills GameCellBinding from the Game: sport icon, title, format lines, date with
 * weather for near dates, the confirmed-player count and a row of five skill circles. It then
 * wires each button to a private handler, and every handler locks its button for three seconds on
 * the main looper. joinGame runs a chain of eligibility checks and writes the participant
 * document. It then starts several independent Firestore requests for invitations, favourite
 * places, the creator notification, the daily counter and the booking flags, and their callbacks
 * run in no set order. Shared state read and changed here includes the global currentUser,
 * currentUserSkills, prefs and the following, follower and blocked lists.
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
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.StringUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.SetOptions
import com.valvovex.outyplay.R
import com.valvovex.outyplay.prefs
import com.valvovex.outyplay.controller.games.FullScreenPicture
import com.valvovex.outyplay.controller.tournaments.TournamentDetailsBS
import com.valvovex.outyplay.databinding.GameCellBinding
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.convertSportName
import com.valvovex.outyplay.model.currentUserSkills
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.AskReview
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.InfoBS
import com.valvovex.outyplay.utils.ShareBS
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.bounceButton
import com.valvovex.outyplay.utils.dateFormatted
import com.valvovex.outyplay.utils.getWeatherIconDrawable
import com.valvovex.outyplay.followingUsers
import com.valvovex.outyplay.followerUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.utils.isDaysAfter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * One list item per Game. activity supplies the fragment manager for sheets and full-screen
 * fragments and the bottom navigation view. view anchors the snackbars and callback receives join,
 * hide and navigation events. fragmentStart is the fragment hidden whenever a full-screen fragment
 * is added, and launcherNotifications is only passed on to the share sheet.
 */
class GameRecycler(val game: Game, internal val activity: FragmentActivity, private val view: View, internal val context: Context, val callback: ItemCallback, private val fragmentStart: Fragment, private val launcherNotifications: ActivityResultLauncher<String>) : Item<GroupieViewHolder>() {

    /**
     * Full weekday, day of month and short month name in the device locale, used for dates after
     * tomorrow. The time part of every date label comes from timeFormatter in the locale's short
     * style.
     */
    private val dateFormatter = SimpleDateFormat("EEEE d MMM", Locale.getDefault())
    private val timeFormatter: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)

    override fun getLayout(): Int {
        return R.layout.game_cell
    }

    /**
     * Rebinds every view of a cell that may be recycled, so each visibility and image is set in
     * both directions rather than only when shown.
     */
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        val binding = GameCellBinding.bind(viewHolder.itemView)

        // A sport not listed here leaves the icon from whatever game the recycled view showed
        // before; beachtennis reuses the tennis icon.
        when(game.sport) {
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

        // Only games that allow inviting show the share button.
        if (game.canInvite) {
            binding.shareBtn.visibility = View.VISIBLE
        } else {
            binding.shareBtn.visibility = View.GONE
        }

        // The info button shows when either a public picture or a subtitle exists; seeInfo then
        // chooses what to open from the same two fields.
        if (game.publicPicture == "" && game.subtitle == "") {
            binding.infoBtn.visibility = View.GONE
        } else {
            binding.infoBtn.visibility = View.VISIBLE
        }

        // Format codes map to localized labels. Any other code falls back to the mixed label
        // through the elvis below.
        val formatMap = mapOf(
            0 to StringUtils.getString(R.string.men_game),
            1 to StringUtils.getString(R.string.mixed),
            2 to StringUtils.getString(R.string.women_game)
        )

        val format = formatMap[game.format] ?: StringUtils.getString(R.string.mixed)

        // Freestyle adds nothing to the title. Any other type is appended after a space, so a game
        // of type 2vs2 reads as the converted sport name followed by " 2vs2".
        val type = if (game.type == "Freestyle") {
            ""
        } else {
            " " + game.type
        }

        binding.gameTitle.text = convertSportName(game.sport) + type

        // The session picks the background and the format text: 0 game, 1 training, 2 tournament.
        // Other values set neither, so the view keeps what it had.
        when (game.session) {
            0 -> { //game
                binding.cell.setBackgroundResource(R.drawable.rounded_games)
                if (game.invitedBy == "") {
                    binding.formatTitle.text = format
                } else {
                    binding.formatTitle.text = format + "\n\n" + StringUtils.getString(R.string.invited_by, game.invitedBy)
                }
            }
            1 -> { //training
                binding.cell.setBackgroundResource(R.drawable.rounded_trainings)
                if (game.invitedBy == "") {
                    binding.formatTitle.text = StringUtils.getString(R.string.training) + " - " + format
                } else {
                    binding.formatTitle.text = StringUtils.getString(R.string.training) + " - " + format + "\n\n" + StringUtils.getString(R.string.invited_by, game.invitedBy)
                }
            }
            2 -> { //tournament
                binding.cell.setBackgroundResource(R.drawable.rounded_tournaments)
                // Round-robin label used only by the else branch below; the groups and knockout
                // branches declare their own mode that shadows it.
                val mode = StringUtils.getString(R.string.round_robin)
                // Tournament type 1 is groups, 2 is knockout and anything else round robin. The
                // knockout text has no inviter line, and the round-robin team count appears only
                // when there is an inviter.
                when (game.tournamentType) {
                    1 -> {
                        //groups
                        val mode = StringUtils.getString(R.string.groups)
                        if (game.invitedBy == "") {
                            binding.formatTitle.text =
                                StringUtils.getString(R.string.tournament) + " - " + format + "\n" + mode + " - " + game.numberOfTeams.toString() + " " + StringUtils.getString(
                                    R.string.teams
                                )
                        } else {
                            binding.formatTitle.text =
                                StringUtils.getString(R.string.tournament) + " - " + format + "\n" + mode + " - " + game.numberOfTeams.toString() + " " + StringUtils.getString(
                                    R.string.teams
                                ) + "\n\n" + StringUtils.getString(R.string.invited_by, game.invitedBy)
                        }
                    }
                    2 -> {
                        //knockout
                        val mode = StringUtils.getString(R.string.knockout)
                        binding.formatTitle.text =
                            StringUtils.getString(R.string.tournament) + " - " + format + "\n" + mode + " - " + game.numberOfTeams.toString() + " " + StringUtils.getString(R.string.teams)
                    }
                    else -> {
                        //round robin
                        if (game.invitedBy == "") {
                            binding.formatTitle.text = StringUtils.getString(R.string.tournament) + " - " + format + "\n" + mode
                        } else {
                            binding.formatTitle.text =
                                StringUtils.getString(R.string.tournament) + " - " + format + "\n" + mode + " - " + game.numberOfTeams.toString() + " " + StringUtils.getString(
                                    R.string.teams
                                ) + "\n\n" + StringUtils.getString(R.string.invited_by, game.invitedBy)
                        }
                    }
                }
            }
        }

        if (game.isPrivate) {
            binding.privateIcon.visibility = View.VISIBLE
        } else {
            binding.privateIcon.visibility = View.GONE
        }

        val gameDate = game.dayTime.toDate()
        val today = Calendar.getInstance()
        val gameDateCalendar = Calendar.getInstance()
        gameDateCalendar.time = gameDate
        val showTime: Boolean
        val date: String
        when {
            // Today means the same calendar year and day of year in the device time zone, not
            // merely less than 24 hours away.
            today[Calendar.YEAR] == gameDateCalendar[Calendar.YEAR] && today[Calendar.DAY_OF_YEAR] == gameDateCalendar[Calendar.DAY_OF_YEAR] -> {
                //today
                date = StringUtils.getString(R.string.today)
                showTime = true
            }
            isDaysAfter(today, gameDateCalendar, 1) -> {
                //tomorrow
                date = StringUtils.getString(R.string.tomorrow)
                showTime = true
            }
            else -> {
                // Whole days from now to the game, truncated toward zero. A game 5 days 20 hours
                // ahead gives 5 and still shows weather, while 6 days hides it. A game earlier
                // than now gives zero or less, so its weather is shown too.
                val difference = ((gameDateCalendar.timeInMillis - today.timeInMillis) / (1000 * 60 * 60 * 24)).toInt()
                date = dateFormatter.format(gameDateCalendar.time)
                showTime = difference <= 5
            }
        }
        // The time is always appended, whichever branch chose the date text.
        binding.dateLabel.text = date + " / " + timeFormatter.format(gameDateCalendar.time)
        // The hidden case uses INVISIBLE rather than GONE, so the weather row keeps its space and
        // cells line up whether or not weather is shown.
        if (showTime) {
            binding.weatherIcon.setBackgroundResource(getWeatherIconDrawable(game.weatherId, game.timeOfDay))
            binding.weatherLabel.visibility = View.VISIBLE
            binding.weatherIcon.visibility = View.VISIBLE
            binding.windLabel.visibility = View.VISIBLE
            binding.windIcon.visibility = View.VISIBLE
            // A temperature of 10000 means no reading, and the label is then left blank.
            if (game.temperature != 10000) {
                binding.weatherLabel.text = game.temperature.toString() + "°C"
            } else {
                binding.weatherLabel.text = " "
            }
            // Wind uses the same 10000 rule as the temperature above.
            if (game.windSpeed != 10000) {
                binding.windLabel.text = game.windSpeed.toString() + " km/h"
            } else {
                binding.windLabel.text = " "
            }
        } else {
            binding.weatherLabel.visibility = View.INVISIBLE
            binding.weatherIcon.visibility = View.INVISIBLE
            binding.windLabel.visibility = View.INVISIBLE
            binding.windIcon.visibility = View.INVISIBLE
        }

        binding.locationLabel.text = game.placeName


        //check confirmed people
        var people = game.participants?.filter { it.attending && it.willPlay && it.gameRequest == 1 }?.size ?: 0

        // Counts confirmed players: attending, willing to play and accepted. Tournaments replace
        // the game count with the same filter on tournamentRequest, so requests still at 0 are
        // never counted.
        if (game.session == 2) people =
            game.participants?.filter { it.attending && it.willPlay && it.tournamentRequest == 1 }?.size ?: 0

        // When the needed count has been lowered from its original, the difference minus one is
        // added as extra players. Example: original 6, now 4, two accepted participants: 2 + (6 -
        // 4 - 1) = 3.
        if (game.peopleNeededOriginal > 0 && game.peopleNeeded != game.peopleNeededOriginal) {
            people += (game.peopleNeededOriginal - game.peopleNeeded - 1)
        }

        // Open-anyway games and tournaments show only how many are going; all others also show a
        // maximum.
        if (game.isOpenAnyway || game.session == 2) {
            if (people == 1) {
                binding.peopleLabel.text = StringUtils.getString(R.string.person_going_joined)
                binding.peopleLabelNoSkill.text = StringUtils.getString(R.string.person_going_joined)
            } else {
                binding.peopleLabel.text = StringUtils.getString(R.string.people_going_joined, people.toString())
                binding.peopleLabelNoSkill.text = StringUtils.getString(R.string.people_going_joined, people.toString())
            }
        } else {
            // The maximum is twice the first number in the type. 3vs3 gives 3, so max 6; a type
            // with no digits, such as Freestyle, gives null and the default 2 yields max 4.
            val peopleNeeded = extractNumber(game.type) ?: 2
            if (people == 1) {
                // Both people labels always get the same text; the skill section below decides
                // which one is visible.
                binding.peopleLabel.text = StringUtils.getString(R.string.person_going).plus(" ").plus(StringUtils.getString(R.string.max_players, (peopleNeeded*2).toString()))
                binding.peopleLabelNoSkill.text = StringUtils.getString(R.string.person_going).plus(" ").plus(StringUtils.getString(R.string.max_players, (peopleNeeded*2).toString()))
            } else {
                binding.peopleLabel.text = StringUtils.getString(R.string.people_going, people.toString()).plus(" ").plus(StringUtils.getString(R.string.max_players, (peopleNeeded*2).toString()))
                binding.peopleLabelNoSkill.text = StringUtils.getString(R.string.people_going, people.toString()).plus(" ").plus(StringUtils.getString(R.string.max_players, (peopleNeeded*2).toString()))
            }
        }

        //calculate skill
        var sumOfSkills = 0.0
        // i counts only participants with a positive skill in this game's sport, so unrated
        // players do not pull the average down.
        var i = 0
        // Only the branch for the game's sport can match. A participant with zero skill in it
        // falls through every branch and is skipped.
        game.participants?.forEach {
            when {
                game.sport == "beachvolley" && it.beachvolleySkill > 0 -> {
                    sumOfSkills += it.beachvolleySkill
                    i++
                }
                game.sport == "padel" && it.padelSkill > 0 -> {
                    sumOfSkills += it.padelSkill
                    i++
                }
                game.sport == "football" && it.footballSkill > 0 -> {
                    sumOfSkills += it.footballSkill
                    i++
                }
                game.sport == "tennis" && it.tennisSkill > 0 -> {
                    sumOfSkills += it.tennisSkill
                    i++
                }
                game.sport == "basketball" && it.basketballSkill > 0 -> {
                    sumOfSkills += it.basketballSkill
                    i++
                }
                game.sport == "beachsoccer" && it.beachsoccerSkill > 0 -> {
                    sumOfSkills += it.beachsoccerSkill
                    i++
                }
                game.sport == "volleyball" && it.volleyballSkill > 0 -> {
                    sumOfSkills += it.volleyballSkill
                    i++
                }
                game.sport == "tabletennis" && it.tabletennisSkill > 0 -> {
                    sumOfSkills += it.tabletennisSkill
                    i++
                }
                game.sport == "beachtennis" && it.beachtennisSkill > 0 -> {
                    sumOfSkills += it.beachtennisSkill
                    i++
                }
            }
        }
        // Example: skills 3.0 and 4.0 plus one unrated player give 7.0 / 2 = 3.5. With no rated
        // participant this is 0.0 / 0, which is NaN, and NaN > 0 is false, so the no-skill branch
        // below runs.
        val averageSkill = sumOfSkills / i

        // Either the circle row with peopleLabel or the single peopleLabelNoSkill is shown, never
        // both.
        when {
            averageSkill > 0 -> {
                binding.peopleLabelNoSkill.visibility = View.INVISIBLE
                binding.peopleLabel.visibility = View.VISIBLE
                binding.star1.visibility = View.VISIBLE
                binding.star2.visibility = View.VISIBLE
                binding.star3.visibility = View.VISIBLE
                binding.star4.visibility = View.VISIBLE
                binding.star5.visibility = View.VISIBLE
                // All five circles are reset to empty first, because the recycled view may still
                // carry fills from another game.
                binding.star1.setImageResource(R.drawable.ic_circle)
                binding.star2.setImageResource(R.drawable.ic_circle)
                binding.star3.setImageResource(R.drawable.ic_circle)
                binding.star4.setImageResource(R.drawable.ic_circle)
                binding.star5.setImageResource(R.drawable.ic_circle)
                // The number of filled circles is the integer part of the average, capped at five.
                // 3.5 fills three, 0.6 fills none but still shows the empty row, and 5.0 or more
                // fills all.
                when {
                    averageSkill < 1 -> {
                        // No stars
                    }
                    averageSkill < 2 -> {
                        // 1 star filled
                        binding.star1.setImageResource(R.drawable.ic_circle_fill)
                    }
                    averageSkill < 3 -> {
                        // 2 stars filled
                        binding.star1.setImageResource(R.drawable.ic_circle_fill)
                        binding.star2.setImageResource(R.drawable.ic_circle_fill)
                    }
                    averageSkill < 4 -> {
                        // 3 stars filled
                        binding.star1.setImageResource(R.drawable.ic_circle_fill)
                        binding.star2.setImageResource(R.drawable.ic_circle_fill)
                        binding.star3.setImageResource(R.drawable.ic_circle_fill)
                    }
                    averageSkill < 5 -> {
                        // 4 stars filled
                        binding.star1.setImageResource(R.drawable.ic_circle_fill)
                        binding.star2.setImageResource(R.drawable.ic_circle_fill)
                        binding.star3.setImageResource(R.drawable.ic_circle_fill)
                        binding.star4.setImageResource(R.drawable.ic_circle_fill)
                    }
                    else -> {
                        // All 5 stars filled
                        binding.star1.setImageResource(R.drawable.ic_circle_fill)
                        binding.star2.setImageResource(R.drawable.ic_circle_fill)
                        binding.star3.setImageResource(R.drawable.ic_circle_fill)
                        binding.star4.setImageResource(R.drawable.ic_circle_fill)
                        binding.star5.setImageResource(R.drawable.ic_circle_fill)
                    }
                }
            }
            else -> {
                binding.star1.visibility = View.INVISIBLE
                binding.star2.visibility = View.INVISIBLE
                binding.star3.visibility = View.INVISIBLE
                binding.star4.visibility = View.INVISIBLE
                binding.star5.visibility = View.INVISIBLE
                binding.peopleLabel.visibility = View.INVISIBLE
                binding.peopleLabelNoSkill.visibility = View.VISIBLE
            }
        }

        // Listeners are set again on every bind so that they capture this item's game rather than
        // the one the recycled view showed earlier.
        binding.hideBtn.setOnClickListener {
            hideGame(game, binding.hideBtn)
        }
        // The label taps pass peopleBtn too, so the same button is bounced and locked whichever
        // view was tapped.
        binding.peopleBtn.setOnClickListener {
            seePlayers(binding.peopleBtn)
        }
        binding.peopleLabel.setOnClickListener {
            seePlayers(binding.peopleBtn)
        }
        binding.peopleLabelNoSkill.setOnClickListener {
            seePlayers(binding.peopleBtn)
        }
        binding.mapBtn.setOnClickListener {
            openMap(game, binding.mapBtn)
        }
        binding.locationLabel.setOnClickListener {
            openMap(game, binding.mapBtn)
        }
        binding.shareBtn.setOnClickListener {
            shareGame(binding.shareBtn)
        }
        binding.infoBtn.setOnClickListener {
            seeInfo(binding.infoBtn)
        }
        // joinGame locks the button like the others but does not bounce it.
        binding.joinBtn.setOnClickListener {
            joinGame(game, binding.joinBtn)
        }
    }

    /**
     * Splits on runs of non-digits and parses the first non-empty piece. 2vs2 splits into 2 and 2
     * and gives 2, while Freestyle splits into empty pieces only and gives null. A digit run too
     * long for Int also gives null.
     */
    private fun extractNumber(from: String) = from.split(Regex("\\D+"))
        .firstOrNull { it.isNotEmpty() }?.toIntOrNull()

    /**
     * Opens InfoBS for this game with fromMyGames false. The button stays unclickable for 3000 ms,
     * so a quick second tap cannot open the sheet twice.
     */
    private fun seePlayers(button: Button) {
        button.bounceButton()
        button.isClickable = false
        val bs = InfoBS()
        bs.game = game
        bs.fragmentActivity = activity
        bs.fragmentStart = fragmentStart
        bs.fromMyGames = false
        bs.show(activity.supportFragmentManager, bs.tag)
        // The unlock is posted to the main looper no matter what happened above; it is not tied to
        // the sheet closing.
        Handler(Looper.getMainLooper()).postDelayed({
            button.isClickable = true
        }, 3000)
    }

    /**
     * With both a picture and a subtitle, a dialog offers both. With only one, that one opens
     * directly. With neither, nothing opens, and bind hides the button in that case.
     */
    private fun seeInfo(button: Button) {
        button.bounceButton()
        button.isClickable = false
        if (game.publicPicture != "" && game.subtitle != "") {
            val builder = AlertDialog.Builder(context)
            val items = arrayOf(StringUtils.getString(R.string.see_image), StringUtils.getString(R.string.see_details))

            builder.setTitle(null)
            builder.setMessage(null)

            // which is the index into items: 0 opens the image and 1 the details.
            builder.setItems(items) { _, which ->
                when (which) {
                    0 -> {
                        val picture = FullScreenPicture()
                        picture.picture = game.publicPicture
                        picture.fromGame = true
                        // The picture is added over fragmentStart, which is hidden. The
                        // transaction goes on the back stack, so Back removes the picture and
                        // shows fragmentStart again.
                        activity.supportFragmentManager.beginTransaction().add(R.id.full_fragment_container, picture).hide(
                            fragmentStart
                        ).addToBackStack(null).commit()
                        // The bottom navigation is made invisible here; nothing in this class
                        // makes it visible again.
                        val nav = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
                        nav.visibility = View.INVISIBLE
                    }
                    1 -> {
                        val bs = TournamentDetailsBS()
                        bs.subtitle = game.subtitle
                        bs.show(activity.supportFragmentManager, bs.tag)
                    }
                }
            }
            builder.setNegativeButton(StringUtils.getString(R.string.close), null)
            builder.create().show()
        } else if (game.publicPicture != "") {
            val picture = FullScreenPicture()
            picture.picture = game.publicPicture
            picture.fromGame = true
            activity.supportFragmentManager.beginTransaction().add(R.id.full_fragment_container, picture).hide(
                fragmentStart
            ).addToBackStack(null).commit()
            val nav = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
            nav.visibility = View.INVISIBLE
        } else if (game.subtitle != "") {
            val bs = TournamentDetailsBS()
            bs.subtitle = game.subtitle
            bs.show(activity.supportFragmentManager, bs.tag)
        }
        Handler(Looper.getMainLooper()).postDelayed({
            button.isClickable = true
        }, 3000)
    }

    /**
     * Opens a Google Maps search URL through ACTION_VIEW using the item's context. The place id is
     * added to the query only when both placeId and placeLink are non-empty; otherwise the search
     * uses the coordinates alone.
     */
    private fun openMap(game: Game, button: Button) {
        button.bounceButton()
        button.isClickable = false
        if (game.placeId != "" && game.placeLink != "") {
            val gmmIntentUri = Uri.parse("https://www.google.com/maps/search/?api=1&query=${game.place.latitude},${game.place.longitude}&query_place_id=${game.placeId}")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            context.startActivity(mapIntent)
        } else {
            val gmmIntentUri = Uri.parse("https://www.google.com/maps/search/?api=1&query=${game.place.latitude},${game.place.longitude}")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            context.startActivity(mapIntent)
        }
        Handler(Looper.getMainLooper()).postDelayed({
            button.isClickable = true
        }, 3000)
    }

    /**
     * Builds the invite list for ShareBS. isOrganizer is true when the game's creator is the
     * current user.
     */
    private fun shareGame(button: Button) {
        button.bounceButton()
        button.isClickable = false
        val bs = ShareBS()
        bs.gameId = game.id
        bs.isPrivateGame = game.isPrivate
        bs.sport = game.sport
        bs.fragmentActivity = activity
        bs.isOrganizer = game.createdBy == currentUser.uid
        bs.fragmentStart = fragmentStart
        bs.launcherNotifications = launcherNotifications
        // Starts from mutual follows: people the user follows who also follow back. Anyone the
        // user blocked or who blocked the user is dropped. The block test sits inside the any
        // lambda but checks the followed user's uid.
        var usersToShow = followingUsers.filter { users -> followerUsers.any { it.uid == users.uid && !blockedUsers.contains(users.uid) && !blockedByUsers.contains(users.uid) } }.toMutableList()
        val participants = game.participants?.toMutableList()
        participants?.addAll(game.pendingParticipants ?: arrayListOf())
        participants?.addAll(game.rejectedParticipants ?: arrayListOf())
        participants?.addAll(game.removedParticipants ?: arrayListOf())
        // Anyone already linked to the game is dropped, whether participating, pending, rejected
        // or removed. If participants is null, nobody is dropped, even when the other lists hold
        // entries.
        val participantsIds = participants?.map { it.participantId }
        if (participantsIds != null) {
            usersToShow = usersToShow.filter { it.uid !in participantsIds }.toMutableList()
        }
        // Reads the game's invitations subcollection, whose document ids are compared with user
        // uids. The sheet is shown from the callback, so it appears only after the read. If the
        // read fails, the sheet still opens, just without any invitation marks.
        DBRefs.gamesRef.document(game.id).collection("invitations").get().addOnSuccessListener { invitations ->
            usersToShow.forEach { following ->
                if (invitations.documents.contains(invitations.documents.find { it.id == following.uid })) {
                    // find returns the matching document or null, and contains(null) is false. So
                    // this runs exactly when an invitation document has the user's uid as its id.
                    following.isInvited = true
                }
            }
            // Both branches sort with FollowingSinceOrder before handing the list to the sheet.
            usersToShow.sortWith { a, b ->
                FollowingSinceOrder(a, b)
            }
            bs.usersToShow = usersToShow
            bs.show(activity.supportFragmentManager, bs.tag)
        }.addOnFailureListener {
            usersToShow.sortWith { a, b ->
                FollowingSinceOrder(a, b)
            }
            bs.usersToShow = usersToShow
            bs.show(activity.supportFragmentManager, bs.tag)
        }
        // The lock is released after 3000 ms even if the invitations read has not finished.
        Handler(Looper.getMainLooper()).postDelayed({
            button.isClickable = true
        }, 3000)
    }

    /**
     * The checks run in order and the first failing one wins: no face photo without an invitation,
     * then the daily join cap, then a skill test per sport for uninvited users. beachtennis has no
     * skill check in this chain. Only when every check passes is the join written.
     */
    private fun joinGame(game: Game, button: Button) {
        button.isClickable = false
        //check if user profile is set up. If user doesn't have a picture and is not invited can't join
        if (game.invitedBy == "" && (currentUser.picture.contains("avatar") || currentUser.photoVerified == 2)) {
            callback.goToProfile()
            val message = StringUtils.getString(R.string.add_face_photo)
            Alerts.snackBarError(message, view, context)
            analytics("cannot_join_missing_face_photo")
        } else if (currentUser.dayGameJoined == dateFormatted() && currentUser.dailyGamesJoined >= Values.maxGamesJoinPerDay) {
            val message = StringUtils.getString(R.string.max_join_games)
            Alerts.snackBarInfo(message, view, context)
            analytics("max_joined_games")
        } else if (game.sport == "beachvolley" && currentUserSkills.beachvolley == 0.0 && game.invitedBy == "") {
            goToSkills("beachvolley")
        } else if (game.sport == "padel" && currentUserSkills.padel == 0.0 && game.invitedBy == "") {
            goToSkills("padel")
        } else  if (game.sport == "football" && currentUserSkills.football == 0.0 && game.invitedBy == "") {
            goToSkills("football")
        } else if (game.sport == "tennis" && currentUserSkills.tennis == 0.0 && game.invitedBy == "") {
            goToSkills("tennis")
        } else  if (game.sport == "basketball" && currentUserSkills.basketball == 0.0 && game.invitedBy == "") {
            goToSkills("basketball")
        } else if (game.sport == "beachsoccer" && currentUserSkills.beachsoccer == 0.0 && game.invitedBy == "") {
            goToSkills("beachsoccer")
        } else if (game.sport == "volleyball" && currentUserSkills.volleyball == 0.0 && game.invitedBy == "") {
            goToSkills("volleyball")
        } else if (game.sport == "tabletennis" && currentUserSkills.tabletennis == 0.0 && game.invitedBy == "") {
            goToSkills("tabletennis")
        } else {
            // The callback fires before any write. The Firestore calls below are asynchronous and
            // none of them is awaited.
            callback.gameJoined(game.id)

            // accepted is true when the user is confirmed at once. For tournaments that happens
            // only when invited; for games, unless approval is needed and the user was not
            // invited.
            val accepted: Boolean = if (game.session == 2) {
                //tournament
                val requestState = if (game.invitedBy != "") {
                    1
                } else {
                    0
                }
                // set replaces the whole participant document. Two success listeners sit on the
                // same task: TournamentJoinWriter receives the result, and the second adds the
                // user to usersPlaying. For a request, the second listener also writes a requests
                // document keyed by the user's uid.
                DBRefs.gamesRef.document(game.id).collection("participants").document(currentUser.uid).set(
                    mapOf(
                    "attending" to true,
                    "hasEquipment1" to false,
                    "hasEquipment2" to false,
                    "hasEquipment3" to false,
                    "hasEquipment4" to false,
                    "hasEquipment5" to false,
                    "hasEquipment6" to false,
                    "willPlay" to true,
                    "tournamentRequest" to requestState)
                ).addOnSuccessListener { TournamentJoinWriter(game, Ref.IntRef().apply { element = requestState }, this).invoke(it) }.addOnSuccessListener {
                    // usersPlaying is updated for accepted and requesting tournament users alike;
                    // arrayUnion keeps the uid from being added twice.
                    DBRefs.gamesRef.document(game.id).update("usersPlaying", FieldValue.arrayUnion(currentUser.uid))
                    if (requestState != 1) {
                        //sent request
                        DBRefs.gamesRef.document(game.id).collection("requests").document(currentUser.uid).set(
                            mapOf(
                                "uid" to currentUser.uid
                            )
                        )
                    }
                }
                requestState == 1
            } else {
                //game
                val acceptanceState: Int
                // Approval applies only to uninvited users of games that require it. Such users
                // also get a chat with the creator through createChatRequest, started before the
                // participant write.
                if (game.needsApproval && game.invitedBy == "") {
                    acceptanceState = 0
                    createChatRequest()
                } else {
                    acceptanceState = 1
                }
                // Same participant layout as for tournaments, but with gameRequest. After the
                // write, a pending user's uid goes into pending and an accepted user's uid into
                // usersPlaying.
                DBRefs.gamesRef.document(game.id).collection("participants").document(currentUser.uid).set(
                    mapOf(
                        "attending" to true,
                        "hasEquipment1" to false,
                        "hasEquipment2" to false,
                        "hasEquipment3" to false,
                        "hasEquipment4" to false,
                        "hasEquipment5" to false,
                        "hasEquipment6" to false,
                        "willPlay" to true,
                        "gameRequest" to acceptanceState
                    )
                ).addOnSuccessListener { GameJoinWriter(game, Ref.IntRef().apply { element = acceptanceState }).invoke(it) }.addOnSuccessListener {
                    if (acceptanceState == 0) {
                        //add to pending
                        DBRefs.gamesRef.document(game.id).update("pending", FieldValue.arrayUnion(currentUser.uid))
                    } else {
                        // add to chat
                        DBRefs.gamesRef.document(game.id).update("usersPlaying", FieldValue.arrayUnion(currentUser.uid))
                    }
                }
                acceptanceState == 1
            }

            // If an invitation to this game exists, it is deleted. Only after that delete succeeds
            // is the game id removed from tournamentInvitations or gameInvitations, chosen by
            // session, and the user's uid dropped from the local game.gameInvitations.
            DBRefs.usersRef.document(currentUser.uid).collection("invitations")
                .document(game.id).get().addOnSuccessListener {
                    if (it.exists()) {
                        DBRefs.usersRef.document(currentUser.uid).collection("invitations").document(game.id).delete()
                            .addOnSuccessListener {
                                if (game.session == 2) {
                                    DBRefs.usersRef.document(currentUser.uid).update("tournamentInvitations", FieldValue.arrayRemove(game.id))
                                    game.gameInvitations?.remove(currentUser.uid)
                                } else {
                                    DBRefs.usersRef.document(currentUser.uid).update("gameInvitations", FieldValue.arrayRemove(game.id))
                                    game.gameInvitations?.remove(currentUser.uid)
                                }
                            }
                    }
                }

            // The place becomes a new favourite only when the user has no favourite_places
            // document with this placeId. In that case one is created keyed by placeId, and
            // isFavourite is incremented on each shown place document with the same placeId and
            // sport. A failed query changes nothing.
            if (game.placeId != "") {
                DBRefs.usersRef.document(currentUser.uid).collection("favourite_places").whereEqualTo("placeId", game.placeId).get().addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val documents = task.result?.documents
                        if (documents != null && documents.isEmpty()) {
                            val placeHashMap = hashMapOf("placeId" to game.placeId)
                            DBRefs.usersRef.document(currentUser.uid).collection("favourite_places").document(game.placeId).set(placeHashMap)
                            DBRefs.placesRef.whereEqualTo("placeId", game.placeId).whereEqualTo("sport", game.sport).whereEqualTo("show", true).get().addOnCompleteListener { task1 ->
                                if (task1.isSuccessful) {
                                    val documents = task1.result?.documents ?: mutableListOf()
                                    if (documents.isNotEmpty()) {
                                        for (doc in documents) {
                                            val docId = doc.id
                                            DBRefs.placesRef.document(docId).update("isFavourite", FieldValue.increment(1))
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Runs for every join that passed the checks, whether accepted or sent as a request.
            sendNotificationToGameCreator(game.createdBy, game)

            // On the same day the counter goes up by one; on a new day it restarts at 1. The cap
            // check above reads these same two fields. Example: two joins earlier today make this
            // 3.
            if (currentUser.dayGameJoined == dateFormatted()) {
                currentUser.dailyGamesJoined = currentUser.dailyGamesJoined + 1
            } else {
                currentUser.dayGameJoined = dateFormatted()
                currentUser.dailyGamesJoined = 1
            }

            // Writes the local counter back. The local values have already changed, even if this
            // update fails.
            DBRefs.usersRef.document(currentUser.uid).update(
                mapOf(
                    "dailyGamesJoined" to currentUser.dailyGamesJoined,
                    "dayGameJoined" to currentUser.dayGameJoined
                )
            )

            // For games, the message and booking flags depend on accepted; for tournaments, they
            // depend on whether the user was invited.
            if (game.session != 2) {
                if (!accepted) {
                    val message = StringUtils.getString(R.string.request_sent)
                    Alerts.snackBarSuccess(message, view, context)
                    analytics("request_for_game_sent")
                } else {
                    // confirmedPeople comes from the game as it was loaded; the joining user is
                    // added by hand below.
                    val confirmedPeople = game.participants?.filter { it.attending && it.willPlay && it.gameRequest == 1 }

                    var confirmedPeopleCount = confirmedPeople?.size ?: 0
                    // the joining user counts only when the needed people were not adjusted
                    if (game.peopleNeededOriginal <= 0 || game.peopleNeeded == game.peopleNeededOriginal) {
                        confirmedPeopleCount += 1
                    }

                    // Reaching the global participant cap marks the game fully booked, whatever
                    // peopleNeeded is.
                    if (confirmedPeopleCount >= Values.maxParticipants) {
                        DBRefs.gamesRef.document(game.id).update("isFullyBooked", true)
                    }

                    // Hitting peopleNeeded exactly confirms the game, and open-anyway games stay
                    // bookable. Example: peopleNeeded 4, three confirmed and the needed count not
                    // adjusted: 3 + 1 = 4, so the game is confirmed.
                    if (confirmedPeopleCount == game.peopleNeeded) {
                        if (!game.isOpenAnyway) {
                            DBRefs.gamesRef.document(game.id).update("isFullyBooked", true)
                        }
                        DBRefs.gamesRef.document(game.id).update("confirmed", true)

                        // Each previously confirmed participant's own games entry is marked
                        // confirmed if their user document exists. ConfirmedGameNotifier is
                        // attached as a second success listener on the same read. The joining user
                        // is not in confirmedPeople, so no entry is written for them here.
                        game.participants?.let {
                            confirmedPeople?.forEach { participant ->
                                DBRefs.usersRef.document(participant.participantId).get().addOnSuccessListener { documentSnapshot ->
                                    if (documentSnapshot.exists()) {
                                        DBRefs.usersRef.document(participant.participantId).collection("games").document(game.id).update("confirmed", true)
                                    }
                                }.addOnSuccessListener(ConfirmedGameNotifier(participant.participantId, game, this))
                            }
                        }
                    }
                    val message = StringUtils.getString(R.string.enjoy_game)
                    Alerts.snackBarSuccess(message, view, context)
                    analytics("joined_game")
                }
            } else {
                // An uninvited tournament join is only a request. An invited one counts as
                // confirmed, and the joining user is always added to the count.
                if (game.invitedBy == "") {
                    val message = StringUtils.getString(R.string.request_sent)
                    Alerts.snackBarSuccess(message, view, context)
                    analytics("request_for_tournament_sent")
                } else {
                    val confirmedPeople = (game.participants?.filter { it.attending && it.willPlay && it.tournamentRequest == 1 })?.toMutableList()

                    val confirmedPeopleCount = (confirmedPeople?.size ?: 0) + 1

                    // Only reaching the tournament cap sets isFullyBooked for tournaments;
                    // reaching peopleNeeded below sets confirmed alone.
                    if (confirmedPeopleCount >= Values.maxParticipantsTournament) {
                        DBRefs.gamesRef.document(game.id).update("isFullyBooked", true)
                    }

                    // Each confirmed participant's games entry is marked confirmed when their user
                    // document exists, and JoinGameNotifier is attached to that read.
                    if (confirmedPeopleCount == game.peopleNeeded) {
                        DBRefs.gamesRef.document(game.id).update("confirmed", true)

                        game.participants?.let {
                            confirmedPeople?.forEach { participant ->
                                DBRefs.usersRef.document(participant.participantId).get().addOnSuccessListener { documentSnapshot ->
                                    if (documentSnapshot.exists()) {
                                        DBRefs.usersRef.document(participant.participantId).collection("games").document(game.id).update("confirmed", true)
                                    }
                                }.addOnSuccessListener(JoinGameNotifier(participant.participantId, game, this))
                            }
                        }
                    }
                }
            }

            // Users already asked for feedback, or who have rated, go straight to the notification
            // check. When prefs is null, only rated decides.
            if ((prefs != null && prefs!!.askedFeedback) || currentUser.rated) {
                callback.checkPushNotifications()
            } else {
                // Counts the user's attending games. A count of 3, or any multiple of 5 including
                // 0, shows AskReview over fragmentStart and sets askedFeedback, which the check
                // above reads. It also skips checkPushNotifications. Any other count runs the
                // notification check instead.
                DBRefs.usersRef.document(currentUser.uid).collection("games").whereEqualTo("attending", true).get().addOnSuccessListener {
                    if (it.documents.size == 3 || it.documents.size % 5 == 0) {
                        prefs?.askedFeedback = true
                        val review = AskReview()
                        review.join = true
                        activity.supportFragmentManager.beginTransaction().add(R.id.full_fragment_container, review).hide(fragmentStart).addToBackStack(null).commit()
                        val nav = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
                        nav.visibility = View.INVISIBLE
                    } else {
                        callback.checkPushNotifications()
                    }
                }
            }
        }
        // The lock is released after 3000 ms on every path, including each refusal path above.
        Handler(Looper.getMainLooper()).postDelayed({
            button.isClickable = true
        }, 3000)
    }

    /**
     * Creates or refreshes the one-to-one chat document whose id is the creator's uid, an
     * underscore and the joining user's uid. A missing document gets the full starting layout. An
     * existing one only has userOne and userTwo merged in, which keeps its messages and other
     * fields. joinGame calls this only for approval requests.
     */
    internal fun createChatRequest() {
        // Chat between the game creator and the user asking to join
        val createdBy = game.createdBy
        val userIdOne = createdBy+"_"+ currentUser.uid
        DBRefs.friendsChatsRef.document(userIdOne).get().addOnSuccessListener {
            if (!it.exists()) {
                //create a new one
                val chatHashMap = hashMapOf(
                    "messages" to mutableListOf<Any>(),
                    "doNotNotify" to arrayListOf<String>(),
                    "lastMessageTimestamp" to Timestamp.now(),
                    "newMessagesCount" to mutableMapOf("" to 0),
                    "lastOpened" to mutableMapOf("" to Timestamp.now()),
                    "usersWriting" to mutableMapOf("" to false),
                    "mute" to mutableMapOf("" to false),
                    "userOne" to createdBy,
                    "userTwo" to currentUser.uid
                )
                DBRefs.friendsChatsRef.document(userIdOne).set(chatHashMap)
            } else {
                //conversation already exists
                val chatHashMap = hashMapOf(
                    "userOne" to createdBy,
                    "userTwo" to currentUser.uid
                )

                DBRefs.friendsChatsRef.document(userIdOne).set(chatHashMap, SetOptions.merge())
            }
        }
    }

    /**
     * Reads the creator's user document. A missing document leads to no writes at all. A document
     * without notificationToken shows an error and returns before any write and before
     * CreatorNotifier.
     */
    private fun sendNotificationToGameCreator(userId: String, game: Game) {
        DBRefs.usersRef.document(userId).get().addOnSuccessListener { document ->
            if (document.exists()) {
                if (!document.contains("notificationToken")) {
                    val message = StringUtils.getString(R.string.cannot_send_notification)
                    Alerts.snackBarError(message, view, context)
                    return@addOnSuccessListener
                }
                // The creator's games entry for this game gets the joining user's general skill,
                // marked unrated, when that skill is positive. Firestore update fails if that
                // entry does not exist.
                if (currentUserSkills.general > 0.0) {
                    DBRefs.usersRef.document(userId).collection("games").document(game.id).update(
                        "hasSkill",
                        true,
                        "skill",
                        currentUserSkills.general,
                        "rated",
                        false
                    )
                }
                // These fields are merged into the joining user's own games entry, whose attending
                // flag the join writers set. Only for tournaments and trainings; session 0 writes
                // nothing in this method.
                if (game.session == 2) {
                    DBRefs.usersRef.document(currentUser.uid).collection("games").document(game.id)
                        .set(
                            mapOf(
                                "id" to game.id,
                                "hasSkill" to false,
                                "rated" to false
                            ), SetOptions.merge()
                        )
                } else if (game.session == 1) {
                    DBRefs.usersRef.document(currentUser.uid).collection("games").document(game.id).set(
                        mapOf(
                            "id" to game.id,
                            "hasSkill" to false,
                            "rated" to false,
                            "payed" to (game.price > 0),
                            "payedAmount" to game.price.toDouble(),
                            "placeId" to game.placeId,
                            "placeName" to game.placeName,
                            "isRecent" to false
                        ), SetOptions.merge()
                    )
                }
                // CreatorNotifier receives the creator's document right after the writes above are
                // issued; those writes are not awaited.
                CreatorNotifier(userId, game, this).invoke(document)
            }
        }
    }

    /**
     * Asks before hiding. Close is the positive button and does nothing, while hide is the
     * negative button. Hiding deletes the user's participant document and invitation if they
     * exist. After the invitation delete, one update removes the game from both invitation arrays.
     * gameHidden is called without waiting for any of this.
     */
    private fun hideGame(game: Game, button: Button) {
        button.bounceButton()
        button.isClickable = false
        val builder = AlertDialog.Builder(context)
        builder.setTitle(StringUtils.getString(R.string.hide_game_title))
        builder.setMessage(StringUtils.getString(R.string.hide_game_subtitle))
        builder.setPositiveButton(StringUtils.getString(R.string.close), null)
        builder.setNegativeButton(StringUtils.getString(R.string.hide_game)) { _, _ ->
            DBRefs.gamesRef.document(game.id).collection("participants").document(currentUser.uid).get().addOnSuccessListener {
                if (it.exists()) {
                    DBRefs.gamesRef.document(game.id).collection("participants").document(currentUser.uid).delete()
                }
            }
            DBRefs.usersRef.document(currentUser.uid).collection("invitations").document(game.id).get().addOnSuccessListener {
                if (it.exists()) {
                    DBRefs.usersRef.document(currentUser.uid).collection("invitations").document(game.id)
                        .delete().addOnSuccessListener {
                            DBRefs.usersRef.document(currentUser.uid).update(
                                "gameInvitations",
                                FieldValue.arrayRemove(game.id), "tournamentInvitations", FieldValue.arrayRemove(game.id)
                            )
                        }
                }
            }
            callback.gameHidden(game.id)
            analytics("game_not_interested")
        }
        builder.show()
        Handler(Looper.getMainLooper()).postDelayed({
            button.isClickable = true
        }, 3000)
    }

    /**
     * Sends the user to the profile with an error naming the sport whose test is missing; every
     * skill check in joinGame ends here.
     */
    private fun goToSkills(sport: String) {
        callback.goToProfile()
        val message = StringUtils.getString(R.string.take_test_join, convertSportName(sport))
        Alerts.snackBarError(message, view, context)
        analytics("cannot_join_missing_test")
    }

    /**
     * Two items count as the same when they hold games with the same id, so list diffing keeps one
     * cell per game across updates.
     */
    override fun isSameAs(other: Item<*>): Boolean {
        if (other !is GameRecycler)
            return false
        if (this.game.id != other.game.id) {
            return false
        }
        return true
    }

    /**
     * Equality uses only the game id, as isSameAs does. hashCode below uses the same key, so equal
     * items always share a hash.
     */
    override fun equals(other: Any?): Boolean {
        return other is GameRecycler && isSameAs(other)
    }

    override fun hashCode(): Int {
        return game.id.hashCode()
    }
}
