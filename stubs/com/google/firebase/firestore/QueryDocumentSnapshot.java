// A working in-memory replacement of Cloud Firestore for this project (stubs/): a document found by
// a query, so it always exists; toObject fills a class's fields of the same names.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> data) { super(reference, data); }

    /** A new instance made with the class's no-argument constructor, each field set from the field of its name. */
    public <T> T toObject(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Map.Entry<String, Object> e : getData().entrySet()) {
                for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                    try {
                        Field f = c.getDeclaredField(e.getKey());
                        if (Modifier.isStatic(f.getModifiers())) break;
                        f.setAccessible(true);
                        f.set(object, convert(e.getValue(), f.getType()));
                        break;
                    } catch (NoSuchFieldException ignored) {
                        // looked up in the superclass next
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not map " + getId() + " to " + type.getName(), e);
        }
    }

    private static Object convert(Object v, Class<?> type) {
        if (!(v instanceof Number)) return v;
        Number n = (Number) v;
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        if (type == float.class || type == Float.class) return n.floatValue();
        return v;
    }
}
