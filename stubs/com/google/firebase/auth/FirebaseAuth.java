// Stand-in for Firebase Auth (no registry serves it): server and client in one. Accounts (email and
// password, anonymous, Facebook) are kept in firebase/accounts.json in the app's files dir unless
// the system property firebase.auth.file names another file; the signed-in account's uid is kept
// in firebase/auth_session.json in the app's files dir, so it survives a restart of the app.
// Results come as completed Tasks (listeners run on the main thread); failures carry a message that
// says why.
package com.google.firebase.auth;

import com.facebook.FacebookStandIn;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseStandIn;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final String NO_USER = "There is no user record corresponding to this identifier. The user may have been deleted.";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * The session and accounts are read from their files on each call, so a change made to them
     * between calls shows up at once.
     */
    public synchronized FirebaseUser getCurrentUser() {
        try {
            Object session = FirebaseStandIn.readJson(sessionFile());
            String uid = session instanceof Map ? (String) ((Map<?, ?>) session).get("uid") : null;
            Map<String, Object> account = uid == null ? null : accounts().get(uid);
            return account == null ? null : toUser(uid, account);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The email is not checked, so a null or badly formed address is accepted here, while Firebase
     * throws on a null or empty one and rejects a badly formed one.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        try {
            Map<String, Map<String, Object>> accounts = accounts();
            if (findByEmail(accounts, email) != null) {
                return failure("The email address is already in use by another account.");
            }
            if (password == null || password.length() < 6) {
                return failure("The given password is invalid. [ Password should be at least 6 characters ]");
            }
            String uid = newUid();
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("email", email);
            account.put("passwordHash", hash(uid, password));
            return signIn(accounts, uid, account);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        try {
            Map<String, Map<String, Object>> accounts = accounts();
            String uid = findByEmail(accounts, email);
            if (uid == null) {
                return failure(NO_USER);
            }
            if (!hash(uid, password).equals(accounts.get(uid).get("passwordHash"))) {
                return failure("The password is invalid or the user does not have a password.");
            }
            return signIn(accounts, uid, accounts.get(uid));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Each call makes a new anonymous account, even when an anonymous user is already signed in,
     * unlike Firebase, which returns that user.
     */
    public synchronized Task<AuthResult> signInAnonymously() {
        try {
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("anonymous", true);
            return signIn(accounts(), newUid(), account);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** One account for each Facebook user the token was issued to, made at its first sign-in. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Only Facebook credentials are understood here, so a credential from any other provider
        // fails as malformed.
        Map<String, String> facebookUser = FacebookAuthProvider.PROVIDER_ID.equals(credential.mProvider)
                ? FacebookStandIn.user(credential.mToken) : null;
        if (facebookUser == null) {
            return failure("The supplied auth credential is malformed or has expired.");
        }
        try {
            Map<String, Map<String, Object>> accounts = accounts();
            for (Map.Entry<String, Map<String, Object>> entry : accounts.entrySet()) {
                if (facebookUser.get("id").equals(entry.getValue().get("facebookId"))) {
                    return signIn(accounts, entry.getKey(), entry.getValue());
                }
            }
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("facebookId", facebookUser.get("id"));
            account.put("email", facebookUser.get("email"));
            account.put("displayName", facebookUser.get("name"));
            account.put("photoUrl", facebookUser.get("picture"));
            return signIn(accounts, newUid(), account);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Nothing is mailed: the request only succeeds when an account has the email. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        try {
            return findByEmail(accounts(), email) == null ? Tasks.<Void>forException(new Exception(NO_USER)) : Tasks.<Void>forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public synchronized void signOut() {
        sessionFile().delete();
    }

    private Task<AuthResult> signIn(Map<String, Map<String, Object>> accounts, String uid, Map<String, Object> account)
            throws IOException {
        accounts.put(uid, account);
        FirebaseStandIn.writeJson(accountsFile(), accounts);
        FirebaseStandIn.writeJson(sessionFile(), Collections.singletonMap("uid", uid));
        return Tasks.forResult(new AuthResult());
    }

    private static FirebaseUser toUser(String uid, Map<String, Object> account) {
        return new FirebaseUser(uid, (String) account.get("email"), (String) account.get("displayName"),
                (String) account.get("photoUrl"));
    }

    private static String findByEmail(Map<String, Map<String, Object>> accounts, String email) {
        for (Map.Entry<String, Map<String, Object>> entry : accounts.entrySet()) {
            Object accountEmail = entry.getValue().get("email");
            if (email != null && accountEmail != null
                    && email.trim().equalsIgnoreCase((String) accountEmail)) {
                return entry.getKey();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> accounts() throws IOException {
        Object accounts = FirebaseStandIn.readJson(accountsFile());
        return accounts instanceof Map ? (Map<String, Map<String, Object>>) accounts : new LinkedHashMap<String, Map<String, Object>>();
    }

    private static File accountsFile() {
        return FirebaseStandIn.file("firebase.auth.file", "firebase/accounts.json");
    }

    private static File sessionFile() {
        return new File(FirebaseStandIn.context().getFilesDir(), "firebase/auth_session.json");
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }

    private static String hash(String uid, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((uid + ":" + password).getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> Task<T> failure(String message) {
        return Tasks.forException(new Exception(message));
    }
}
