// Stand-in for Firebase Realtime Database (DatabaseReference): the server is not served by any
// registry here. Writes go into the in-memory tree of FirebaseDatabase; values are stored the way
// the server keeps them (see Values).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String[] path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, join(path, pathString));
    }

    public Task<Void> setValue(Object value) {
        Map<String[], Object> writes = new LinkedHashMap<>();
        writes.put(path, Values.store(value));
        return write(writes);
    }

    /** Each key is a path below this place ('/' between parts); all are written as one change. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String[], Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            writes.put(join(path, entry.getKey()), Values.store(entry.getValue()));
        }
        return write(writes);
    }

    private Task<Void> write(Map<String[], Object> writes) {
        database.write(writes);
        // Done at once here; Firebase completes the task only when the server confirms the write.
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    private static String[] join(String[] base, String pathString) {
        List<String> parts = new ArrayList<>(Arrays.asList(base));
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }
}
