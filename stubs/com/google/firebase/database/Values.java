// Part of the Firebase Realtime Database stand-in (not served by any registry here): turns what
// the app writes into the stored form and stored data back into what the app reads, the way the
// server does. Stored: TreeMap nodes (keys in server order, no empty maps), whole numbers as Long,
// other numbers as Double, String, Boolean; lists as maps keyed "0", "1", ... Read back: maps as
// HashMap<String, Object>, a map keyed exactly 0..n-1 as ArrayList.
package com.google.firebase.database;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Values {
    private Values() {
    }

    static Object store(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Float || value instanceof Double) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) <= Long.MAX_VALUE) {
                return (long) d;
            }
            return d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        TreeMap<String, Object> node = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                putChild(node, String.valueOf(i), list.get(i));
            }
        } else {
            // An array, or an object with no public getters or fields, gets no children here and
            // so stores null, which deletes the place; Firebase refuses arrays with a
            // DatabaseException.
            for (Map.Entry<String, AccessibleObject> entry : readers(value.getClass()).entrySet()) {
                putChild(node, entry.getKey(), read(entry.getValue(), value));
            }
        }
        return node.isEmpty() ? null : node;
    }

    /** The stored node as the app reads it from getValue(). */
    static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        // Only keys running exactly "0", "1", ... make a list here; Firebase also reads a map as a
        // list when its keys are integers from 0 with more than half of them present, filling the
        // gaps with null.
        boolean isList = true;
        int index = 0;
        for (Object key : map.keySet()) {
            if (!String.valueOf(index++).equals(key)) {
                isList = false;
                break;
            }
        }
        if (isList) {
            List<Object> list = new ArrayList<>();
            for (Object child : map.values()) {
                list.add(plain(child));
            }
            return list;
        }
        HashMap<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            copy.put((String) entry.getKey(), plain(entry.getValue()));
        }
        return copy;
    }

    /** The stored node converted to the class asked for (a plain value, or an object with a no-argument constructor). */
    @SuppressWarnings("unchecked")
    static <T> T convert(Object node, Class<T> type) {
        if (node == null) {
            return null;
        }
        Object value = plain(node);
        if (type == Object.class || type.isInstance(value)) {
            return (T) value;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == Integer.class || type == int.class) {
                return (T) Integer.valueOf(n.intValue());
            }
            if (type == Long.class || type == long.class) {
                return (T) Long.valueOf(n.longValue());
            }
            if (type == Double.class || type == double.class) {
                return (T) Double.valueOf(n.doubleValue());
            }
            if (type == Float.class || type == float.class) {
                return (T) Float.valueOf(n.floatValue());
            }
        }
        if (type == boolean.class && value instanceof Boolean) {
            return (T) value;
        }
        if (!(node instanceof Map) || type.isPrimitive() || type.getName().startsWith("java.")) {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                    + " to " + type.getName());
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            Map<String, AccessibleObject> writers = writers(type);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                // Keys with no setter or field are skipped silently here; Firebase logs a warning
                // for each.
                AccessibleObject writer = writers.get((String) entry.getKey());
                if (writer instanceof Method) {
                    Method setter = (Method) writer;
                    setter.invoke(object, convert(entry.getValue(), setter.getParameterTypes()[0]));
                } else if (writer instanceof Field) {
                    Field field = (Field) writer;
                    field.set(object, convert(entry.getValue(), field.getType()));
                }
            }
            return object;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not convert to " + type.getName(), e);
        }
    }

    private static void putChild(TreeMap<String, Object> node, String key, Object child) {
        Object stored = store(child);
        if (stored != null) {
            node.put(key, stored);
        }
    }

    /** Public getters (getX/isX) and public fields, under their names or their @PropertyName. */
    private static Map<String, AccessibleObject> readers(Class<?> type) {
        Map<String, AccessibleObject> readers = new HashMap<>();
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                    || method.getDeclaringClass() == Object.class) {
                continue;
            }
            String property = name.startsWith("get") && name.length() > 3 ? name.substring(3)
                    : name.startsWith("is") && name.length() > 2 ? name.substring(2) : null;
            if (property != null) {
                readers.put(keyOf(method, decapitalize(property)), method);
            }
        }
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                readers.put(keyOf(field, field.getName()), field);
            }
        }
        return readers;
    }

    /** Public setters and public fields, under their names or the @PropertyName of the setter, getter or field. */
    private static Map<String, AccessibleObject> writers(Class<?> type) {
        Map<String, AccessibleObject> writers = new HashMap<>();
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 1
                    || !name.startsWith("set") || name.length() == 3) {
                continue;
            }
            String key = keyOf(method, null);
            if (key == null) {
                key = keyOfGetter(type, name.substring(3));
            }
            writers.put(key != null ? key : decapitalize(name.substring(3)), method);
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String key = keyOf(field, null);
                if (key == null && Modifier.isPublic(field.getModifiers())) {
                    key = field.getName();
                }
                if (key != null && !writers.containsKey(key)) {
                    field.setAccessible(true);
                    writers.put(key, field);
                }
            }
        }
        return writers;
    }

    private static String keyOfGetter(Class<?> type, String property) {
        for (String prefix : new String[] {"get", "is"}) {
            try {
                return keyOf(type.getMethod(prefix + property), null);
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    private static String keyOf(AccessibleObject member, String fallback) {
        PropertyName name = member.getAnnotation(PropertyName.class);
        return name != null ? name.value() : fallback;
    }

    private static Object read(AccessibleObject reader, Object object) {
        try {
            return reader instanceof Method ? ((Method) reader).invoke(object) : ((Field) reader).get(object);
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not read " + reader + " of " + object.getClass().getName(), e);
        }
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
