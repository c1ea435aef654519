// Stand-in for Firebase Realtime Database (FirebaseDatabase): the server is not served by any
// registry here, so this is a small working replacement. One in-memory tree shared by the process;
// every write builds a new tree (nodes are never changed once built), so a snapshot handed out
// stays as it was. Value listeners fire on the main looper with the current value after they are
// added, then after every write that changes the value at their path, until they are removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    /** Keys in the server's order: keys that are 32-bit integers first, by value, then the rest as text. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a);
            Integer y = asInt(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null) {
                return -1;
            }
            if (y != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    /** Hook for tests: empties the tree and drops every listener, as a fresh server and process would. */
    public static void resetForTests() {
        FirebaseDatabase db = getInstance();
        synchronized (db) {
            db.root = null;
            db.registrations.clear();
        }
    }

    synchronized void addListener(String[] path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        post(registration, get(root, path, 0));
    }

    /** Drops one registration of the listener at the path; nothing more reaches it from then on. */
    synchronized void removeListener(String[] path, ValueEventListener listener) {
        for (Registration registration : registrations) {
            if (registration.listener == listener && Arrays.equals(registration.path, path)) {
                registrations.remove(registration);
                return;
            }
        }
    }

    /** Hook for tests: how many value listeners watch the place of the query or a place below it. */
    public static synchronized int listenersForTests(Query query) {
        int count = 0;
        for (Registration registration : getInstance().registrations) {
            if (registration.path.length >= query.path.length
                    && Arrays.equals(Arrays.copyOf(registration.path, query.path.length), query.path)) {
                count++;
            }
        }
        return count;
    }

    private synchronized boolean registered(Registration registration) {
        return registrations.contains(registration);
    }

    /** Applies the writes (path relative to the root, value already in stored form) as one change. */
    void write(Map<String[], Object> writes) {
        synchronized (this) {
            Object before = root;
            Object after = root;
            for (Map.Entry<String[], Object> entry : writes.entrySet()) {
                after = put(after, entry.getKey(), 0, entry.getValue());
            }
            root = after;
            for (Registration registration : registrations) {
                Object old = get(before, registration.path, 0);
                Object now = get(after, registration.path, 0);
                if (!Objects.equals(old, now)) {
                    post(registration, now);
                }
            }
        }
    }

    private void post(final Registration registration, Object value) {
        String[] path = registration.path;
        final DataSnapshot snapshot = new DataSnapshot(path.length == 0 ? null : path[path.length - 1], value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (registered(registration)) {
                    registration.listener.onDataChange(snapshot);
                }
            }
        });
    }

    private static Object get(Object node, String[] path, int index) {
        if (node == null || index == path.length) {
            return node;
        }
        if (!(node instanceof Map)) {
            return null;
        }
        return get(((Map<?, ?>) node).get(path[index]), path, index + 1);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] path, int index, Object value) {
        if (index == path.length) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof TreeMap
                ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<String, Object>(KEY_ORDER);
        Object child = put(copy.get(path[index]), path, index + 1, value);
        if (child == null) {
            copy.remove(path[index]);
        } else {
            copy.put(path[index], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static Integer asInt(String key) {
        if (key.isEmpty() || key.length() > 11 || (key.length() > 1 && key.charAt(0) == '0')) {
            return null;
        }
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static final class Registration {
        final String[] path;
        final ValueEventListener listener;

        Registration(String[] path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
