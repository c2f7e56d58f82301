// A working in-memory replacement of Cloud Firestore for this project (stubs/): how set() writes.
package com.google.firebase.firestore;

public final class SetOptions {
    final boolean merge;

    private SetOptions(boolean merge) { this.merge = merge; }

    /** set() then keeps the stored fields that the data doesn't name. */
    public static SetOptions merge() { return new SetOptions(true); }
}
