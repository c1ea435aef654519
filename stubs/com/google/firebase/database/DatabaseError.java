// Stand-in for Firebase Realtime Database (DatabaseError): not served by any registry here.
// The in-memory tree refuses no read, so nothing creates one; listeners still take it as a type.
package com.google.firebase.database;

public class DatabaseError {
    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
