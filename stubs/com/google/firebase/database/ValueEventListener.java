// Stand-in for Firebase Realtime Database (no registry serves it): receives a read of the tree on
// the main thread.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
