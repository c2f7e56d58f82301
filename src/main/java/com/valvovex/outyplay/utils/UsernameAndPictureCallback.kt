package com.valvovex.outyplay.utils

import com.google.firebase.firestore.DocumentSnapshot

private class UsernameAndPictureCallback(
    private val completion: (String, String, Double) -> Unit,
    private val infoBS: InfoBS
) : (DocumentSnapshot) -> Unit {
    override fun invoke(p1: DocumentSnapshot) {
        // Missing fields become empty strings and a skill of 0.0, so completion never receives
        // null.
        completion(
            p1.getString("username") ?: "", p1.getString("picture") ?: "",
            p1.getDouble(infoBS.game.sport + "Skill") ?: 0.0
        )
    }
}
