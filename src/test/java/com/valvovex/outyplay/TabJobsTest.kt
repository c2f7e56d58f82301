package com.valvovex.outyplay

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.valvovex.outyplay.model.currentUser
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** What the job tests that start from the tabs share: a signed-in account, its documents, the main looper. */
abstract class TabJobsTest {
    protected val db get() = FirebaseFirestore.getInstance()
    // Looked up each time: the app of each test holds its own.
    protected val auth get() = FirebaseAuth.getInstance()

    @Before
    fun start() {
        // The host's part at each start: blankj's Utils follows this test's application (its init
        // provider does so in a merged manifest), and Branch asks no app store for an install
        // referrer (there is none here, and its lookup loads Huawei classes that aren't served).
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication())
        io.branch.referral.Branch.setPlayStoreReferrerCheckTimeout(0)
        auth.signOut()
        currentUser.uid = ""
        prefs?.signedUp = true
        // The app's prefs live on through the run: no test starts with an earlier test's link.
        prefs?.branchGameId = ""
        prefs?.branchInvitedBy = ""
    }

    /** Sign-up stores every sport flag; an absent one would count as a favourite. */
    protected val noSports = listOf("basketball", "beachsoccer", "beachvolley", "football", "tennis", "volleyball", "tabletennis",
        "padel").associateWith { false }

    /** The users documents a test listed here; they go at its end, so no later test finds them as players. */
    protected val users = mutableListOf<String>()

    @After
    fun forgetUsers() {
        if (users.isEmpty()) return
        users.forEach { ref("users/$it").delete() }
        settle()
    }

    protected fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** Runs the main looper until the condition holds; some work runs on other threads (IO dispatcher, Glide). */
    protected fun waitFor(condition: () -> Boolean) {
        repeat(150) {
            settle()
            if (condition()) return
            Thread.sleep(100)
        }
    }

    /** A small JPEG in the cache folder, as the image picker hands one back. */
    protected fun pickedImage(name: String): Uri {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(file)
    }

    protected open fun signedIn(account: String, user: Map<String, Any> = emptyMap()): String {
        auth.signInWithCredential(GoogleAuthProvider.getCredential(account, null))
        settle()
        val uid = auth.currentUser!!.uid
        put("users/$uid", mapOf("uid" to uid, "username" to account, "signup_status" to 1L, "disabled" to 0L) + user)
        return uid
    }

    protected fun ref(path: String) =
        db.collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/'))

    protected fun put(path: String, data: Map<String, Any>) {
        ref(path).set(data)
        settle()
    }

    /** The user's in-app notices, as stored. */
    protected fun notifications(uid: String): List<Map<String, Any>> {
        var list: List<Map<String, Any>> = emptyList()
        db.collection("users").document(uid).collection("notifications").get().addOnSuccessListener { q -> list = q.documents.mapNotNull { it.data } }
        settle()
        return list
    }

    protected fun doc(path: String): Map<String, Any>? {
        var data: Map<String, Any>? = null
        ref(path).get().addOnSuccessListener { data = it.data }
        settle()
        return data
    }

    protected inline fun <reified F : Fragment> FragmentActivity.shown(): F =
        supportFragmentManager.fragments.filterIsInstance<F>().single()

    protected fun rows(recycler: RecyclerView): RecyclerView {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 4000)
        return recycler
    }
}
