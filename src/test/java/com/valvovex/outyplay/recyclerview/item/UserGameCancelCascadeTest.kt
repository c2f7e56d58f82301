/*
 * Checks that cancelling a game deletes all of its stored data. The game belongs to the current
 * user and is a sub-game of cup. Setup puts one document in each of its sub-collections and a
 * message inside a private chat. It also creates two participants, each with an entry under their
 * own user document, and a match in cup that points back to the game. The test binds a
 * UserGameRecycler cell, presses the leave button and picks the dialog's negative button. It then
 * checks that everything was deleted, that the parent match was updated and that the organiser's
 * cancellation count went up.
 */
package com.valvovex.outyplay.recyclerview.item

import android.app.AlertDialog
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.firebase.Timestamp
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.UserGameCellBinding
import com.valvovex.outyplay.idleMain
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.fetchGame
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.value
import com.xwray.groupie.GroupieViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class UserGameCancelCascadeTest {
    @Test
    fun cancellingAGameReachesEverySubCollection() {
        // The current user is also the game's creator.
        currentUser = currentUser.copy(uid = "organizer", username = "organizer")
        val game = DBRefs.gamesRef.document("cancelled")
        game.set(mapOf("createdBy" to "organizer", "future" to true, "sport" to "football", "type" to "5v5",
            "placeName" to "Park", "dayTime" to Timestamp.now(), "subGameOf" to "cup")).value()
        // Each sub-collection gets one document, so finding it empty afterwards shows that the
        // deletion reached it.
        for (sub in listOf("messages", "invitations", "teams", "groups")) {
            game.collection(sub).document("1").set(mapOf("n" to 1L)).value()
        }
        game.collection("privateChats").document("chat").set(mapOf("n" to 1L)).value()
        // In Firestore, deleting a document does not delete its sub-collections, so this nested
        // message collection is checked on its own below.
        game.collection("privateChats").document("chat").collection("messages").document("1").set(mapOf("n" to 1L)).value()
        for (player in listOf("organizer", "player")) {
            DBRefs.usersRef.document(player).set(mapOf("username" to player, "language" to "en")).value()
            game.collection("participants").document(player).set(mapOf("attending" to true, "gameRequest" to 1L)).value()
            // Each player's own games entry for this game, which must also be removed.
            DBRefs.usersRef.document(player).collection("games").document("cancelled").set(mapOf("attending" to true)).value()
        }
        val match = DBRefs.gamesRef.document("cup").collection("matches").document("1")
        // The parent tournament match that links to this game.
        match.set(mapOf("subGame" to "cancelled")).value()

        var fetched: Game? = null
        fetchGame("cancelled") { fetched = it as? Game }
        idleMain()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_OutyPlay)
        val cell = LayoutInflater.from(activity).inflate(R.layout.user_game_cell, null)
        // A do-nothing launcher, so no activity result registry is needed.
        val launcher = object : ActivityResultLauncher<String>() {
            override fun launch(input: String?, options: ActivityOptionsCompat?) {}
            override fun unregister() {}
            override fun getContract(): ActivityResultContract<String, *> = ActivityResultContracts.RequestPermission()
        }
        val callback = object : UserGameCallback {
            override fun imageOptions(gameId: String, publicPicture: String) {}
            override fun openImage(imageUrl: String) {}
            override fun showLoadingTournament() {}
            override fun hideLoadingTournament() {}
            override fun uploadImage(gameId: String, publicPicture: String) {}
        }
        // The inflated cell is also passed as the root view.
        UserGameRecycler(fetched!!, activity, activity, cell, Fragment(), callback, launcher).bind(GroupieViewHolder(cell), 0)

        UserGameCellBinding.bind(cell).leaveBtn.performClick()
        // The negative button is the choice that cancels the game.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idleMain()

        for (sub in listOf("messages", "invitations", "teams", "groups", "participants", "privateChats")) {
            // Every listed sub-collection of the game must be empty, participants and privateChats
            // included.
            assertTrue(sub, game.collection(sub).get().value().isEmpty)
        }
        assertTrue(game.collection("privateChats").document("chat").collection("messages").get().value().isEmpty)
        assertFalse(game.get().value().exists())
        // The other player's games entry for the game must be gone.
        assertFalse(DBRefs.usersRef.document("player").collection("games").document("cancelled").get().value().exists())
        val parentMatch = match.get().value()
        // The parent match no longer refers to the game, and subGameUpdate is set to true.
        assertNull(parentMatch.get("subGame"))
        assertEquals(true, parentMatch.getBoolean("subGameUpdate"))
        // One cancelled game counts once for its organiser, however many players it had.
        assertEquals(1L, DBRefs.usersRef.document("organizer").get().value().getLong("gamesCancelled"))
    }
}
