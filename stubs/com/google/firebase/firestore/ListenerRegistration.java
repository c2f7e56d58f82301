// A working in-memory replacement of Cloud Firestore for this project (stubs/): a snapshot listener
// that stops once removed.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
