// Stand-in for Firebase Realtime Database (no registry serves it): server and client in one. The
// whole tree is one JSON file, firebase/database.json in the app's files dir unless the system
// property firebase.database.file names another, read on every access and written on every change,
// so that data ("Posts", "Firmware/V1", ...) can be put there before a run.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(java.util.Collections.<String>emptyList());
    }
}
