// Stand-in for Firebase App Indexing (FirebaseAppIndex): the index service is not served by any
// registry here. update() keeps what it is given (an entry replaces the one of the same name);
// a test reads the index with the hook getIndexed().
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAppIndex {
    private static FirebaseAppIndex instance;

    private final Map<String, Indexable> indexed = new LinkedHashMap<>();

    private FirebaseAppIndex() {
    }

    public static synchronized FirebaseAppIndex getInstance() {
        if (instance == null) {
            instance = new FirebaseAppIndex();
        }
        return instance;
    }

    public Task<Void> update(Indexable... indexables) {
        synchronized (indexed) {
            for (Indexable indexable : indexables) {
                indexed.put(indexable.getName(), indexable);
            }
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /** Hook for tests: what is in the index, in the order it was first given. */
    public List<Indexable> getIndexed() {
        synchronized (indexed) {
            return new ArrayList<>(indexed.values());
        }
    }
}
