/*
 * Renders one of the signed-in user's games, trainings or tournaments as a list cell and runs the
 * actions its buttons start. bind reads the Game and the global currentUser once per bind to work
 * out request state, participant count, average skill, date and weather, and which buttons show;
 * each button hands off to a private action. The actions write to Firestore through DBRefs, open
 * bottom sheets or fragments on the activity's fragment manager, or call back through
 * UserGameCallback. Cancelling a game runs several delete jobs at once in the activity's
 * lifecycleScope, and leaving a game can reopen it and start a geohash search that notifies nearby
 * users. Each action blocks its button for 3 seconds with a main-looper Handler so a double tap
 * cannot start it twice.
 */
package com.valvovex.outyplay.recyclerview.item

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.StringUtils
import com.firebase.geofire.GeoFireUtils
import com.firebase.geofire.GeoLocation
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Query
import com.valvovex.outyplay.R
import com.valvovex.outyplay.blockedByUsers
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.controller.games.EquipmentBS
import com.valvovex.outyplay.controller.games.FullScreenPicture
import com.valvovex.outyplay.controller.games.GameSettingsBS
import com.valvovex.outyplay.controller.tournaments.ParticipantWithTeam
import com.valvovex.outyplay.controller.tournaments.TeamName
import com.valvovex.outyplay.controller.tournaments.TournamentDetailsBS
import com.valvovex.outyplay.controller.tournaments.TournamentFragment
import com.valvovex.outyplay.databinding.UserGameCellBinding
import com.valvovex.outyplay.followerUsers
import com.valvovex.outyplay.followingUsers
import com.valvovex.outyplay.model.EquipmentStatus
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.convertSportName
import com.valvovex.outyplay.model.convertSportNameLanguage
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.sportEquipments
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.InfoBS
import com.valvovex.outyplay.utils.ShareBS
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.addUnreadNotification
import com.valvovex.outyplay.utils.bounceButton
import com.valvovex.outyplay.utils.dateFormatted
import com.valvovex.outyplay.utils.getStringForLocale
import com.valvovex.outyplay.utils.getWeatherIconDrawable
import com.valvovex.outyplay.utils.isDaysAfter
import com.valvovex.outyplay.utils.sendPushNotification
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class UserGameRecycler(val game: Game, internal val activity: FragmentActivity, internal val context: Context, private val view: View, internal val fragmentStart: Fragment, internal val callback: UserGameCallback, private val launcherNotifications: ActivityResultLauncher<String>): Item<GroupieViewHolder>() {
    /**
     * Formats a day as weekday, day of month and short month name in the device locale, used when
     * the game is not today, tomorrow or yesterday.
     */
    private val dateFormatter = SimpleDateFormat("EEEE d MMM", Locale.getDefault())
    private val timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT)
    private var locationManager: LocationManager? = null

    override fun getLayout(): Int {
        return R.layout.user_game_cell
    }
    
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        val binding = UserGameCellBinding.bind(viewHolder.itemView)

        // Looked up again on every bind from the context passed in.
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        
        // Maps the stored sport key to its icon; beachtennis reuses the tennis icon, and an
        // unknown key leaves whatever image the view already had.
        when (game.sport) {
            "tabletennis" -> binding.sportIcon.setImageResource(R.drawable.ic_table_tennis)
            "football" -> binding.sportIcon.setImageResource(R.drawable.ic_football)
            "tennis" -> binding.sportIcon.setImageResource(R.drawable.ic_tennis)
            "padel" -> binding.sportIcon.setImageResource(R.drawable.ic_padel)
            "basketball" -> binding.sportIcon.setImageResource(R.drawable.ic_basketball)
            "volleyball" -> binding.sportIcon.setImageResource(R.drawable.ic_volleyball)
            "beachvolley" -> binding.sportIcon.setImageResource(R.drawable.ic_beach_volleyball)
            "beachsoccer" -> binding.sportIcon.setImageResource(R.drawable.ic_beach_soccer)
            "beachtennis" -> binding.sportIcon.setImageResource(R.drawable.ic_tennis)
        }

        // Session 2 is the one drawn with the tournament background below; once its matches exist,
        // leaving is hidden but still takes up layout space.
        if (game.session == 2 && game.matchesCreated) {
            binding.leaveBtn.visibility = View.INVISIBLE
        } else {
            binding.leaveBtn.visibility = View.VISIBLE
        }

        if (game.needsEquipment) {
            binding.equipmentBtn.visibility = View.VISIBLE
        } else {
            binding.equipmentBtn.visibility = View.GONE
        }

        // Reset to enabled on every bind so that a row reused from a pending game does not stay
        // greyed out.
        binding.peopleBtn.isClickable = true
        binding.peopleLabel.isClickable = true
        binding.peopleBtn.isEnabled = true
        binding.peopleLabel.isEnabled = true
        binding.peopleLabel.setTextColor(ContextCompat.getColor(activity, R.color.text))

        // Null when the game has no participant list, -1 when the current user is not in it; both
        // cases skip the pending check below.
        val positionCurrentUser = game.participants?.indexOfFirst { it.participantId == currentUser.uid }

        // A user not found among the participants is treated as joined
        var alreadyInGame = true

        // A listed user counts as joined only when their request flag is 1, using
        // tournamentRequest for session 2 and gameRequest otherwise; any other value means the
        // request is still pending, so the people controls are disabled and drawn in the secondary
        // colour.
        if ((positionCurrentUser != null) && (positionCurrentUser != -1)) {
            alreadyInGame = false
            if (game.session == 2) {
                game.participants?.get(positionCurrentUser)?.let {
                    if (it.tournamentRequest == 1) {
                        alreadyInGame = true
                    }
                }
            } else {
                game.participants?.get(positionCurrentUser)?.let {
                    if (it.gameRequest == 1) {
                        alreadyInGame = true
                    }
                }
            }
            if (!alreadyInGame) {
                binding.peopleBtn.isClickable = false
                binding.peopleLabel.isClickable = false
                binding.peopleBtn.isEnabled = false
                binding.peopleLabel.isEnabled = false
                binding.peopleLabel.setTextColor(ContextCompat.getColor(activity, R.color.secondary))
                binding.peopleLabelNoSkill.isEnabled = false
                binding.peopleLabelNoSkill.setTextColor(ContextCompat.getColor(activity, R.color.secondary))
            }
        }

        // Sharing is hidden only when the game is full and the user could invite (canInvite or
        // creator); a full game is still shareable for anyone else.
        if ((game.isFullyBooked) && ((game.canInvite) || (game.createdBy == currentUser.uid))) {
            binding.shareBtn.visibility = View.GONE
        } else {
            binding.shareBtn.visibility = View.VISIBLE
        }

        // Format codes 0, 1 and 2 map to men, mixed and women labels; any code outside the map
        // falls back to the mixed label.
        val mapGame = mapOf(
            0 to StringUtils.getString(R.string.men_game),
            1 to StringUtils.getString(R.string.mixed),
            2 to StringUtils.getString(R.string.women_game))
        val format = mapGame[game.format] ?: StringUtils.getString(R.string.mixed)

        var modoGioco = ""

        // Freestyle adds nothing to the title; any other type is appended after the sport name
        // with one space, for example type "2v2" gives the sport name followed by " 2v2".
        if (game.type != "Freestyle") {
            modoGioco = " " + game.type
        }

        binding.gameTitle.text = convertSportName(game.sport) + modoGioco

        // Picks background and second line per session: 0 uses the games background and notes a
        // tournament sub-game when subGameOf is set, 1 adds the training label, 2 describes the
        // tournament; any other session value leaves both unchanged.
        when (game.session) {
            0 -> {
                binding.cell.setBackgroundResource(R.drawable.rounded_games)
                if (game.subGameOf == "") {
                    binding.formatTitle.text = format
                } else {
                    binding.formatTitle.text = format + "\n" + StringUtils.getString(R.string.tournament_subgame)
                }
            }
            1 -> {
                binding.cell.setBackgroundResource(R.drawable.rounded_trainings)
                binding.formatTitle.text = format + " - " + StringUtils.getString(R.string.training)
            }
            2 -> {
                binding.cell.setBackgroundResource(R.drawable.rounded_tournaments)
                val roundRobin = StringUtils.getString(R.string.round_robin)

                // Types 1 (groups) and 2 (knockout) also show numberOfTeams; every other type is
                // shown as round robin with no team count.
                when (game.tournamentType) {
                    1 -> {
                        val groups = StringUtils.getString(R.string.groups)
                        binding.formatTitle.text = StringUtils.getString(R.string.tournament) + " - " + format + "\n" + groups + " - " + game.numberOfTeams.toString() + " " + StringUtils.getString(R.string.teams)
                    }
                    2 -> {
                        val knockout = StringUtils.getString(R.string.knockout)
                        binding.formatTitle.text = StringUtils.getString(R.string.tournament) + " - " + format + "\n" + knockout + " - " + game.numberOfTeams.toString() + " " + StringUtils.getString(R.string.teams)
                    }
                    else -> {
                        binding.formatTitle.text = StringUtils.getString(R.string.tournament) + " - " + format + "\n" + roundRobin
                    }
                }
            }
        }

        val date = game.dayTime.toDate()

        // Weather and wind are only shown for dates close enough to have a forecast; the branches
        // below switch this on.
        var toShowWeatherAndWind: Boolean = false

        val dataAttuale = Calendar.getInstance()
        val dataEntrata = Calendar.getInstance()

        dataEntrata.time = date

        val today: String
        val tomorrow: String
        val yesterday: String

        val dayFormatted: String

        // Same calendar year and day of year means today, checked before isDaysAfter so today
        // never falls through to the later branches; today and tomorrow show weather, yesterday
        // never does.
        if ((dataAttuale[Calendar.YEAR] == dataEntrata[Calendar.YEAR]) && (dataAttuale[Calendar.DAY_OF_YEAR] == dataEntrata[Calendar.DAY_OF_YEAR])) {
            today = StringUtils.getString(R.string.today)
            dayFormatted = today

            toShowWeatherAndWind = true

        } else if (isDaysAfter(dataAttuale, dataEntrata, 1)) {
            tomorrow = StringUtils.getString(R.string.tomorrow)
            dayFormatted = tomorrow

            toShowWeatherAndWind = true

        } else if (isDaysAfter(dataAttuale, dataEntrata, -1)) {
            yesterday = StringUtils.getString(R.string.yesterday)
            dayFormatted = yesterday
        } else {
            dayFormatted = dateFormatter.format(dataEntrata.time)

            // 86400000 ms is one day, and the division truncates toward zero, so a game 5.9 days
            // away gives 5 and shows weather while one 6.2 days away gives 6 and does not.
            val giorni = (dataEntrata.timeInMillis - dataAttuale.timeInMillis) / 86400000
            val giorniInt = giorni.toInt()

            if (giorniInt <= 5) {
                toShowWeatherAndWind = true
            }
        }

        val timeFormatted = timeFormatter.format(dataEntrata.time)

        binding.dateLabel.text = "$dayFormatted / $timeFormatted"

        // Weather is also hidden for a tournament whose start time in epoch seconds is already
        // before now, whatever the day label says.
        if (((game.session == 2) && ((game.dayTime.seconds) < ((Date().time/1000)))) || (!toShowWeatherAndWind)) {
            binding.weatherLabel.visibility = View.INVISIBLE
            binding.weatherIcon.visibility = View.INVISIBLE
            binding.windLabel.visibility = View.INVISIBLE
            binding.windIcon.visibility = View.INVISIBLE
        } else {
            // The icon depends on both the stored weather code and the time of day, so the same
            // code can give a day or night drawable.
            binding.weatherIcon.setBackgroundResource(getWeatherIconDrawable(game.weatherId, game.timeOfDay))

            binding.weatherLabel.visibility = View.VISIBLE
            binding.weatherIcon.visibility = View.VISIBLE
            binding.windLabel.visibility = View.VISIBLE
            binding.windIcon.visibility = View.VISIBLE

            // 10000 marks a missing weather value
            if (game.temperature != 10000) {
                binding.weatherLabel.text = "${game.temperature}°C"
            } else {
                binding.weatherLabel.text = " "
            }

            if (game.windSpeed != 10000) {
                binding.windLabel.text = "${game.windSpeed} km/h"
            } else {
                binding.windLabel.text = " "
            }
        }

        binding.locationLabel.text = game.placeName

        // Only attending players who will play count, filtered separately on gameRequest and
        // tournamentRequest so the session decides below which filter applies.
        val partenti = game.participants?.filter {it.attending && it.willPlay && it.gameRequest == 1}

        val partentiTournament = game.participants?.filter {it.attending && it.willPlay && it.tournamentRequest == 1}

        // A null participant list counts as zero.
        var countParticipants = partenti?.count() ?: 0

        if (game.session == 2) {
            countParticipants = partentiTournament?.count() ?: 0
        }

        // When the needed count was edited after creation, the difference is added back and one is
        // taken off; for example original 10, now 7, with 4 counted players gives 4 + 3 - 1 = 6.
        if ((game.peopleNeededOriginal > 0) && (game.peopleNeeded != game.peopleNeededOriginal)) {
            countParticipants = (countParticipants + (game.peopleNeededOriginal - game.peopleNeeded)) - 1
        }

        // The count line and skill circles are only shown to a joined user; a pending user sees
        // the pending text instead.
        if (alreadyInGame) {
            if (countParticipants == 1) {
                binding.peopleLabel.text = StringUtils.getString(R.string.person_going_joined)
                binding.peopleLabelNoSkill.text = StringUtils.getString(R.string.person_going_joined)
            } else {
                binding.peopleLabel.text = StringUtils.getString(R.string.people_going_joined, countParticipants.toString())
                binding.peopleLabelNoSkill.text = StringUtils.getString(R.string.people_going_joined, countParticipants.toString())
            }

            // Averages the skill for this game's sport over every listed participant, not only
            // those counted above, and skips anyone whose skill for that sport is 0 or less.
            var numberOfAthletes = 0
            var avgLevel = 0.0

            game.participants?.forEach { athlete ->
                if ((game.sport == "beachvolley") && (athlete.beachvolleySkill > 0.0)) {
                    numberOfAthletes = numberOfAthletes + 1
                    avgLevel = (avgLevel) + athlete.beachvolleySkill
                } else  if ((game.sport == "padel") && (athlete.padelSkill > 0.0)) {
                    numberOfAthletes = numberOfAthletes + 1
                    avgLevel = (avgLevel) + athlete.padelSkill
                } else  if ((game.sport == "football") && (athlete.footballSkill > 0.0)) {
                    numberOfAthletes = numberOfAthletes + 1
                    avgLevel = (avgLevel) + athlete.footballSkill
                } else  if ((game.sport == "tennis") && (athlete.tennisSkill > 0.0)) {
                    numberOfAthletes = numberOfAthletes + 1
                    avgLevel = (avgLevel) + athlete.tennisSkill
                } else  if ((game.sport == "basketball") && (athlete.basketballSkill > 0.0)) {
                    numberOfAthletes = numberOfAthletes + 1
                    avgLevel = (avgLevel) + athlete.basketballSkill
                } else  if ((game.sport == "beachsoccer") && (athlete.beachsoccerSkill > 0.0)) {
                    numberOfAthletes = numberOfAthletes + 1
                    avgLevel = (avgLevel) + athlete.beachsoccerSkill
                } else  if ((game.sport == "volleyball") && (athlete.volleyballSkill > 0.0)) {
                    numberOfAthletes = numberOfAthletes + 1
                    avgLevel = (avgLevel) + athlete.volleyballSkill
                } else  if ((game.sport == "tabletennis") && (athlete.tabletennisSkill > 0.0)) {
                    numberOfAthletes = numberOfAthletes + 1
                    avgLevel = (avgLevel) + athlete.tabletennisSkill
                }
            }

            // Guarding the division keeps avgLevel at 0.0 when nobody has a skill, which then
            // selects the no-skill label.
            if (numberOfAthletes > 0) {
                avgLevel = avgLevel / numberOfAthletes
            }

            // Any positive average shows the five circles, filled by whole levels: 3.7 fills
            // three, 5.0 or more fills all five, and a value between 0 and 1 shows five empty
            // circles.
            if (avgLevel > 0.0) {
                binding.peopleLabelNoSkill.visibility = View.INVISIBLE
                binding.peopleLabel.visibility = View.VISIBLE

                binding.star1.visibility = View.VISIBLE
                binding.star2.visibility = View.VISIBLE
                binding.star3.visibility = View.VISIBLE
                binding.star4.visibility = View.VISIBLE
                binding.star5.visibility = View.VISIBLE

                binding.star1.setImageResource(R.drawable.ic_circle)
                binding.star2.setImageResource(R.drawable.ic_circle)
                binding.star3.setImageResource(R.drawable.ic_circle)
                binding.star4.setImageResource(R.drawable.ic_circle)
                binding.star5.setImageResource(R.drawable.ic_circle)
                if (avgLevel >= 5.0) {
                    binding.star1.setImageResource(R.drawable.ic_circle_fill)
                    binding.star2.setImageResource(R.drawable.ic_circle_fill)
                    binding.star3.setImageResource(R.drawable.ic_circle_fill)
                    binding.star4.setImageResource(R.drawable.ic_circle_fill)
                    binding.star5.setImageResource(R.drawable.ic_circle_fill)
                } else if (avgLevel >= 4.0) {
                    binding.star1.setImageResource(R.drawable.ic_circle_fill)
                    binding.star2.setImageResource(R.drawable.ic_circle_fill)
                    binding.star3.setImageResource(R.drawable.ic_circle_fill)
                    binding.star4.setImageResource(R.drawable.ic_circle_fill)
                } else if (avgLevel >= 3.0) {
                    binding.star1.setImageResource(R.drawable.ic_circle_fill)
                    binding.star2.setImageResource(R.drawable.ic_circle_fill)
                    binding.star3.setImageResource(R.drawable.ic_circle_fill)
                } else if (avgLevel >= 2.0) {
                    binding.star1.setImageResource(R.drawable.ic_circle_fill)
                    binding.star2.setImageResource(R.drawable.ic_circle_fill)
                } else if (avgLevel >= 1.0) {
                    binding.star1.setImageResource(R.drawable.ic_circle_fill)
                }
            } else {
                binding.star1.visibility = View.INVISIBLE
                binding.star2.visibility = View.INVISIBLE
                binding.star3.visibility = View.INVISIBLE
                binding.star4.visibility = View.INVISIBLE
                binding.star5.visibility = View.INVISIBLE

                binding.peopleLabel.visibility = View.INVISIBLE
                binding.peopleLabelNoSkill.visibility = View.VISIBLE
            }

        } else {
            // Pending users never see skill circles.
            binding.star1.visibility = View.INVISIBLE
            binding.star2.visibility = View.INVISIBLE
            binding.star3.visibility = View.INVISIBLE
            binding.star4.visibility = View.INVISIBLE
            binding.star5.visibility = View.INVISIBLE

            binding.peopleLabel.visibility = View.INVISIBLE
            binding.peopleLabelNoSkill.visibility = View.VISIBLE

            binding.peopleLabelNoSkill.text = StringUtils.getString(R.string.pending_request)
        }

        // The tournament button appears only for a user whose tournament request is accepted; the
        // info button is never shown on tournaments.
        if (game.session == 2) {
            if ((positionCurrentUser != null) && (positionCurrentUser != -1)) {
                if (game.participants?.get(positionCurrentUser)?.tournamentRequest == 1) {
                    binding.tournamentBtn.visibility = View.VISIBLE
                    binding.tournamentLabel.visibility = View.VISIBLE
                } else {
                    binding.tournamentBtn.visibility = View.INVISIBLE
                    binding.tournamentLabel.visibility = View.INVISIBLE
                }
            } else {
                binding.tournamentBtn.visibility = View.INVISIBLE
                binding.tournamentLabel.visibility = View.INVISIBLE
            }
            binding.infoBtn.visibility = View.INVISIBLE
            binding.infoLabel.visibility = View.INVISIBLE
        } else {
            binding.tournamentBtn.visibility = View.INVISIBLE
            binding.tournamentLabel.visibility = View.INVISIBLE

            // On other sessions info is offered to the creator, who can add a picture, and to
            // anyone else only once a public picture exists.
            if ((game.createdBy == currentUser.uid) || (game.publicPicture != "")) {
                binding.infoBtn.visibility = View.VISIBLE
                binding.infoLabel.visibility = View.VISIBLE
            } else {
                binding.infoBtn.visibility = View.INVISIBLE
                binding.infoLabel.visibility = View.INVISIBLE
            }
        }

        // Settings are for the creator of a top-level game with at least one of privacy, booking
        // or equipment set, and for tournaments only until matches are created.
        if ((game.createdBy == currentUser.uid) && (game.subGameOf == "") && ((game.isPrivate) || (game.needsBooking) || (game.needsEquipment)) && (((game.session == 2) && (game.matchesCreated == false)) || (game.session != 2))) {
            binding.settingsBtn.visibility = View.VISIBLE
        } else {
            binding.settingsBtn.visibility = View.INVISIBLE
        }

        if (game.isPrivate) {
            binding.privateIcon.visibility = View.VISIBLE
        } else {
            binding.privateIcon.visibility = View.GONE
        }

        // For games that need a venue booking the place name turns primary once booked and
        // secondary until then; otherwise its colour is left as it was.
        if (game.needsBooking) {
            if (game.isBooked) {
                binding.locationLabel.setTextColor(ContextCompat.getColor(activity, R.color.primary))
            } else {
                binding.locationLabel.setTextColor(ContextCompat.getColor(activity, R.color.secondary))
            }
        }

        // The accent bottom line and accent share icon mark a game that still has spots, compared
        // against the original needed count when one was set; for example 6 counted against an
        // original 10 with isFullyBooked false is still open.
        if (game.peopleNeededOriginal > 0) {
            if (countParticipants < game.peopleNeededOriginal && game.isFullyBooked == false) {
                binding.bottomLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.accent))
                binding.equipmentBtn.setBackgroundResource(R.drawable.ic_equipment)
                binding.shareBtn.setBackgroundResource(R.drawable.ic_share_accent)
            } else {
                binding.bottomLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.secondary))
                binding.equipmentBtn.setBackgroundResource(R.drawable.ic_equipment)
                binding.shareBtn.setBackgroundResource(R.drawable.ic_share)
            }
        } else {
            if (countParticipants < game.peopleNeeded && game.isFullyBooked == false) {
                binding.bottomLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.accent))
                binding.equipmentBtn.setBackgroundResource(R.drawable.ic_equipment)
                binding.shareBtn.setBackgroundResource(R.drawable.ic_share_accent)
            } else {
                binding.bottomLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.secondary))
                binding.equipmentBtn.setBackgroundResource(R.drawable.ic_equipment)
                binding.shareBtn.setBackgroundResource(R.drawable.ic_share)
            }
        }

        // Listeners are set again on each bind so they capture this item's game rather than one
        // the reused view showed before.
        binding.tournamentBtn.setOnClickListener {
            openTournament(binding.tournamentBtn)
        }

        binding.infoBtn.setOnClickListener {
            seeInfo(binding.infoBtn)
        }

        binding.settingsBtn.setOnClickListener {
            openSettings(binding.settingsBtn)
        }

        binding.equipmentBtn.setOnClickListener {
            addEquipment(binding.equipmentBtn)
        }

        binding.shareBtn.setOnClickListener {
            shareGame(binding.shareBtn)
        }
        
        binding.peopleBtn.setOnClickListener{
            seePlayers(binding.peopleBtn)
        }

        // Tapping either people label acts like the people button, and the bounce and 3 second
        // lock land on the button itself.
        binding.peopleLabelNoSkill.setOnClickListener{
            seePlayers(binding.peopleBtn)
        }

        binding.peopleLabel.setOnClickListener{
            seePlayers(binding.peopleBtn)
        }

        binding.mapBtn.setOnClickListener {
            openMap(binding.mapBtn)
        }

        // The place name opens the map just as the map button does.
        binding.locationLabel.setOnClickListener {
            openMap(binding.mapBtn)
        }

        binding.leaveBtn.setOnClickListener {
            rejectGame(binding.leaveBtn)
        }
    }

    /**
     * Shows the loading state and hides the bottom navigation before the team check starts, so the
     * screen stays covered until OpenTournamentCallback gets the team lists.
     */
    private fun openTournament(button: Button) {
        button.bounceButton()
        button.isClickable = false

        // The transaction is only begun here; it and the fragment holding this game are passed to
        // OpenTournamentCallback together with the team lists.
        val transition = activity.supportFragmentManager.beginTransaction()
        val torneo = TournamentFragment()
        torneo.game = game

        callback.showLoadingTournament()

        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE

        // Returns at once, since checkTeams only launches the work.
        checkTeams(game, openTournamentCallback(torneo, transition, this))

        // Re-enables the button after 3 seconds whether or not the tournament has opened yet.
        Handler(Looper.getMainLooper()).postDelayed({ button.isClickable = true }, 3000)
    }

    /**
     * Hands the game and completion to the background work.
     */
    private fun checkTeams(game: Game, completion: (List<ParticipantWithTeam>, List<TeamName>) -> Unit) {
        // Runs on the IO dispatcher
        CoroutineScope(Dispatchers.IO).launch {
            // The scope is created fresh and not tied to the activity's lifecycle, so the check
            // keeps running even if the screen is closed.
            checkTeamsInBackground(game, completion)
        }
    }

    private fun openSettings(button: Button) {
        button.bounceButton()
        button.isClickable = false
        
        // The sheet gets its activity, context and game through properties set before show.
        val settingsBS = GameSettingsBS()
        settingsBS.fragmentActivity = activity
        settingsBS.settingsContext = context
        settingsBS.game = game

        settingsBS.show(activity.supportFragmentManager, settingsBS.tag)
        Handler(Looper.getMainLooper()).postDelayed({ button.isClickable = true }, 3000)
        return
    }

    private fun addEquipment(button: Button) {
        button.bounceButton()
        button.isClickable = false

        // Without a participant list no sheet is shown.
        val participants = game.participants ?: return

        var equipmentStatuses = mutableListOf<EquipmentStatus>()
        // The item count is the size of the sport's equipment list, or 1 for a sport missing from
        // sportEquipments; 1v1 games override it with 3, or 4 for beach tennis.
        var numberOfEquipment = sportEquipments[game.sport]?.count() ?: 1

        if (game.type == "1v1") {
            numberOfEquipment = if (game.sport == "beachtennis") { 4 } else { 3 }
        }
        
        // Equipment ids run from 1 to the count inclusive.
        for (i in 1..numberOfEquipment) {
            var status: EquipmentStatus.Status = EquipmentStatus.Status.NotPossessed
            
            // Every participant is checked, so when several hold the same item the last one in the
            // list decides the status.
            for (participant in participants) {
                if (participant.hasEquipment(i)) {
                    status = if (participant.participantId == currentUser.uid) {
                        EquipmentStatus.Status.PossessedByCurrentUser
                    } else {
                        EquipmentStatus.Status.PossessedByUser(participant.participantId)
                    }
                }
            }
            
            equipmentStatuses.add(EquipmentStatus(i, status))
            
            // The list is re-sorted with the id comparator after each add once it has two or more
            // entries, so the sheet gets it in comparator order.
            if (equipmentStatuses.count() > 1) {
                equipmentStatuses.sortWith(equipmentStatusComparator())
            }
        }

        val equipmentBS = EquipmentBS()
        equipmentBS.fragmentActivity = activity
        equipmentBS.equipmentStatus = equipmentStatuses
        equipmentBS.sport = game.sport
        equipmentBS.gameId = game.id
        
        equipmentBS.show(activity.supportFragmentManager, equipmentBS.tag)

        Handler(Looper.getMainLooper()).postDelayed({ button.isClickable = true }, 3000)
        return
    }

    /**
     * The game's creator is offered deletion and anyone else is offered leaving; in both dialogs
     * the positive button only closes and the negative button runs the action.
     */
    private fun rejectGame(button: Button) {
        button.bounceButton()
        button.isClickable = false
        
        if (game.createdBy == currentUser.uid) {
            val dialog = AlertDialog.Builder(context)
            dialog.setTitle(StringUtils.getString(R.string.delete_game_title))
            dialog.setMessage(StringUtils.getString(R.string.delete_game_subtitle))
            dialog.setPositiveButton(StringUtils.getString(R.string.close), null)
            dialog.setNegativeButton(StringUtils.getString(R.string.delete_game)) { _, _ ->
                deleteGame()
                analytics("user_deleted_account_android")
            }
            dialog.show()
        } else {
            val dialog = AlertDialog.Builder(context)
            dialog.setTitle(StringUtils.getString(R.string.unjoin_game_title))
            dialog.setMessage(StringUtils.getString(R.string.unjoin_game_subtitle))
            dialog.setPositiveButton(StringUtils.getString(R.string.close), null)
            dialog.setNegativeButton(StringUtils.getString(R.string.unjoin_game)) { _, _ ->
                unjoinGame()
                analytics("user_unjoined_game_android")
            }
            dialog.show()
        }
        // The button unlocks after 3 seconds even while the dialog is still open.
        Handler(Looper.getMainLooper()).postDelayed({ button.isClickable = true }, 3000)
        return
    }

    /**
     * The jobs below run in the activity's lifecycleScope, so they are cancelled if that activity
     * is destroyed before they finish.
     */
    private fun deleteGame()  {
        val scope = activity.lifecycleScope

        scope.launch {

            // Each async starts at once, so all delete jobs run at the same time rather than one
            // after another.
            val asyncMessages = async {
                messagesJob(this@UserGameRecycler)
            }
            val asyncPrivateChats = async {
                privateChatsJob(this@UserGameRecycler)
            }
            val asyncInvitations = async {
                invitationsJob(this@UserGameRecycler)
            }
            val asyncTeams = async {
                teamsJob(this@UserGameRecycler)
            }
            val asyncGroups = async {
                groupsJob(this@UserGameRecycler)
            }
            val asyncParticipants = async {
                participantsJob(this@UserGameRecycler)
            }
            
            // The sub-game job is only started when subGameOf is set.
            if (game.subGameOf != "") {
                val asyncSubGames = async {
                    subGamesJob(this@UserGameRecycler)
                }

                asyncSubGames.await()
            }
            
            // Awaiting in this order only waits until every job is done; if one fails, structured
            // concurrency cancels the enclosing launch and the other jobs with it.
            asyncMessages.await()
            asyncPrivateChats.await()
            asyncInvitations.await()
            asyncTeams.await()
            asyncGroups.await()
            asyncParticipants.await()
        }

        return
    }

    /**
     * Internal so the cascade's helper classes can call it; it reads the user's document and
     * CancelledGameNotifier gets the snapshot on success, with no failure listener.
     */
    internal fun sendNotificationForCancelledGame(userId: String) {
        DBRefs.usersRef.document(userId).get().addOnSuccessListener(
            sendNotificationForCancelledGameHandler(userId, this)
        )
        return
    }

    /**
     * Works out how many players will remain once the current user leaves, to tell whether this
     * departure reopens a full game.
     */
    private fun unjoinGame() {
        var ordinatiNum: Int
        val partenti = game.participants?.filter {it.attending && it.willPlay && it.gameRequest == 1}

        // Tournaments count accepted tournament requests and other sessions accepted game
        // requests; a null participant list falls back to 1.
        if (game.session == 2) {
            ordinatiNum = game.participants?.filter {it.attending && it.willPlay && it.tournamentRequest == 1}?.count() ?: 1
        } else {
            ordinatiNum = partenti?.count() ?: 1
        }

        // The same edited-count adjustment as in bind, taking one off when peopleNeeded was
        // changed from its original value.
        if ((game.peopleNeededOriginal > 0) && (game.peopleNeeded != game.peopleNeededOriginal)) {
            ordinatiNum = ordinatiNum - 1
        }

        // Takes off the leaving user; for example 4 counted with peopleNeeded 4 gives 3, which
        // matches peopleNeeded - 1 below and reopens the game.
        ordinatiNum = ordinatiNum - 1

        // Marks the participant document as not attending and not playing rather than deleting it;
        // like the other writes here it is started with no listener, so failures go unreported.
        DBRefs.gamesRef.document(game.id).collection("participants").document(currentUser.uid).update(
            mapOf(
                "attending" to false,
                "willPlay" to false
            )
        )

        // The team assignment is dropped only while matches do not exist yet, so existing matches
        // keep their teams.
        if (!game.matchesCreated) {
            DBRefs.gamesRef.document(game.id).collection("participants").document(currentUser.uid).update(mapOf("team" to FieldValue.delete()))
        }

        // Deletes this user's private chats for the game one document at a time on IO; any error
        // stops the loop and is ignored.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val myChatsUnjoin = DBRefs.usersRef.document(currentUser.uid).collection("games").document(game.id).collection("privateChats").get().await()
                for (e in myChatsUnjoin.documents) {
                    val DocId = e.id
                    DBRefs.usersRef.document(currentUser.uid).collection("games").document(game.id).collection("privateChats").document(DocId).delete().await()
                }
            } catch (e: Exception) {}
        }

        // Removes the game from the user's own list of games.
        DBRefs.usersRef.document(currentUser.uid).collection("games").document(game.id).delete()

        // Equal only when this departure takes the game from full to one short, so a game already
        // below full is not reopened twice.
        if (ordinatiNum == (game.peopleNeeded - 1)) {
            DBRefs.gamesRef.document(game.id).update(
                mapOf(
                    "isFullyBooked" to false,
                    "confirmed" to false
                )
            )

            sendNotificationForIncompleteGame(game.createdBy)

            // Nearby users are only sought when the game is public and was not already flagged
            // isOpenAnyway.
            if ((!game.isOpenAnyway) && (!game.isPrivate)) {
                searchInterestedUsers(game)
            }

            return
        }
        return
    }

    /**
     * The reminder flag is passed through to the handler, so the same search can also send
     * reminder texts.
     */
    private fun searchInterestedUsers(game: Game, reminder: Boolean = false) {
        val center = GeoLocation(game.place.latitude, game.place.longitude)
        // 50 * 3000 gives a radius of 150000 m, 150 km around the game's place.
        val radiusInM: Double = (50 * 3000).toDouble()

        // GeoFire splits the circle into several geohash ranges, and each needs its own query.
        val bounds = GeoFireUtils.getGeoHashQueryBounds(center, radiusInM)

        for (b in bounds) {

            // Only enabled users with new-game notifications on, who follow this sport and share
            // the current user's country, are read from each range ordered by geoHash.
            val q: Query = DBRefs.usersRef
                .whereEqualTo("disabled", 0)
                .whereEqualTo("notificationNewGame", true)
                .whereEqualTo(game.sport, true)
                .whereEqualTo("country", currentUser.country)
                .orderBy("geoHash").startAt(b.startHash).endAt(b.endHash)

            // Each range's results go to its own callback, which also gets the centre point.
            q.get().addOnSuccessListener(
                searchInterestedUsersHandler(
                    game,
                    center,
                    this,
                    reminder)
            )
        }

        return
    }

    /**
     * Internal so the search callback can call it; every text is built in the recipient's language
     * rather than the device's.
     */
    internal fun sendNotificationToInterestedUsers(fcmToken: String, language: String, game: Game, reminder: Boolean = false, userId: String, notifications: Boolean) {
        val sport = convertSportNameLanguage(game.sport, language, activity)
        val date = game.dayTime.toDate()
        // This local formatter, day and full month name in the recipient's locale, hides the class
        // field of the same name.
        val dateFormatter = SimpleDateFormat("d MMMM", Locale(language))
        val dateFormatted = dateFormatter.format(date)

        // The title is one of four strings: new game or new tournament, or the matching reminder
        // when reminder is true.
        var notificationType = R.string.new_game_notification

        if (game.session == 2) {
            notificationType = R.string.new_tournament_notification
        }

        if (reminder) {
            notificationType = R.string.reminder_game
            if (game.session == 2) {
                notificationType = R.string.reminder_tournament
            }
        }

        val dataAttuale = Calendar.getInstance()
        val dataEntrata = Calendar.getInstance()

        dataEntrata.time = date

        val meinString = getStringForLocale(context, notificationType, language)

        // The body says today, tomorrow, or gives the formatted date, using the same day test as
        // bind.
        if ((dataAttuale[Calendar.YEAR] == dataEntrata[Calendar.YEAR]) && (dataAttuale[Calendar.DAY_OF_YEAR] == dataEntrata[Calendar.DAY_OF_YEAR])) {
            val secString = getStringForLocale(context, R.string.game_type_notification_today, language, sport, game.type, game.placeName)

            // A push is sent only with a non-empty token and notifications on, but the unread
            // entry below is stored either way.
            if ((fcmToken.count() > 0) && (notifications)) {
                sendPushNotification(context, fcmToken, meinString, secString, mapOf("showExplore" to true))
            }

            // Every branch stores the unread notification with type reminder_game, even when it
            // announces a new game.
            addUnreadNotification(userId, meinString, secString, "reminder_game")

        } else if (isDaysAfter(dataAttuale, dataEntrata, 1)) {
            val secString = getStringForLocale(context, R.string.game_type_notification_tomorrow, language, sport, game.type, game.placeName)

            if ((fcmToken.count() > 0) && (notifications)) {
                sendPushNotification(context, fcmToken, meinString, secString, mapOf("showExplore" to true))
            }

            addUnreadNotification(userId, meinString, secString, "reminder_game")
        } else {
            val secString = getStringForLocale(
                context,
                R.string.game_type_notification,
                language,
                sport,
                game.type,
                game.placeName,
                dateFormatted
            )

            if ((fcmToken.count() > 0) && (notifications)) {
                sendPushNotification(context, fcmToken, meinString, secString, mapOf("showExplore" to true))
            }

            addUnreadNotification(userId, meinString, secString, "reminder_game")
        }
        return
    }
    
    /**
     * Reads the user's document and lets IncompleteGameNotifier act on the snapshot; nothing runs
     * if the read fails.
     */
    private fun sendNotificationForIncompleteGame(userId: String) {
        DBRefs.usersRef.document(userId).get().addOnSuccessListener(
            sendNotificationForIncompleteGameHandler(userId, this)
        )

        return
    }

    private fun seePlayers(button: Button) {
        button.bounceButton()
        button.isClickable = false
        
        val infoBS = InfoBS()
        infoBS.game = game
        infoBS.fragmentActivity = activity
        infoBS.fragmentStart = fragmentStart
        // Marks the sheet as opened from the user's own games list.
        infoBS.fromMyGames = true
        infoBS.show(activity.supportFragmentManager, infoBS.tag)
        Handler(Looper.getMainLooper()).postDelayed({ button.isClickable = true }, 3000)
        return
    }

    private fun seeInfo(button: Button) {
        button.bounceButton()
        button.isClickable = false
        
        // The creator without a picture gets an upload unless the daily limit is used up, meaning
        // the last upload date equals today's formatted date and the count has reached
        // maxGamePictureUploadsPerDay; with a picture the creator gets picture options.
        if (game.createdBy == currentUser.uid) {
            if (game.publicPicture == "") {
                if ((currentUser.gamePictureUploadedOn == dateFormatted()) && (currentUser.gamePictureUploadedDay >= Values.maxGamePictureUploadsPerDay)) {
                    Alerts.snackBarInfo(StringUtils.getString(R.string.max_daily_pictures), view, context)
                } else {
                    callback.uploadImage(game.id, game.publicPicture)
                }
            } else {
                callback.imageOptions(game.id, game.publicPicture)
            }
        } else if ((game.publicPicture != "") && (game.subtitle != "")) {
            val alertDialog = AlertDialog.Builder(context)
            // The list index is what the click receives: 0 opens the image and 1 the details
            // sheet.
            val list = arrayOf<CharSequence>(StringUtils.getString(R.string.see_image), StringUtils.getString(R.string.see_details))

            alertDialog.setTitle(null)
            alertDialog.setMessage(null)

            alertDialog.setItems(list) { _, which ->
                when (which) {
                    0 -> callback.openImage(game.publicPicture)
                    1 -> {
                        val sheet = TournamentDetailsBS()
                        sheet.subtitle = game.subtitle
                        sheet.show(activity.supportFragmentManager, sheet.tag)
                    }
                }
            }

            alertDialog.setNegativeButton(StringUtils.getString(R.string.close), null)
            alertDialog.create().show()
        } else if (game.publicPicture != "") {
            // With only a picture, it is shown full screen over the container and the starting
            // fragment is hidden.
            val fullScreenPicture = FullScreenPicture()
            fullScreenPicture.picture = game.publicPicture
            fullScreenPicture.fromGame = true

            val fullscreenTransition = activity.supportFragmentManager.beginTransaction()
            fullscreenTransition.add(R.id.full_fragment_container, fullScreenPicture)
            fullscreenTransition.hide(fragmentStart)
            // Adding to the back stack lets the back button undo the add and the hide together.
            fullscreenTransition.addToBackStack(null)
            fullscreenTransition.commit()

            // Hidden for the full-screen picture; nothing here shows it again.
            activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.INVISIBLE
        } else if (game.subtitle != "") {
            // With only a subtitle the details sheet opens; with neither picture nor subtitle the
            // tap does nothing.
            val sheet = TournamentDetailsBS()
            sheet.subtitle = game.subtitle
            sheet.show(activity.supportFragmentManager, sheet.tag)
        }
        Handler(Looper.getMainLooper()).postDelayed({ button.isClickable = true }, 3000)
        return
    }

    private fun openMap(button: Button) {
        button.bounceButton()
        button.isClickable = false
        
        // Builds a maps search URL from the coordinates and opens it with ACTION_VIEW in whatever
        // app handles it.
        fun goToMaps(latitude: Double, longitude: Double, placeId: String, placeLink: String) {

            // The place id is added to the query only when both id and link are non-empty;
            // otherwise the search uses the coordinates alone.
            if ((placeId != "") && (placeLink != "")) {
                val goToGoogleMaps = Uri.parse("https://www.google.com/maps/search/?api=1&query=$latitude,$longitude&query_place_id=$placeId")
                val mapIntent = Intent(Intent.ACTION_VIEW, goToGoogleMaps)
                context.startActivity(mapIntent)

                return
            }

            val goToGoogleMaps = Uri.parse("https://www.google.com/maps/search/?api=1&query=$latitude,$longitude")
            val mapIntent = Intent(Intent.ACTION_VIEW, goToGoogleMaps)
            context.startActivity(mapIntent)

            return
        }
        goToMaps(game.place.latitude, game.place.longitude, game.placeId, game.placeLink)
        Handler(Looper.getMainLooper()).postDelayed({ button.isClickable = true }, 3000)
        return
    }
    
    /**
     * Fills the share sheet with mutual followers who are neither blocked nor blocking and not
     * already in the game, then opens it after the invitations query returns.
     */
    private fun shareGame(button: Button) {
        button.bounceButton()
        button.isClickable = false

        val sheet = ShareBS()
        sheet.gameId = game.id
        sheet.isPrivateGame = game.isPrivate
        sheet.sport = game.sport
        sheet.fragmentActivity = activity
        sheet.isOrganizer = game.createdBy == currentUser.uid
        sheet.fragmentStart = fragmentStart
        sheet.launcherNotifications = launcherNotifications

        // Keeps people the user follows who also follow back, then drops anyone in blockedUsers or
        // blockedByUsers.
        var people = followingUsers.filter { person ->
            followerUsers.any { it.uid == person.uid }
        }.toMutableList().filter { personFilter -> blockedUsers.none { it == personFilter.uid } && (blockedByUsers.none { it == personFilter.uid }) }.toMutableList()

        // toMutableList makes a new list, so adding pending, rejected and removed participants
        // leaves game.participants unchanged.
        var partecipanti = game.participants?.toMutableList()
        partecipanti?.addAll(game.pendingParticipants ?: ArrayList())
        partecipanti?.addAll(game.rejectedParticipants ?: ArrayList())
        partecipanti?.addAll(game.removedParticipants ?: ArrayList())

        // Anyone whose id appears in any of those four lists is removed from the candidates.
        if (partecipanti != null) {
            val idParticipants = partecipanti.map { it.participantId }
            people = people.filter { idParticipants.none { itt -> itt == it.uid } }.toMutableList()
        }

        val inviteRef = DBRefs.gamesRef.document(game.id).collection("invitations")

        // On success the invitations handler decides what the sheet shows; on failure the
        // candidates are sorted with the following-since comparator and shown without invitation
        // data.
        inviteRef.get().addOnSuccessListener(
            shareGameInvitesHandler(people, sheet, this)).addOnFailureListener {
            people.sortWith { o3, o4 -> shareGameComparator(o3, o4) }
            sheet.usersToShow = people
            sheet.show(activity.supportFragmentManager, sheet.tag)
        }
        Handler(Looper.getMainLooper()).postDelayed({ button.isClickable = true }, 3000)
        return
    }

    // The cancel cascade's jobs, the notifiers and callbacks that the actions above hand on.
    private suspend fun messagesJob(recycler: UserGameRecycler) = recycler.deleteMessages()
    /**
     * Each job below wraps a step of the delete cascade, taking this item so the step can read its
     * game and context.
     */
    private suspend fun privateChatsJob(recycler: UserGameRecycler) = DeleteGamePrivateChatsJob(recycler).execute()
    private suspend fun invitationsJob(recycler: UserGameRecycler) = recycler.deleteInvitations()
    private suspend fun teamsJob(recycler: UserGameRecycler) = DeleteGameTeamsJob(recycler).execute()
    private suspend fun groupsJob(recycler: UserGameRecycler) = deleteGroups(recycler)
    /**
     * deleteParticipants is started in a nested coroutineScope and awaited there, so this job
     * finishes only once that work is done.
     */
    private suspend fun participantsJob(recycler: UserGameRecycler) = coroutineScope { recycler.deleteParticipants(this).await() }
    private suspend fun subGamesJob(recycler: UserGameRecycler) = DeleteGameSubGamesJob(recycler).execute()
    /**
     * These factories build the listener objects passed to the Firestore success listeners above,
     * each tied to this item.
     */
    private fun sendNotificationForCancelledGameHandler(userId: String, recycler: UserGameRecycler) = CancelledGameNotifier(userId, recycler)
    private fun sendNotificationForIncompleteGameHandler(userId: String, recycler: UserGameRecycler) = IncompleteGameNotifier(userId, recycler)
    private fun searchInterestedUsersHandler(game: Game, center: GeoLocation, recycler: UserGameRecycler, reminder: Boolean) = SearchInterestedUsersCallback(game, center, recycler, reminder)
    private fun openTournamentCallback(torneo: TournamentFragment, transaction: FragmentTransaction, recycler: UserGameRecycler) = OpenTournamentCallback(torneo, transaction, recycler)
    /**
     * Fully qualified so the package-level checkTeams is called; an unqualified name would resolve
     * to the member checkTeams, which only launches a coroutine that calls back here.
     */
    private suspend fun checkTeamsInBackground(game: Game, completion: (List<ParticipantWithTeam>, List<TeamName>) -> Unit) = com.valvovex.outyplay.recyclerview.item.checkTeams(game, completion)
    private fun equipmentStatusComparator() = EquipmentIdComparator()
    /**
     * Wraps the candidate list in a mutable holder whose element field the handler reads through.
     */
    private fun shareGameInvitesHandler(people: MutableList<Person>, sheet: ShareBS, recycler: UserGameRecycler) = ShareGameInvitationsHandler(Ref.ObjectRef<MutableList<Person>>().apply { element = people }, sheet, recycler)
    private fun shareGameComparator(first: Person, second: Person) = UsersByFollowingSince.compare(first, second)

    /**
     * Two items match when they show the same game id, so a changed game keeps its row.
     */
    override fun isSameAs(other: Item<*>): Boolean {
        if (other !is UserGameRecycler) {
            return false
        }
        
        return this.game.id == other.game.id
    }

    /**
     * Equality uses the same id rule, and hashCode hashes the id, so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is UserGameRecycler && isSameAs(other)
    }

    override fun hashCode(): Int {
        return game.id.hashCode()
    }
}
