// Stand-in for Firebase Auth (no registry serves it): the signed-in account.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String mUid;
    private final String mEmail;
    private final String mDisplayName;
    private final String mPhotoUrl;

    FirebaseUser(String uid, String email, String displayName, String photoUrl) {
        mUid = uid;
        mEmail = email;
        mDisplayName = displayName;
        mPhotoUrl = photoUrl;
    }

    public String getUid() {
        return mUid;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Uri getPhotoUrl() {
        return mPhotoUrl == null ? null : Uri.parse(mPhotoUrl);
    }
}
