/*
 * Checks that rows with five skill dots clear the dots from an earlier bind. Two football players
 * are seeded, one with skill 5.0 and one with 1.0, along with a game they both attend. For each of
 * four row types, the test binds the high-skill item and then the low-skill item into the same
 * view holder. It then counts the dots showing the filled circle, and for each row type exactly
 * one is expected.
 */
package com.valvovex.outyplay.recyclerview.item

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.google.firebase.Timestamp
import com.valvovex.outyplay.HostActivity
import com.valvovex.outyplay.R
import com.valvovex.outyplay.idleMain
import com.valvovex.outyplay.model.Game
import com.valvovex.outyplay.model.GameParticipant
import com.valvovex.outyplay.model.Person
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.fetchGame
import com.valvovex.outyplay.model.fetchGameParticipants
import com.valvovex.outyplay.utils.DBRefs
import com.valvovex.outyplay.value
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SkillDotsReuseTest {
    @Test
    fun aRecycledRowShowsOnlyTheDotsOfItsNewItem() {
        // The viewer is neither of the two players.
        currentUser = currentUser.copy(uid = "viewer", username = "viewer")
        val game = DBRefs.gamesRef.document("dots")
        game.set(mapOf("createdBy" to "ace", "future" to true, "sport" to "football", "type" to "5v5",
            "placeName" to "Park", "dayTime" to Timestamp.now())).value()
        val skills = mapOf("ace" to 5.0, "rookie" to 1.0)
        for ((player, skill) in skills) {
            // With skills of 5.0 and 1.0, the second bind has to leave only the rookie's single
            // filled dot.
            DBRefs.usersRef.document(player).set(mapOf("uid" to player, "username" to player, "footballSkill" to skill)).value()
            game.collection("participants").document(player).set(mapOf("attending" to true, "gameRequest" to 1L)).value()
        }
        var fetched: Game? = null
        fetchGame("dots") { fetched = it as? Game }
        var participants: List<GameParticipant>? = null
        fetchGameParticipants("dots") { list -> participants = (list as? List<*>)?.filterIsInstance<GameParticipant>() }
        // Polls up to 50 times, 100 ms apart (about five seconds). If the participants never
        // arrive, participants!! on the next line fails.
        repeat(50) { if (participants == null) { idleMain(); Thread.sleep(100) } }
        // single fails if a player is missing or appears more than once.
        val (ace, rookie) = listOf("ace", "rookie").map { p -> participants!!.single { it.participantId == p } }
        val (acePerson, rookiePerson) = skills.keys.map { Person.fromDocumentData(DBRefs.usersRef.document(it).get().value().data!!) }
        // Each copy of the game has a single participant, either ace or rookie.
        val (aceGame, rookieGame) = listOf(ace, rookie).map { fetched!!.copy(participants = mutableListOf(it)) }

        // HostActivity provides the activity result registry that the launcher below is registered
        // on. The row constructors require a launcher.
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val launcher = activity.activityResultRegistry.register("notifications", ActivityResultContracts.RequestPermission()) {}
        val root = activity.findViewById<View>(android.R.id.content)
        // Every callback is a no-op, because the test never clicks anything in the rows.
        val itemCallback = object : ItemCallback {
            override fun gameJoined(gameId: String) {}
            override fun gameHidden(gameId: String) {}
            override fun goToProfile() {}
            override fun checkPushNotifications() {}
        }
        val userGameCallback = object : UserGameCallback {
            override fun imageOptions(gameId: String, publicPicture: String) {}
            override fun openImage(imageUrl: String) {}
            override fun showLoadingTournament() {}
            override fun hideLoadingTournament() {}
            override fun uploadImage(gameId: String, publicPicture: String) {}
        }
        val infoCallback = object : ParticipantRecycler.InfoCallback {
            override fun removeUser(userId: String, isGuest: Boolean) {}
            override fun chatUser(friendId: String) {}
            override fun personClicked() {}
        }
        // Each factory builds a new row, using ace's data for true and rookie's data for false.
        val rows = mapOf<String, (Boolean) -> Item<GroupieViewHolder>>(
            "GameRecycler" to { high -> GameRecycler(if (high) aceGame else rookieGame, activity, root, activity, itemCallback, Fragment(), launcher) },
            "UserGameRecycler" to { high -> UserGameRecycler(if (high) aceGame else rookieGame, activity, activity, root, Fragment(), userGameCallback, launcher) },
            "ParticipantRecycler" to { high -> ParticipantRecycler(if (high) ace else rookie, activity, "football", root, activity, Fragment(), infoCallback, false, "ace") },
            "ShareRecycler" to { high -> ShareRecycler(if (high) acePerson else rookiePerson, activity, "football") },
        )

        // A RecyclerView binds the next item into the view holder of a row that scrolled away.
        val filled = rows.mapValues { (_, row) ->
            val holder = GroupieViewHolder(LayoutInflater.from(activity).inflate(row(true).layout, null))
            // The holder is inflated from the high-skill row's layout and first bound with ace's
            // data.
            row(true).bind(holder, 0)
            // Then the rookie's row is bound into the same holder, as happens when a row is
            // reused.
            row(false).bind(holder, 0)
            // Counts the five star views whose drawable was created from ic_circle_fill.
            listOf(R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5).count {
                shadowOf(holder.itemView.findViewById<ImageView>(it).drawable).createdFromResId == R.drawable.ic_circle_fill
            }
        }
        // Every row type is expected to end with exactly one filled dot.
        assertEquals(rows.mapValues { 1 }, filled)
    }
}
