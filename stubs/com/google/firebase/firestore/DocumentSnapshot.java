// A working in-memory replacement of Cloud Firestore for this project (stubs/): a document as it
// was when read; its data is null when the document doesn't exist.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;
import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;

    @SuppressWarnings("unchecked")
    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = (Map<String, Object>) FirebaseFirestore.copy(data);
    }

    public String getId() { return reference.getId(); }

    public DocumentReference getReference() { return reference; }

    public Map<String, Object> getData() { return data; }

    public boolean exists() { return data != null; }

    public boolean contains(String field) { return data != null && FirebaseFirestore.field(data, field) != FirebaseFirestore.MISSING; }

    /** The value at a field path ("a.b" reads field b of map a), or null. */
    public Object get(String field) {
        Object v = data == null ? FirebaseFirestore.MISSING : FirebaseFirestore.field(data, field);
        return v == FirebaseFirestore.MISSING ? null : v;
    }

    public String getString(String field) { return (String) get(field); }

    public Boolean getBoolean(String field) { return (Boolean) get(field); }

    public Long getLong(String field) {
        Number n = (Number) get(field);
        return n == null ? null : n.longValue();
    }

    public Double getDouble(String field) {
        Number n = (Number) get(field);
        return n == null ? null : n.doubleValue();
    }

    public Timestamp getTimestamp(String field) { return (Timestamp) get(field); }

    public GeoPoint getGeoPoint(String field) { return (GeoPoint) get(field); }
}
