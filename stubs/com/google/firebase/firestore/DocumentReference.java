// A working in-memory replacement of Cloud Firestore for this project (stubs/): one document's
// reads and writes (set, merge, update with field paths, delete) and its snapshot listener.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every write goes through FirebaseFirestore.write, which turns an exception thrown while building
 * the new document into a failed task; set only takes a Map, so a plain object fails the task with
 * a ClassCastException here, whereas Firestore maps an object's properties into fields.
 */
public class DocumentReference {
    final FirebaseFirestore firestore;
    final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    String path() { return collectionPath + "/" + id; }

    public String getId() { return id; }

    public CollectionReference collection(String name) { return new CollectionReference(firestore, path() + "/" + name); }

    public Task<DocumentSnapshot> get() { return firestore.read(this); }

    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        return firestore.write(this, old -> (Map<String, Object>) FirebaseFirestore.resolve(data, null));
    }

    /** With SetOptions.merge(), the given fields (nested maps field by field) go over the stored ones. */
    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data, SetOptions options) {
        if (!options.merge) return set(data);
        return firestore.write(this, old -> {
            Map<String, Object> doc = old != null ? old : new LinkedHashMap<>();
            merge(doc, (Map<String, Object>) data);
            return doc;
        });
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> target, Map<String, Object> data) {
        for (Map.Entry<String, Object> e : data.entrySet()) {
            if (e.getValue() instanceof Map) {
                Object sub = target.get(e.getKey());
                if (!(sub instanceof Map)) sub = new LinkedHashMap<String, Object>();
                merge((Map<String, Object>) sub, (Map<String, Object>) e.getValue());
                target.put(e.getKey(), sub);
            } else {
                put(target, e.getKey(), e.getValue());
            }
        }
    }

    private static void put(Map<String, Object> target, String key, Object value) {
        Object r = FirebaseFirestore.resolve(value, target.get(key));
        if (r == FieldValue.DELETE) target.remove(key); else target.put(key, r);
    }

    /** Each key is a field path: "a.b" sets field b of map a. Fails when the document doesn't exist. */
    @SuppressWarnings("unchecked")
    public Task<Void> update(Map<String, Object> data) {
        return firestore.write(this, old -> {
            if (old == null) throw new IllegalStateException("NOT_FOUND: No document to update: " + path());
            for (Map.Entry<String, Object> e : data.entrySet()) {
                Map<String, Object> target = old;
                String[] keys = e.getKey().split("\\.");
                for (int i = 0; i < keys.length - 1; i++) {
                    Object sub = target.get(keys[i]);
                    if (!(sub instanceof Map)) target.put(keys[i], sub = new LinkedHashMap<String, Object>());
                    target = (Map<String, Object>) sub;
                }
                put(target, keys[keys.length - 1], e.getValue());
            }
            return old;
        });
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, value);
        // An unpaired last argument is silently dropped here, whereas Firestore rejects an odd
        // count of extra arguments with an IllegalArgumentException.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        return update(data);
    }

    public Task<Void> delete() { return firestore.write(this, old -> null); }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.listen(this, null, listener);
    }
}
