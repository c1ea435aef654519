// Stand-in for Firebase App Indexing (Indexables): the index service is not served by any
// registry here. Starts the builders of index entries.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

public final class Indexables {
    private Indexables() {
    }

    public static Indexable.Builder newSimple() {
        return new Indexable.Builder();
    }
}
