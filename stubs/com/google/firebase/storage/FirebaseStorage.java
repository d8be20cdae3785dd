// Stand-in for Firebase Storage (no registry serves it): server and client in one. Objects are
// files under firebase/storage in the app's files dir unless the system property
// firebase.storage.dir names another folder; StorageServer serves them over http on 127.0.0.1.
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
