package com.valvovex.outyplay

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.valvovex.outyplay.model.currentUser
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the job tests that start from the tabs share: a signed-in account, its documents, the main looper. */
abstract class TabJobsTest {
    protected val db get() = FirebaseFirestore.getInstance()
    // Looked up each time: the app of each test holds its own.
    protected val auth get() = FirebaseAuth.getInstance()

    @Before
    fun start() {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication())
        io.branch.referral.Branch.setPlayStoreReferrerCheckTimeout(0)
        auth.signOut()
        currentUser.uid = ""
        prefs?.signedUp = true
    }

    protected fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    protected fun signedIn(account: String, user: Map<String, Any> = emptyMap()): String {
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
