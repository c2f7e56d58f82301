/*
 * Runs after a successful write. It sets a follow-changed flag in prefs, using the ranking flag
 * when the profile came from the ranking. It then adds the user to blockedUsers, pops the profile
 * and shows the bottom navigation again.
 */
package com.valvovex.outyplay.utils

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvovex.outyplay.R
import com.valvovex.outyplay.blockedUsers
import com.valvovex.outyplay.prefs

class ReportUserFollowCallback(
    private val personProfile: PersonProfile,
) : (Void?) -> Unit {
    override fun invoke(result: Void?) {
        if (personProfile.fromRanking){
            prefs?.hasChangedFollowRanking = true
        } else {
            prefs?.hasChangedFollow = true
        }
        blockedUsers.add(personProfile.person.uid)
        with(personProfile) {
            parentFragmentManager.popBackStack()
            val navView =
                requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation)
            navView.visibility = View.VISIBLE
            // one of the two flags was just set above, so this second pop leaves the person list
            // as well, unless prefs is null.
            if (fromPersonRecycler){
                if (prefs?.hasChangedFollow == true || prefs?.hasChangedFollowRanking == true){
                    parentFragmentManager.popBackStack()
                }
            }
        }
    }
}
