/*
 * Success callback that ignores its argument and clears the stored inviter and game id.
 */
package com.valvovex.outyplay.controller.profile

import com.valvovex.outyplay.prefs

internal object ClearBranchPrefsOnSuccess : (Void?) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") v: Void?) {
        prefs?.branchInvitedBy = ""
        prefs?.branchGameId = ""
    }
}
