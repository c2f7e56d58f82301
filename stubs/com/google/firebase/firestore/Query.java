// A working in-memory replacement of Cloud Firestore for this project (stubs/): queries over one
// collection (equality, ranges, in, not-equal, ordering, limits, startAt/endAt) and their listeners.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

@SuppressWarnings("unchecked")
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Object[]> filters = new ArrayList<>(); // {field, operator, value}
    private final List<Object[]> orders = new ArrayList<>();  // {field, Direction}
    private long limit = -1;
    private boolean fromEnd;
    private List<Object> startAt, endAt;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
    }

    private Query with(Consumer<Query> change) {
        Query q = new Query(firestore, collectionPath);
        q.filters.addAll(filters);
        q.orders.addAll(orders);
        q.limit = limit;
        q.fromEnd = fromEnd;
        q.startAt = startAt;
        q.endAt = endAt;
        change.accept(q);
        return q;
    }

    private Query where(String field, String op, Object value) {
        return with(q -> q.filters.add(new Object[] {field, op, FirebaseFirestore.normalize(value)}));
    }

    public Query whereEqualTo(String field, Object value) { return where(field, "==", value); }
    public Query whereNotEqualTo(String field, Object value) { return where(field, "!=", value); }
    public Query whereGreaterThan(String field, Object value) { return where(field, ">", value); }
    public Query whereGreaterThanOrEqualTo(String field, Object value) { return where(field, ">=", value); }
    public Query whereLessThanOrEqualTo(String field, Object value) { return where(field, "<=", value); }
    /**
     * An empty list makes this filter match nothing here, whereas Firestore rejects an empty array
     * for an 'in' filter.
     */
    public Query whereIn(String field, List<?> values) { return where(field, "in", values); }

    public Query orderBy(String field) { return orderBy(field, Direction.ASCENDING); }
    public Query orderBy(String field, Direction direction) { return with(q -> q.orders.add(new Object[] {field, direction})); }

    public Query limit(long n) { return with(q -> { q.limit = n; q.fromEnd = false; }); }
    /**
     * Nothing checks for an orderBy here, whereas Firestore fails a limitToLast query that has
     * none with an IllegalStateException.
     */
    public Query limitToLast(long n) { return with(q -> { q.limit = n; q.fromEnd = true; }); }

    /**
     * Values beyond the number of order fields are ignored when compared, and a cursor without any
     * orderBy is accepted, whereas Firestore rejects a cursor with more values than orderBy
     * clauses.
     */
    public Query startAt(Object... values) { return with(q -> q.startAt = (List<Object>) FirebaseFirestore.normalize(values)); }
    public Query endAt(Object... values) { return with(q -> q.endAt = (List<Object>) FirebaseFirestore.normalize(values)); }

    public Task<QuerySnapshot> get() { return firestore.read(this); }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(null, this, listener);
    }

    private static boolean matches(Object v, String op, Object value) {
        if (v == FirebaseFirestore.MISSING) return false;
        int c = FirebaseFirestore.compare(v, value);
        switch (op) {
            case "==": return c == 0;
            case "!=": return c != 0;
            case "in":
                for (Object o : (List<?>) value) if (FirebaseFirestore.compare(v, o) == 0) return true;
                return false;
        }
        if (FirebaseFirestore.rank(v) != FirebaseFirestore.rank(value)) return false;
        switch (op) {
            case ">": return c > 0;
            case ">=": return c >= 0;
            case "<": return c < 0;
            default: return c <= 0;
        }
    }

    /** The matching documents in order; the changes are against previous (all ADDED when it is null). */
    QuerySnapshot snapshot(List<QueryDocumentSnapshot> previous) {
        // Ordered by the orderBy fields, then by any field with an inequality filter, then by id.
        List<Object[]> order = new ArrayList<>(orders);
        for (Object[] f : filters) {
            boolean ordered = false;
            for (Object[] o : order) ordered |= o[0].equals(f[0]);
            if (!ordered && !f[1].equals("==") && !f[1].equals("in")) order.add(new Object[] {f[0], Direction.ASCENDING});
        }
        List<Object[]> rows = new ArrayList<>(); // {id, data, values of the order fields}
        rows:
        for (Map.Entry<String, Map<String, Object>> doc : firestore.documents(collectionPath).entrySet()) {
            for (Object[] f : filters) {
                if (!matches(FirebaseFirestore.field(doc.getValue(), (String) f[0]), (String) f[1], f[2])) continue rows;
            }
            Object[] values = new Object[order.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = FirebaseFirestore.field(doc.getValue(), (String) order.get(i)[0]);
                if (values[i] == FirebaseFirestore.MISSING) continue rows;
            }
            if (startAt != null && compare(values, startAt.toArray(), order) < 0) continue;
            if (endAt != null && compare(values, endAt.toArray(), order) > 0) continue;
            rows.add(new Object[] {doc.getKey(), doc.getValue(), values});
        }
        boolean idDescending = !order.isEmpty() && order.get(order.size() - 1)[1] == Direction.DESCENDING;
        rows.sort((a, b) -> {
            int c = compare((Object[]) a[2], (Object[]) b[2], order);
            if (c != 0) return c;
            c = ((String) a[0]).compareTo((String) b[0]);
            return idDescending ? -c : c;
        });
        if (limit >= 0 && rows.size() > limit) {
            rows = fromEnd ? rows.subList(rows.size() - (int) limit, rows.size()) : rows.subList(0, (int) limit);
        }
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        for (Object[] row : rows) {
            docs.add(new QueryDocumentSnapshot(new DocumentReference(firestore, collectionPath, (String) row[0]), (Map<String, Object>) row[1]));
        }
        List<DocumentChange> changes = new ArrayList<>();
        Map<String, QueryDocumentSnapshot> before = new LinkedHashMap<>();
        if (previous != null) for (QueryDocumentSnapshot d : previous) before.put(d.getId(), d);
        Map<String, QueryDocumentSnapshot> after = new HashMap<>();
        for (QueryDocumentSnapshot d : docs) after.put(d.getId(), d);
        for (Map.Entry<String, QueryDocumentSnapshot> e : before.entrySet()) {
            if (!after.containsKey(e.getKey())) changes.add(new DocumentChange(e.getValue(), DocumentChange.Type.REMOVED));
        }
        for (QueryDocumentSnapshot d : docs) {
            QueryDocumentSnapshot old = before.get(d.getId());
            if (old == null) changes.add(new DocumentChange(d, DocumentChange.Type.ADDED));
            else if (!Objects.equals(old.getData(), d.getData())) changes.add(new DocumentChange(d, DocumentChange.Type.MODIFIED));
        }
        return new QuerySnapshot(docs, changes);
    }

    /** Compares order-field values (as many as both have), each in its field's direction. */
    private static int compare(Object[] a, Object[] b, List<Object[]> order) {
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            int c = FirebaseFirestore.compare(a[i], b[i]);
            if (c != 0) return order.get(i)[1] == Direction.DESCENDING ? -c : c;
        }
        return 0;
    }
}
