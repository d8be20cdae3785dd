/*
 * User profile that is both a Realm object keyed by mUserId and a Firebase database value. The
 * PropertyName annotations map the profile fields to remote keys, while Exclude keeps the id, the
 * login flag and the managed state out of the remote record. A new instance starts with the
 * not_set sentinel id, and fromFireBaseUser copies email, photo URL and uid from a FirebaseUser
 * inside a default-Realm transaction.
 */
package com.melrevo.lucidapp.module.core.user;

import android.text.TextUtils;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class User extends RealmObject {
    /**
     * Sentinel id for a user with no Firebase account; isUserIdSet treats it like an empty id.
     */
    public static String USER_ID_NOT_SET = "not_set";

    private String mDisplayName;
    private String mEmail;
    private String mPhotoUrl;
    private String mBackgroundUrl;
    @PrimaryKey
    private String mUserId;
    private boolean mIsLoggedIn;

    public User() {
        mUserId = USER_ID_NOT_SET;
    }

    /**
     * A null FirebaseUser leaves the object untouched; a missing photo URL is stored as an empty
     * string rather than null.
     */
    public void fromFireBaseUser(FirebaseUser fireBaseUser) {
        if (fireBaseUser != null) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            setEmail(fireBaseUser.getEmail());
            setPhotoUrl(fireBaseUser.getPhotoUrl() == null ? "" : fireBaseUser.getPhotoUrl().toString());
            setUserId(fireBaseUser.getUid());
            realm.commitTransaction();
            realm.close();
        }
    }

    @Exclude
    public String getUserId() {
        return mUserId;
    }

    @Exclude
    public void setUserId(String userId) {
        mUserId = userId;
    }

    @PropertyName("username")
    public String getDisplayName() {
        return mDisplayName;
    }

    @PropertyName("username")
    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    @PropertyName("email")
    public String getEmail() {
        return mEmail;
    }

    @PropertyName("email")
    public void setEmail(String email) {
        mEmail = email;
    }

    @PropertyName("photoUrl")
    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    @PropertyName("photoUrl")
    public void setPhotoUrl(String photoUrl) {
        mPhotoUrl = photoUrl;
    }

    @PropertyName("backgroundUrl")
    public String getBackgroundUrl() {
        return mBackgroundUrl;
    }

    @PropertyName("backgroundUrl")
    public void setBackgroundUrl(String backgroundUrl) {
        mBackgroundUrl = backgroundUrl;
    }

    @Exclude
    public boolean isLoggedIn() {
        return mIsLoggedIn;
    }

    @Exclude
    public void setLoggedIn(boolean loggedIn) {
        mIsLoggedIn = loggedIn;
    }

    @Exclude
    @Override
    public boolean isManaged() {
        return super.isManaged();
    }

    /**
     * True only for a real id: null, empty or the not_set sentinel all count as unset.
     */
    @Exclude
    public boolean isUserIdSet() {
        return !TextUtils.isEmpty(mUserId) && !USER_ID_NOT_SET.equals(mUserId);
    }
}
