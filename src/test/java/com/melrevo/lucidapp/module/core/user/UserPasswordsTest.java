/*
 * Checks how UserData stores passwords in the "com.user" preferences under key_PWD. Storing one
 * password twice must give two different entries, neither equal to its plain Base64 SHA-256. An
 * entry written in that plain digest form must still match, and checking it must rewrite the set
 * into a form that keeps matching.
 */
package com.melrevo.lucidapp.module.core.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserPasswordsTest {

    /**
     * Reads the same private preferences file, "com.user", that the test inspects directly.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.user", Context.MODE_PRIVATE);
    }

    /** Stored passwords are salted, so one password stored twice gives two entries, neither its plain digest. */
    @Test
    public void passwordsAreStoredSaltedAndOlderEntriesAreReplaced() throws Exception {
        // The plain, unsalted digest: SHA-256 of the UTF-8 bytes, Base64 without line breaks.
        String sha256 = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest("secret1".getBytes("UTF-8")), Base64.NO_WRAP);
        UserData.single().addPassword("secret1");
        UserData.single().addPassword("secret1");
        Set<String> stored = prefs().getStringSet("key_PWD", null);
        // Two entries for the same password means each store produced a different value.
        assertEquals(2, stored.size());
        assertFalse(stored.contains(sha256));
        assertTrue(UserData.single().containsPassword("secret1"));
        assertFalse(UserData.single().containsPassword("secret2"));

        // An entry in the older, unsalted form is still recognised, and replaced
        prefs().edit().putStringSet("key_PWD", Collections.singleton(sha256)).commit();
        assertTrue(UserData.single().containsPassword("secret1"));
        // The check at 356 must have replaced the old entry, so the set no longer equals the
        // plain-digest singleton; the next check shows the new entry still matches.
        assertNotEquals(Collections.singleton(sha256), prefs().getStringSet("key_PWD", null));
        assertTrue(UserData.single().containsPassword("secret1"));
    }
}
