// A working in-memory replacement of Cloud Firestore for this project (stubs/): ktx `toObject<T>()`.
package com.google.firebase.firestore.ktx

import com.google.firebase.firestore.QueryDocumentSnapshot

inline fun <reified T : Any> QueryDocumentSnapshot.toObject(): T = toObject(T::class.java)
