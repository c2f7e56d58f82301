/*
 * Checks that deleting the account from MoreFragment removes every Firestore document in gone and
 * the stored picture. gone covers the user's own tree, the games they created, their
 * participations, follow links and friend chats. The joined game, the friend's photo and the
 * friend's user document must stay. put and exists address a document by splitting a path at its
 * last slash, and exists waits for its get by idling the main looper. The test seeds all paths,
 * taps deleteContainer, confirms the dialog and lets three seconds of looper time pass before
 * reading everything back.
 */
package com.valvovex.outyplay.controller.more

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.valvovex.outyplay.R
import com.valvovex.outyplay.hostFragment
import com.valvovex.outyplay.model.currentUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MoreFragmentDeleteAccountTest {
    private val db = FirebaseFirestore.getInstance()

    /**
     * "games/mine/messages/m1" splits into the collection "games/mine/messages" and the id "m1";
     * the default single field makes the document exist.
     */
    private fun put(path: String, data: Map<String, Any> = mapOf("x" to 1)) {
        db.collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/')).set(data)
    }

    private fun exists(path: String): Boolean {
        // found stays false if no success listener runs, so a failed read counts as absent.
        var found = false
        db.collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/')).get()
            .addOnSuccessListener { found = it.exists() }
        shadowOf(Looper.getMainLooper()).idle()
        return found
    }

    @Test
    fun deletingTheAccountReachesEveryCollectionItNames() {
        val me = "deleting-user"
        val chat = "${me}_friend"
        currentUser.uid = me
        // A Google sign-up stores the picture as a storage path, not a download URL.
        currentUser.picture = "users/$me/picture/face.jpg"
        FirebaseStorage.getInstance().reference.child(currentUser.picture).putBytes(byteArrayOf(1))
        // The assertion below treats the file at this path under filesDir as the uploaded picture.
        val picture = File(RuntimeEnvironment.getApplication().filesDir, "firebase-storage/users/$me/picture/face.jpg")
        val gone = listOf(
            "users/$me",
            // a game I created, with everything under it and its participants' copies
            "games/mine", "games/mine/messages/m1", "games/mine/privateChats/p1",
            "games/mine/participants/friend", "games/mine/photos/ph1", "games/mine/invitations/i1",
            "users/friend/games/mine", "users/friend/games/mine/privateChats/pc1",
            // a game I joined: my copy, my participation and my photo
            "users/$me/games/joined", "games/joined/participants/$me", "games/joined/photos/myPhoto",
            // follow relations, both sides
            "users/$me/following/friend", "users/friend/followers/$me",
            "users/$me/followers/fan", "users/fan/following/$me",
            "users/$me/invitations/i2", "users/$me/notifications/n1",
            "users/$me/favourite_places/pl1", "users/$me/excluded_places/pl2",
            // a friend chat, its messages and both users' index entries
            "friendsChats/$chat", "friendsChats/$chat/messages/c1",
            "users/$me/friendsChats/$chat", "users/friend/friendsChats/$chat"
        )
        val kept = listOf("games/joined", "games/joined/photos/theirPhoto", "users/friend")
        gone.forEach { put(it) }
        // These later writes replace the default data with owner fields: mine is created by me,
        // joined and theirPhoto belong to the friend, and myPhoto was uploaded by me.
        put("games/mine", mapOf("createdBy" to me))
        put("games/joined", mapOf("createdBy" to "friend"))
        put("games/joined/photos/myPhoto", mapOf("uploadedBy" to me))
        put("games/joined/photos/theirPhoto", mapOf("uploadedBy" to "friend"))
        put("users/friend")

        val more = hostFragment(MoreFragment())
        more.requireView().findViewById<View>(R.id.deleteContainer).performClick()
        // The negative button is the one this dialog uses to confirm the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // idleFor moves the looper clock ahead by three seconds and runs the delayed tasks due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        // Comparing against the empty list makes a failure name the paths that survived.
        assertEquals(emptyList<String>(), gone.filter { exists(it) })
        assertFalse(picture.exists())
        assertEquals(kept, kept.filter { exists(it) })
    }
}
