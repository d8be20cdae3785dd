/*
 * Keeps per-user app state in one private SharedPreferences file behind a lazily created singleton
 * built from the application context: launch count, how-to flag, email, display name, photo path,
 * current user id and a set of password digests. Each setter writes through the one shared editor
 * and commits at once. Sign-in is judged only by a non-empty stored email; logOut clears the email
 * and the password set, while resetSettings wipes every key.
 */
package com.melrevo.lucidapp.module.core.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.common.App;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class UserData {
    private static final String PREFERENCES_NAME_USER = "com.user";

    private static final String PREF_SHOW_HOW_TO = "pref_show_how_to_";
    private static final String PREF_LAUNCH_COUNT = "pref_lounch_count";
    private static final String KEY_EMAIL = "key_email";
    private static final String KEY_PWD = "key_PWD";
    private static final String KEY_PHOTO_URL = "KEY_PHOTO_URL";
    private static final String KEY_DISPLAY_NAME = "KEY_DISPLAY_NAME";
    private static final String KEY_LOGIN_USERNAME = "key_login_username";
    private static final String KEY_USER_ID = "userId";
    private static final String SALTED_PREFIX = "pbkdf2$";
    private static final int PBKDF2_ITERATIONS = 10000;


    private static UserData sUserData;
    private SharedPreferences mPrefs;
    private SharedPreferences.Editor mEditor;
    private Resources mResources;

    private UserData(Context context) {
        mPrefs = context.getSharedPreferences(PREFERENCES_NAME_USER, Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();
        mResources = context.getResources();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized UserData single() {
        if (sUserData == null) {
            sUserData = new UserData(App.single());
        }
        return sUserData;
    }

    /**
     * Relies on incLaunchCount having run for this launch; with the default count of 0 a fresh
     * install reports false until then.
     */
    public boolean isFirstStart() {
        return getAppLaunchCount() == 1;
    }

    public boolean isShowHowTo() {
        return mPrefs.getBoolean(PREF_SHOW_HOW_TO, true);
    }

    public void setShowHowTo(boolean show) {
        mEditor.putBoolean(PREF_SHOW_HOW_TO, show);
        mEditor.commit();
    }

    public int getAppLaunchCount() {
        return  mPrefs.getInt(PREF_LAUNCH_COUNT, 0);
    }

    public void setAppLaunchCount(int count) {
        mEditor.putInt(PREF_LAUNCH_COUNT, count);
        mEditor.commit();
    }

    public void incLaunchCount() {
        setAppLaunchCount(getAppLaunchCount() + 1);
    }

    public boolean isSignedIn() {
        return !TextUtils.isEmpty(getEmail());
    }

    public void logOut() {
        setEmail(null);
        clearPasswords();
    }

    public void resetSettings() {
        mEditor.clear();
        mEditor.commit();
    }

    /**
     * True only when the count is exactly 5; every later launch returns false again.
     */
    public boolean needShowRateDialog() {
        return getAppLaunchCount() == 5;
    }

    /**
     * Checks the salted entries first. A match on an older entry, the raw value or its unsalted
     * digest, replaces that entry with a salted digest before returning true.
     */
    public boolean containsPassword(String pwd) {
        // With no stored set the empty default makes every lookup miss, so the method returns
        // false. The set read here is not modified; the upgrade path below copies it first.
        Set<String> pwds = mPrefs.getStringSet(KEY_PWD, new HashSet<String>());
        for (String entry : pwds) {
            // Passing the stored entry makes digestPassword reuse that entry's salt, so the same
            // password gives the identical string and equals can compare them.
            if (entry.startsWith(SALTED_PREFIX) && entry.equals(digestPassword(pwd, entry))) {
                return true;
            }
        }
        String digest = digestPassword(pwd);
        // The unsalted digest is checked before the raw text, and only one old entry is replaced
        // per call.
        String old = pwds.contains(digest) ? digest : pwds.contains(pwd) ? pwd : null;
        if (old != null) {
            // Older entries hold the password itself or its unsalted digest; replace them
            Set<String> updated = new HashSet<String>(pwds);
            updated.remove(old);
            // A null entry means a fresh random salt, so the replacement differs from every
            // earlier stored string.
            updated.add(digestPassword(pwd, null));
            mEditor.putStringSet(KEY_PWD, updated);
            mEditor.commit();
            return true;
        }
        return false;
    }

    public void addPassword(String pwd) {
        // Copy the stored set, since the instance returned by the preferences must not be modified
        Set<String> pwds = new HashSet<String>(mPrefs.getStringSet(KEY_PWD, new HashSet<String>()));
        // Each call draws a new random salt, so adding the same password twice stores two
        // different entries, and containsPassword matches either.
        pwds.add(digestPassword(pwd, null));
        mEditor.putStringSet(KEY_PWD, pwds);
        mEditor.commit();
    }

    public void clearPasswords() {
        mEditor.remove(KEY_PWD);
        mEditor.commit();
    }

    /**
     * The older, unsalted form, kept to recognise stored entries: Base64 of SHA-256 over the UTF-8
     * bytes, without line breaks. For example, 32 digest bytes become a 44-character string. Null
     * in gives null out. Java requires both SHA-256 and UTF-8, so the catch is not expected to run.
     */
    private static String digestPassword(String pwd) {
        if (pwd == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(pwd.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * PBKDF2 (HMAC-SHA1, PBKDF2_ITERATIONS rounds) over the password with a random 16-byte salt, or
     * with the salt of the given stored entry, as "pbkdf2$" + Base64 salt + "$" + Base64 key.
     */
    private static String digestPassword(String pwd, String saltedEntry) {
        if (pwd == null) {
            return null;
        }
        byte[] salt = new byte[16];
        // A stored entry of the form pbkdf2$salt$key splits on the dollar sign into exactly three
        // parts; any other shape, including null or an unsalted digest, gets a new random salt.
        String[] parts = saltedEntry == null ? new String[0] : saltedEntry.split("\\$");
        if (parts.length == 3) {
            salt = Base64.decode(parts[1], Base64.NO_WRAP);
        } else {
            new SecureRandom().nextBytes(salt);
        }
        try {
            // 256 is the derived key length in bits, so the key part is 32 bytes, which encodes to
            // 44 Base64 characters; the 16-byte salt encodes to 24.
            PBEKeySpec spec = new PBEKeySpec(pwd.toCharArray(), salt, PBKDF2_ITERATIONS, 256);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return SALTED_PREFIX + Base64.encodeToString(salt, Base64.NO_WRAP) + "$" + Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setPhotoUrl(Uri uri) {
        // Only the path of the Uri is kept, so scheme and host are dropped; null stores an empty
        // string.
        mEditor.putString(KEY_PHOTO_URL, uri != null ? uri.getPath() : "");
        mEditor.commit();
    }

    public void setDisplayName(String name) {
        mEditor.putString(KEY_DISPLAY_NAME, name);
        mEditor.commit();
    }

    public void setEmail(String email) {
        mEditor.putString(KEY_EMAIL, email);
        mEditor.commit();
    }

    /**
     * Uri.EMPTY is returned when no photo path was ever saved.
     */
    public Uri getPhotoUrl() {
        Uri uri = Uri.EMPTY;
        String photoUrl = mPrefs.getString(KEY_PHOTO_URL, null);
        if (photoUrl != null) {
            uri = Uri.parse(photoUrl);
        }
        return uri;
    }

    public String getDisplayName() {
        return mPrefs.getString(KEY_DISPLAY_NAME, "");
    }

    public String getEmail() {
        return mPrefs.getString(KEY_EMAIL, "");
    }

    public void setCurrentUserId(String id) {
        mEditor.putString(KEY_USER_ID, id);
        mEditor.commit();
    }

    public String getCurrentUserId() {
        return mPrefs.getString(KEY_USER_ID, "");
    }

}
