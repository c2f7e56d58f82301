/*
 * Opens the photos screen once photo IDs and their uploaders are fetched. It stores copies of both
 * lists on the photos fragment, adds that fragment to the full-screen container while hiding the
 * games fragment, and records the change on the back stack. Finally, it hides the bottom
 * navigation.
 */
package com.valvovex.outyplay.controller.games

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvovex.outyplay.R

class PhotoIdsFetched(
    private val photosFragment: PhotosFragment,
    private val fragment: GamesFragment
) : (List<String>, List<String>) -> Unit {
    override fun invoke(fetchedPhotos: List<String>, fetchedUploaders: List<String>) {
        photosFragment.photosToAdd = fetchedPhotos.toMutableList()
        photosFragment.uploaders = fetchedUploaders.toMutableList()
        fragment.fragmentActivity.supportFragmentManager.beginTransaction().apply {
            add(R.id.full_fragment_container, photosFragment)
            hide(fragment)
            addToBackStack(null)
            commit()
        }
        val bottomNavigationView = fragment.fragmentActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNavigationView.visibility = View.INVISIBLE
    }
}
