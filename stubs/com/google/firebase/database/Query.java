// Stand-in for Firebase Realtime Database (Query): the server is not served by any registry here.
// A place in the in-memory tree of FirebaseDatabase that value listeners can watch.
package com.google.firebase.database;

public class Query {
    final FirebaseDatabase database;
    final String[] path;

    Query(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    /** All data is held in this process, so it is always in sync; nothing more to keep. */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }
}
