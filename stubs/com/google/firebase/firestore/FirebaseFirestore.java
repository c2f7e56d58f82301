// A working in-memory replacement of Cloud Firestore for this project (stubs/): the store itself.
// Documents live in this process, keyed by collection path and id; writes apply at once, and
// tasks and snapshot listeners are completed on the Android main looper like the real ones.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.Timestamp;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

@SuppressWarnings({"unchecked", "rawtypes"})
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Collection path -> document id -> fields. */
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseFirestore() {}

    public static FirebaseFirestore getInstance() { return INSTANCE; }

    public CollectionReference collection(String path) { return new CollectionReference(this, path); }

    /** Drops every stored document (the local data of this in-memory store); for tests that need an empty store. */
    public synchronized com.google.android.gms.tasks.Task<Void> clearPersistence() {
        // Clears at any time and tells no listener, whereas Firestore fails this call while the
        // instance is in use.
        collections.clear();
        return com.google.android.gms.tasks.Tasks.forResult(null);
    }

    interface Change { Map<String, Object> apply(Map<String, Object> old); }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    static <T> Task<T> done(T result, Exception e) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> { if (e == null) source.setResult(result); else source.setException(e); });
        return source.getTask();
    }

    static String autoId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return id.toString();
    }

    synchronized TreeMap<String, Map<String, Object>> documents(String collectionPath) {
        return collections.computeIfAbsent(collectionPath, k -> new TreeMap<>());
    }

    synchronized Task<DocumentSnapshot> read(DocumentReference ref) {
        return done(new DocumentSnapshot(ref, documents(ref.collectionPath).get(ref.getId())), null);
    }

    synchronized Task<QuerySnapshot> read(Query query) { return done(query.snapshot(null), null); }

    /** Applies a change to one document (null result deletes it) and tells the listeners that see it. */
    synchronized Task<Void> write(DocumentReference ref, Change change) {
        TreeMap<String, Map<String, Object>> docs = documents(ref.collectionPath);
        Map<String, Object> old = docs.get(ref.getId());
        Map<String, Object> updated;
        try {
            updated = change.apply(old == null ? null : (Map<String, Object>) copy(old));
        } catch (RuntimeException e) {
            return done(null, e);
        }
        if (updated == null) docs.remove(ref.getId()); else docs.put(ref.getId(), updated);
        if (!Objects.equals(old, updated)) {
            for (Registration r : registrations) {
                if (r.document != null && r.document.path().equals(ref.path())) r.fire(new DocumentSnapshot(ref, updated));
                if (r.query != null && r.query.collectionPath.equals(ref.collectionPath)) {
                    QuerySnapshot snapshot = r.query.snapshot(r.last);
                    if (!snapshot.getDocumentChanges().isEmpty()) r.fire(snapshot);
                }
            }
        }
        return done(null, null);
    }

    synchronized ListenerRegistration listen(DocumentReference document, Query query, EventListener listener) {
        Registration r = new Registration(document, query, listener);
        registrations.add(r);
        r.fire(document != null ? new DocumentSnapshot(document, documents(document.collectionPath).get(document.getId()))
                : query.snapshot(null));
        return r;
    }

    private class Registration implements ListenerRegistration {
        final DocumentReference document;
        final Query query;
        final EventListener listener;
        List<QueryDocumentSnapshot> last;
        volatile boolean removed;

        Registration(DocumentReference document, Query query, EventListener listener) {
            this.document = document;
            this.query = query;
            this.listener = listener;
        }

        void fire(Object snapshot) {
            if (snapshot instanceof QuerySnapshot) last = ((QuerySnapshot) snapshot).documents;
            post(() -> { if (!removed) listener.onEvent(snapshot, null); });
        }

        @Override
        public void remove() {
            removed = true;
            synchronized (FirebaseFirestore.this) { registrations.remove(this); }
        }
    }

    // Values: stored as Firestore keeps them (Long, Double, Timestamp, lists, maps).

    static Object normalize(Object v) {
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float) return ((Float) v).doubleValue();
        if (v instanceof Date) return new Timestamp((Date) v);
        if (v instanceof Map) return resolve(v, null);
        if (v instanceof Object[]) v = Arrays.asList((Object[]) v);
        if (v instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object o : (Collection<?>) v) list.add(normalize(o));
            return list;
        }
        return v;
    }

    /** The value to store for v where the field held existing; FieldValue.DELETE removes the field. */
    static Object resolve(Object v, Object existing) {
        if (v instanceof FieldValue) return ((FieldValue) v).apply(existing);
        if (!(v instanceof Map)) return normalize(v);
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
            Object r = resolve(e.getValue(), null);
            // In a plain set, a FieldValue.delete() only drops its key here, whereas Firestore
            // rejects delete() outside update() or a merging set.
            if (r != FieldValue.DELETE) map.put(String.valueOf(e.getKey()), r);
        }
        return map;
    }

    static Object copy(Object v) {
        if (v instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) map.put((String) e.getKey(), copy(e.getValue()));
            return map;
        }
        if (v instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) v) list.add(copy(o));
            return list;
        }
        return v;
    }

    static final Object MISSING = new Object();

    /** The value at a dotted field path, or MISSING. */
    static Object field(Map<String, Object> data, String path) {
        Object v = data;
        for (String key : path.split("\\.", -1)) {
            if (!(v instanceof Map) || !((Map<?, ?>) v).containsKey(key)) return MISSING;
            v = ((Map<?, ?>) v).get(key);
        }
        return v;
    }

    /** Firestore's order: null, booleans, numbers, timestamps, strings, geopoints, arrays, maps. */
    static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof Timestamp) return 3;
        if (v instanceof String) return 4;
        if (v instanceof GeoPoint) return 7;
        if (v instanceof List) return 8;
        if (v instanceof Map) return 9;
        // Bytes and document references fall to this last rank and are compared by toString, while
        // Firestore sorts them between strings and geopoints.
        return 10;
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        switch (ra) {
            case 0: return 0;
            case 1: return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
                // Double.compare puts NaN above every number, whereas Firestore orders NaN before
                // all other numbers.
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3: return ((Timestamp) a).compareTo((Timestamp) b);
            case 4: return ((String) a).compareTo((String) b);
            case 7: {
                GeoPoint p = (GeoPoint) a, q = (GeoPoint) b;
                int c = Double.compare(p.getLatitude(), q.getLatitude());
                return c != 0 ? c : Double.compare(p.getLongitude(), q.getLongitude());
            }
            case 8: {
                List<Object> p = (List<Object>) a, q = (List<Object>) b;
                for (int i = 0; i < Math.min(p.size(), q.size()); i++) {
                    int c = compare(p.get(i), q.get(i));
                    if (c != 0) return c;
                }
                return Integer.compare(p.size(), q.size());
            }
            case 9: {
                Iterator<Map.Entry<String, Object>> p = new TreeMap<>((Map<String, Object>) a).entrySet().iterator();
                Iterator<Map.Entry<String, Object>> q = new TreeMap<>((Map<String, Object>) b).entrySet().iterator();
                while (p.hasNext() && q.hasNext()) {
                    Map.Entry<String, Object> x = p.next(), y = q.next();
                    int c = x.getKey().compareTo(y.getKey());
                    if (c == 0) c = compare(x.getValue(), y.getValue());
                    if (c != 0) return c;
                }
                return Boolean.compare(p.hasNext(), q.hasNext());
            }
            default: return a.equals(b) ? 0 : a.toString().compareTo(b.toString());
        }
    }
}
