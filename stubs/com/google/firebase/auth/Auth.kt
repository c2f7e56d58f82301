// Stand-in for the firebase-auth Kotlin extension `Firebase.auth` (the real SDK is not served here).
package com.google.firebase.auth

import com.google.firebase.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
