// Stand-in for Firebase Realtime Database (DataSnapshot): the server is not served by any
// registry here. The value at one place of the in-memory tree as it was when the event was made.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    /** The last part of the path; null at the root. */
    public String getKey() {
        return key;
    }

    /** Maps as HashMap<String, Object>, whole numbers as Long, lists (keys 0..n-1) as ArrayList; null when absent. */
    public Object getValue() {
        return Values.plain(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return Values.convert(node, valueType);
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    /** The children in the server's key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
