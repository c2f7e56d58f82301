/*
 * Shows a bottom sheet with three actions: organize a game, look for people, or ask for more
 * players. onViewCreated binds the layout, stores the activity, context and root view, makes the
 * sheet draggable, wires the buttons, and hides the look-for-people button once today's count
 * reaches the daily cap. Organize and need-players run the same checks on currentUser, then an
 * asynchronous count of future games. Each either opens NewGameBs or shows a snackbar and
 * dismisses 3.5 s later. The caller must set fragmentStart before either of those buttons is
 * tapped, while fromHome and homeFragment only control a delayed home refresh.
 */
package com.valvovex.outyplay.controller.home

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.GameOptionsBsBinding
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.utils.Alerts
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.utils.Values
import com.valvovex.outyplay.utils.analytics
import com.valvovex.outyplay.utils.bounceButton
import com.valvovex.outyplay.utils.dateFormatted
import com.valvovex.outyplay.utils.futureGamesByCurrentUser

class GameOptionsBS : BottomSheetDialogFragment() {
    private lateinit var binding: GameOptionsBsBinding
    /**
     * Reassigned from requireActivity() in onViewCreated, so any value the caller sets before then
     * is replaced.
     */
    lateinit var fragmentActivity: FragmentActivity
    /**
     * Never assigned here; it is lateinit, so reading it in the create flows throws
     * UninitializedPropertyAccessException unless the caller set it first.
     */
    lateinit var fragmentStart: Fragment
    private lateinit var currentView: View
    /**
     * Captured in onViewCreated; the snackbar calls read it with !!, including inside the
     * asynchronous future-games callback.
     */
    private var gameOptionsContext: Context? = null
    var fromHome = false
    var homeFragment: HomeFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.game_options_bs, container, false)

        val bgView = view.findViewById<View>(R.id.gameoptions_view)
        // Returning true consumes every touch on this view, so taps on it never reach the root
        // click listener that dismisses the sheet.
        bgView.setOnTouchListener { _, _ -> true }

        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().also { fragmentActivity = it }
        binding = GameOptionsBsBinding.bind(view)
        gameOptionsContext = context
        currentView = view

        // The safe cast skips the behavior setup when the parent is not a View.
        val parentView = view.parent as? View
        parentView?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.isDraggable = true
        }

        // Set Buttons
        binding.organizeGameBtn.setOnClickListener {
            organizeGame()
        }
        binding.lookingForPeopleBtn.setOnClickListener {
            lookingForPeople()
        }

        binding.needPlayersBtn.setOnClickListener {
            needMorePlayers()
        }

        // The cap applies only when the stored date string equals today's; a count saved on an
        // earlier day is ignored. With a cap of 3, a count of 3 saved today hides the button,
        // while a count of 5 saved yesterday leaves it shown.
        if (currentUser.lookedForPlayersOn == dateFormatted() && currentUser.lookedForPlayersDay >= Values.maxLookForPlayersPerDay){
            binding.lookingForPeopleBtn.visibility = View.GONE
        }
        // A tap anywhere on the root that is not consumed by a child closes the sheet.
        view.setOnClickListener {
            dismiss()
        }



    }

    // Organize Game BS
    private fun organizeGame() {
        // Create a game
        binding.organizeGameBtn.isClickable = false
        binding.organizeGameBtn.bounceButton()
        // Blocks users with an avatar picture or photoVerified == 2, but only after their first
        // game. With newGameClicked still false, this check passes and the first-game branch below
        // can run.
        if ((currentUser.picture.contains("avatar") || currentUser.photoVerified == 2) && (currentUser.newGameClicked && currentUser.dailyGamesOrganized > 0)){
            Alerts.snackBarError(getString(R.string.add_face_photo_create), currentView, gameOptionsContext!!)
            analytics("cannot_create_missing_face_photo")
            // The 3.5 s delay keeps the snackbar visible before closing. dismissAllowingStateLoss
            // does not throw if the state was already saved by then.
            Handler(Looper.getMainLooper()).postDelayed({
                dismissAllowingStateLoss()
            }, 3500)
        }else if (currentUser.dayGameOrganized == dateFormatted() && currentUser.dailyGamesOrganized >= Values.gamesCreationPerDayLimit) {
            Alerts.snackBarInfo(getString(R.string.max_daily_games), currentView, gameOptionsContext!!)
            analytics("max_daily_games")
            Handler(Looper.getMainLooper()).postDelayed({
                dismissAllowingStateLoss()
            }, 3500)
        } else if (currentUser.gamesCancelled >= Values.maxGamesCancelled) {
            Alerts.snackBarInfo(getString(R.string.max_cancelled_games), currentView, gameOptionsContext!!)
            analytics("max_cancelled_games")
            Handler(Looper.getMainLooper()).postDelayed({
                dismissAllowingStateLoss()
            }, 3500)
        } else {
            // The limit check uses <=, so with a limit of 5, a user holding exactly 5 future games
            // still reaches game creation and 6 do not.
            futureGamesByCurrentUser {
                if (it <= Values.futureGamesLimit) {
                    // Open create game page
                    dismiss()
                    analytics("open_game_creation_android")
                    val organizeBottomSheet = NewGameBs()
                    // If the stored activity is finishing or destroyed, requireActivity() is used
                    // instead; that call throws if this fragment is no longer attached.
                    if (!fragmentActivity.isFinishing && !fragmentActivity.isDestroyed) {
                        // Activity is not finishing or destroyed, safe to use
                        organizeBottomSheet.fragmentActivity = fragmentActivity
                    } else {
                        organizeBottomSheet.fragmentActivity = requireActivity()
                    }
                    organizeBottomSheet.fragment = fragmentStart
                    // Taken only for the very first creation. The flag is set locally and in the
                    // user document, so later taps go through the face-photo check above.
                    if (!currentUser.newGameClicked && currentUser.dailyGamesOrganized == 0) {
                        organizeBottomSheet.firstGame = true
                        currentUser.newGameClicked = true
                        DBRefs.usersRef.document(currentUser.uid).update(mapOf("newGameClicked" to true))
                        if (fromHome) {
                            // Schedules a home refresh 5 s later, only when the sheet was opened
                            // from home. The safe call skips it if homeFragment is null.
                            Handler(Looper.getMainLooper()).postDelayed({
                                homeFragment?.freshLoad()
                            }, 5000L)
                        }
                    }
                    organizeBottomSheet.show(fragmentActivity.supportFragmentManager, organizeBottomSheet.tag)
                } else {
                    Alerts.snackBarInfo(
                        gameOptionsContext!!.getString(R.string.max_future_games), currentView, gameOptionsContext!!
                    )
                    analytics("max_future_games")
                    Handler(Looper.getMainLooper()).postDelayed({
                        dismissAllowingStateLoss()
                    }, 3500)
                }
            }

        }
        // Runs whichever branch was taken, so the button becomes tappable again after 3 s, even
        // while the future-games count may still be loading.
        Handler(Looper.getMainLooper()).postDelayed({
            binding.organizeGameBtn.isClickable = true
        }, 3000)
    }

    // Looking for game BS
    private fun lookingForPeople() {
        // Look for other players
        dismiss()
        binding.lookingForPeopleBtn.bounceButton()
        val lookForPlayersBs = LookForPlayersBS()
        lookForPlayersBs.show(fragmentActivity.supportFragmentManager, lookForPlayersBs.tag)
    }

    // Need more players
    private fun needMorePlayers() {
        // Same check sequence as organizeGame; the differences are additionalPlayers = true, a
        // homeFragment null check before scheduling the refresh, and showing through the manager
        // of the activity assigned to the new sheet.
        binding.needPlayersBtn.isClickable = false
        binding.needPlayersBtn.bounceButton()
        if ((currentUser.picture.contains("avatar") || currentUser.photoVerified == 2) && (currentUser.newGameClicked && currentUser.dailyGamesOrganized > 0)){
            Alerts.snackBarError(getString(R.string.add_face_photo_create), currentView, gameOptionsContext!!)
            analytics("cannot_create_missing_face_photo")
            Handler(Looper.getMainLooper()).postDelayed({
                dismissAllowingStateLoss()
            }, 3500)
        }else if (currentUser.dayGameOrganized == dateFormatted() && currentUser.dailyGamesOrganized >= Values.gamesCreationPerDayLimit) {
            Alerts.snackBarInfo(getString(R.string.max_daily_games), currentView, gameOptionsContext!!)
            analytics("max_daily_games")
            Handler(Looper.getMainLooper()).postDelayed({
                dismissAllowingStateLoss()
            }, 3500)
        } else if (currentUser.gamesCancelled >= Values.maxGamesCancelled) {
            Alerts.snackBarInfo(getString(R.string.max_cancelled_games), currentView, gameOptionsContext!!)
            analytics("max_cancelled_games")
            Handler(Looper.getMainLooper()).postDelayed({
                dismissAllowingStateLoss()
            }, 3500)
        } else {
            futureGamesByCurrentUser {
                if (it <= Values.futureGamesLimit) {
                    dismiss()
                    analytics("open_game_creation_android")
                    val organizeBottomSheet = NewGameBs()
                    if (!fragmentActivity.isFinishing && !fragmentActivity.isDestroyed) {
                        organizeBottomSheet.fragmentActivity = fragmentActivity
                    } else {
                        organizeBottomSheet.fragmentActivity = requireActivity()
                    }
                    organizeBottomSheet.fragment = fragmentStart
                    // Marks the new game sheet as a request for extra players, not a fresh game.
                    organizeBottomSheet.additionalPlayers = true
                    if (!currentUser.newGameClicked && currentUser.dailyGamesOrganized == 0) {
                        organizeBottomSheet.firstGame = true
                        currentUser.newGameClicked = true
                        DBRefs.usersRef.document(currentUser.uid).update(mapOf("newGameClicked" to true))
                        if (fromHome && homeFragment != null) {
                            Handler(Looper.getMainLooper()).postDelayed({
                                homeFragment?.freshLoad()
                            }, 5000L)
                        }
                    }
                    // Uses the manager of whichever activity was assigned to the new sheet just
                    // above.
                    organizeBottomSheet.show(organizeBottomSheet.fragmentActivity.supportFragmentManager, organizeBottomSheet.tag)
                } else {
                    Alerts.snackBarInfo(
                        gameOptionsContext!!.getString(R.string.max_future_games), currentView, gameOptionsContext!!
                    )
                    analytics("max_future_games")
                    Handler(Looper.getMainLooper()).postDelayed({
                        dismissAllowingStateLoss()
                    }, 3500)
                }
            }

        }
        // Re-enables the button after 3 s, matching organizeGame.
        Handler(Looper.getMainLooper()).postDelayed({
            binding.needPlayersBtn.isClickable = true
        }, 3000)
    }
}
