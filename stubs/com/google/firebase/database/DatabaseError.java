// Stand-in for Firebase Realtime Database (no registry serves it): why a read could not be served
// (here: the tree's file could not be read).
package com.google.firebase.database;

public class DatabaseError {
    private final Exception mCause;

    DatabaseError(Exception cause) {
        mCause = cause;
    }

    public String getMessage() {
        return mCause.getMessage();
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + getMessage(), mCause);
    }
}
