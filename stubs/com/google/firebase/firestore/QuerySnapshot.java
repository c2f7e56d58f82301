// A working in-memory replacement of Cloud Firestore for this project (stubs/): a query's result,
// in order, with its changes since the listener's previous result.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    final List<QueryDocumentSnapshot> documents;
    private final List<DocumentChange> changes;

    QuerySnapshot(List<QueryDocumentSnapshot> documents, List<DocumentChange> changes) {
        this.documents = documents;
        this.changes = changes;
    }

    public List<DocumentSnapshot> getDocuments() { return new ArrayList<>(documents); }

    public List<DocumentChange> getDocumentChanges() { return changes; }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() { return documents.iterator(); }

    public int size() { return documents.size(); }

    public boolean isEmpty() { return documents.isEmpty(); }
}
