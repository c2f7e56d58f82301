// A working in-memory replacement of Cloud Firestore for this project (stubs/): what a snapshot
// listener gets on the main thread; the error is always null here.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, Exception error);
}
