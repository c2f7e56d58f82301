// A working in-memory replacement of Cloud Firestore for this project (stubs/): one document that a
// query listener's result gained, changed or lost.
package com.google.firebase.firestore;

public class DocumentChange {
    public enum Type { ADDED, MODIFIED, REMOVED }

    private final QueryDocumentSnapshot document;
    private final Type type;

    DocumentChange(QueryDocumentSnapshot document, Type type) {
        this.document = document;
        this.type = type;
    }

    public QueryDocumentSnapshot getDocument() { return document; }

    public Type getType() { return type; }
}
