// A working in-memory replacement of Cloud Firestore for this project (stubs/): values that a write
// works out from the field's stored value.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Each value is worked out at once inside the local write, so serverTimestamp stores the device
 * clock's Timestamp.now(), whereas in Firestore the server fills in that time.
 */
public abstract class FieldValue {
    /** Stands for "remove this field" once resolved. */
    static final Object DELETE = new Object();

    abstract Object apply(Object existing);

    private static List<Object> list(Object existing) {
        return existing instanceof List ? new ArrayList<>((List<?>) existing) : new ArrayList<>();
    }

    public static FieldValue delete() {
        return new FieldValue() { Object apply(Object existing) { return DELETE; } };
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue() { Object apply(Object existing) { return Timestamp.now(); } };
    }

    public static FieldValue increment(long l) {
        return new FieldValue() {
            Object apply(Object existing) {
                if (existing instanceof Long) return (Long) existing + l;
                if (existing instanceof Double) return (Double) existing + l;
                return l;
            }
        };
    }

    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue() {
            Object apply(Object existing) {
                List<Object> result = list(existing);
                for (Object e : (List<?>) FirebaseFirestore.normalize(elements)) if (!result.contains(e)) result.add(e);
                return result;
            }
        };
    }

    public static FieldValue arrayRemove(Object... elements) {
        return new FieldValue() {
            Object apply(Object existing) {
                List<Object> result = list(existing);
                result.removeAll((List<?>) FirebaseFirestore.normalize(elements));
                return result;
            }
        };
    }
}
