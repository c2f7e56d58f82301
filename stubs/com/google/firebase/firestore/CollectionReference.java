// A working in-memory replacement of Cloud Firestore for this project (stubs/): a collection,
// which is also the query that matches all of its documents.
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String path) { super(firestore, path); }

    public DocumentReference document(String id) { return new DocumentReference(firestore, collectionPath, id); }

    /** A reference under a new random id. */
    public DocumentReference document() { return document(FirebaseFirestore.autoId()); }
}
