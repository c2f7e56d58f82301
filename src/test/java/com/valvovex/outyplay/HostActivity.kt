package com.valvovex.outyplay

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** Test host with the tab screen's containers, for the screens the tabs open over themselves. */
class HostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_OutyPlay)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tab_activity)
    }
}

/**
 * Opens fragment over a new host the way the tabs do (full-screen container, back stack); before
 * gets the host first, for what the opener hands the fragment.
 */
fun <F : Fragment> hostFragment(fragment: F, before: (FragmentActivity) -> Unit = {}): F {
    val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    before(activity)
    activity.supportFragmentManager.beginTransaction()
        .add(R.id.full_fragment_container, fragment).addToBackStack(null).commit()
    shadowOf(Looper.getMainLooper()).idle()
    return fragment
}
