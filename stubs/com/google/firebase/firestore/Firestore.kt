// A working in-memory replacement of Cloud Firestore for this project (stubs/): `Firebase.firestore`.
package com.google.firebase.firestore

import com.google.firebase.Firebase

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()
