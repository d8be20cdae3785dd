/*
 * Coordinates the signed-in user between Firebase Auth, the Firebase users node and a Realm copy.
 * One eagerly created instance holds a default Realm and the users reference. Reads go to Realm by
 * the Firebase uid and fall back to a new, unsaved User, and every lookup rewrites the loggedIn
 * flag to match the current Firebase session. updateStoredUser writes to users/<id> and into
 * Realm, while login reads the remote record and creates it when it is absent.
 */
package com.melrevo.lucidapp.module.core.user;

import android.support.annotation.NonNull;

import com.common.utils.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melrevo.lucidapp.module.core.network.NetworkManager;

import io.realm.Realm;

public class UserManager {

    private FirebaseAuth mFirebaseAuth;
    private FirebaseDatabase mFirebaseDatabase;
    private Realm mRealm;
    private DatabaseReference mUserDatabase;

    /**
     * Built when the class loads, so Realm, FirebaseAuth and FirebaseDatabase must already be
     * initialized the first time UserManager is touched.
     */
    private static UserManager sUserManager = new UserManager();

    private UserManager() {
        mRealm = Realm.getDefaultInstance();
        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mUserDatabase = mFirebaseDatabase.getReference().child("users");
    }

    public static UserManager single() {
        return sUserManager;
    }

    public void updateStoredUser(User storedUser) {
        saveToFirebaseDatabase(storedUser);
        saveToRealmDatabase(storedUser);
    }

    public User getCurrentUser() {
        String userId = getCurrentUserId();
        return getUserById(userId);
    }

    /**
     * Queries Realm on the field name mUserId. A user absent from Realm comes back as a plain
     * unmanaged object carrying only the id, and nothing is saved here.
     */
    private User getUserById(String userId) {
        User localStoredUser = mRealm.where(User.class).equalTo("mUserId", userId).findFirst();
        if (localStoredUser == null) {
            // Here we create a new user object and assign the UID if there is no data in the database
                localStoredUser = new User();
                localStoredUser.setUserId(userId);
        }

        syncLoggedInState(localStoredUser);
        return localStoredUser;
    }

    private void syncLoggedInState(User localStoredUser) {
        // Sync the logged in status of the stored user to the currently firebase user
        mRealm.beginTransaction();
        // A user counts as logged in only when its id is real and equals the current session's
        // uid. With no session the current id is the sentinel, so every user is marked logged out.
        localStoredUser.setLoggedIn
                (localStoredUser.isUserIdSet() && localStoredUser.getUserId().equals(getCurrentUserId()));
        mRealm.commitTransaction();
    }

    private String getCurrentUserId() {
        String userId = User.USER_ID_NOT_SET;
        FirebaseUser firebaseUser = mFirebaseAuth.getCurrentUser();
        if (firebaseUser != null) {
            userId = firebaseUser.getUid();
        }
        return userId;
    }

    public void onLoginFirebaseUser(FirebaseUser currentUser, NetworkManager.NetworkListener networkListener) {
        String userId = currentUser.getUid();
        final User loggedInUser = getUserById(userId);
        getUserFromFirebaseDatabase(loggedInUser, networkListener);
    }

    public User onNewFirebaseUser(FirebaseUser currentUser, User user) {

        user.fromFireBaseUser(currentUser);
        updateStoredUser(user);
        syncLoggedInState(user);

        return user;
    }

    public void syncCurrentUserToFirebase() {
        updateStoredUser(getCurrentUser());
    }

    /**
     * Remote records carry no id because getUserId is excluded, so a found record gets the
     * Firebase uid copied onto it before Realm saves it by primary key. A missing or unreadable
     * record is uploaded from the local user instead, and the caller hears back only through
     * networkListener, after the single read completes.
     */
    private void getUserFromFirebaseDatabase(final User user, final NetworkManager.NetworkListener networkListener) {
        final DatabaseReference usersDatabase = mUserDatabase.child(user.getUserId());
        usersDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Get the user object from firebase, if it can be read
                User firebaseStoredUser = null;
                try {
                    // A snapshot that cannot be converted to User is handled the same way as a
                    // missing record.
                    firebaseStoredUser = dataSnapshot.getValue(User.class);
                } catch (Exception e) {
                }

                // If the user doesn't exist in firebase db, save it
                if (firebaseStoredUser == null) {
                    //Save it to the firebase database
                    usersDatabase.setValue(user).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                Logger.d(UserManager.class, "saveToFirebaseDatabase: success");
                                // Even a successful first upload reaches the listener as a null
                                // user paired with a Throwable carrying a message, so callers see
                                // it on their error path.
                                networkListener.onResult(null, new Throwable("Sync Remote Profile Succeed,\n   Please Login again."));
                            } else {
                                Logger.d(UserManager.class, task.getException());
                                networkListener.onResult(null, task.getException());
                            }
                        }
                    });
                } else {
                    // If its already in the remote database, set the UID to that of our firebase
                    firebaseStoredUser.setUserId(user.getUserId());
                    // Update THe data in the local database to arrange data properly
                    saveToRealmDatabase(firebaseStoredUser);
                    // Call the listener, the user found in the remote db exists
                    networkListener.onResult(firebaseStoredUser, null);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read is passed on as an exception with a null user.
                networkListener.onResult(null, databaseError.toException());
            }
        });
    }

    private void saveToFirebaseDatabase(User user) {
        saveToFirebaseDatabase(user, null);
    }

    /**
     * The write completes after this method returns; the optional listener runs after the log
     * line, on both success and failure.
     */
    public void saveToFirebaseDatabase(User user, OnCompleteListener<Void> listener) {
        // Set the value in the firebase db
        mUserDatabase.child(user.getUserId()).setValue(user).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Logger.d(UserManager.class, "saveToFirebaseDatabase: success");
                } else {
                    Logger.d(UserManager.class, task.getException());
                }
                if (listener != null) {
                    listener.onComplete(task);
                }
            }
        });
    }

    private void saveToRealmDatabase(User user) {
        // Here we save the data to the local (realm) database
        mRealm.beginTransaction();
        // Inserts or replaces the row by the primary key mUserId, so every user holding the
        // sentinel id shares one row.
        mRealm.copyToRealmOrUpdate(user);
        mRealm.commitTransaction();
    }

    /**
     * Only ends the Firebase session; the Realm copy stays, and the next lookup marks it logged
     * out.
     */
    public void logOut() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.signOut();
    }

    public DatabaseReference getUserDatabase() {
        return mUserDatabase;
    }

    public DatabaseReference getCurrentUserDatabase(){
        // Goes through getCurrentUser, so it also rewrites the loggedIn flag in a Realm
        // transaction; with no session the child is users/not_set.
        String localUserId = UserManager.single().getCurrentUser().getUserId();
        return UserManager.single().getUserDatabase().child(localUserId);
    }

    public void setCurrentUserUsername(String username){

        // Get Logged in User
        User currentUser = UserManager.single().getCurrentUser();
        // The transaction persists the rename only when getCurrentUser returned a managed Realm
        // object; a fallback new User is changed in memory only.
        mRealm.beginTransaction();
        currentUser.setDisplayName(username);
        mRealm.commitTransaction();
    }
}
