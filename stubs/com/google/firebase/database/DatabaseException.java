// Stand-in for Firebase Realtime Database (DatabaseException): not served by any registry here.
// Thrown when a value cannot be stored or converted to the class asked for.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
