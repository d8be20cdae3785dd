/*
 * Runs the sign-in flows through activities as a user would: splash permissions, the video sign-in
 * screen, email sign-in, sign-up validation and success, guest, Facebook, password reset, and a
 * second start while signed in. Most tests begin at StartApp.follow(null) and act through
 * StartApp.click and StartApp.type. Success is judged by StartApp.followOn reaching HostActivity
 * and by the state of UserManager's current user and FirebaseAuth. Refusals are judged by the
 * latest toast and by the fact that no activity starts, the screen does not finish and nobody is
 * signed in. Tests that need an existing account first create one with signUp and, where needed,
 * log out.
 */
package com.melrevo.lucidapp.module.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.StartApp;
import com.melrevo.lucidapp.module.core.WebViewActivity;
import com.melrevo.lucidapp.module.core.network.NetworkManager;
import com.melrevo.lucidapp.module.core.user.User;
import com.melrevo.lucidapp.module.core.user.UserManager;
import com.melrevo.lucidapp.module.main.HostActivity;
import com.melrevo.lucidapp.module.splash.SplashActivity;
import com.yqritc.scalablevideoview.ScalableVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in jobs as a user runs them from the launcher (StartApp.follow): splash, the sign-in
 * screen, email sign-in, sign-up, guest, Facebook, password reset, and a second start when signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static final String EMAIL = "known@example.com";
    /**
     * The password signUp uses, so the known account signs in with it.
     */
    private static final String PASSWORD = "secret1";

    @Test
    public void splashAsksForEachPermissionInTurnThenOpensTheSignInScreen() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The three permissions must be requested one at a time, in this order, each as a
        // single-item request.
        for (String permission : new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            idle();
            assertArrayEquals(new String[]{permission}, shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            // Granting alone is not enough; pausing and resuming makes splash check again and ask
            // for the next permission.
            splash.pause().resume();
        }
        idle();
        // With every permission granted, splash does not finish at once; it moves on only after
        // 500 ms of looper time.
        assertFalse(splash.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void signInScreenLoopsTheLaunchVideoAndOpensEmailSignInAndSignUp() throws Exception {
        LoginActivity login = (LoginActivity) StartApp.follow(null);
        // The player is a private field of ScalableVideoView, read by reflection to check its
        // state and looping.
        Field player = ScalableVideoView.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        MediaPlayer video = (MediaPlayer) player.get(login.findViewById(R.id.video_view));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(video).getState());
        assertTrue(video.isLooping());

        StartApp.click(login, R.id.signin_email);
        assertTrue(login.getCurrentFragment() instanceof EmailLoginFragment);
        // Back from email sign-in must return to the LoginFragment, and idle() lets the fragment
        // change finish.
        login.onBackPressed();
        idle();
        assertTrue(login.getCurrentFragment() instanceof LoginFragment);
        StartApp.click(login, R.id.signup_email);
        assertTrue(login.getCurrentFragment() instanceof EmailSignupFragment);
    }

    @Test
    public void emailSignInLetsAKnownAccountInOnly() throws Exception {
        signUp(EMAIL, "Known User");
        // Logging out after sign-up leaves the account known but makes follow open the sign-in
        // screen.
        UserManager.single().logOut();
        LoginActivity login = (LoginActivity) StartApp.follow(null);
        StartApp.click(login, R.id.signin_email);

        signInRefused(login, "", PASSWORD, "Invalid email");
        signInRefused(login, "known@", PASSWORD, "Invalid email");
        signInRefused(login, EMAIL, "  ", "Please input your password");
        // A null message accepts any toast text; the wrong password and the unknown email are
        // checked only as refusals.
        signInRefused(login, EMAIL, "secret2", null);
        signInRefused(login, "nobody@example.com", PASSWORD, null);

        // Spaces around the email are accepted for sign-in.
        StartApp.type(login, R.id.email, " " + EMAIL + " ");
        StartApp.type(login, R.id.password, PASSWORD);
        StartApp.click(login, R.id.login);
        assertTrue(StartApp.followOn(null) instanceof HostActivity);
        User user = UserManager.single().getCurrentUser();
        assertTrue(user.isLoggedIn());
        assertEquals("Known User", user.getDisplayName());
    }

    @Test
    public void signUpChecksEachFieldThenCreatesTheAccountAndShowsTheTerms() throws Exception {
        LoginActivity login = (LoginActivity) StartApp.follow(null);
        StartApp.click(login, R.id.signup_email);

        // Fields are checked in order: a blank username, then a malformed email, a blank password,
        // a password under 6 characters (" 12345 " is five once trimmed) and a mismatched
        // confirmation.
        signUpRefused(login, " ", EMAIL, PASSWORD, PASSWORD, "Please input username.");
        signUpRefused(login, "New User", "new@", PASSWORD, PASSWORD, "Invalid email address.");
        signUpRefused(login, "New User", EMAIL, " ", " ", "Please input password.");
        signUpRefused(login, "New User", EMAIL, " 12345 ", " 12345 ", "Password has to be at least 6 digits long.");
        signUpRefused(login, "New User", EMAIL, PASSWORD, "secret2", "Please confirm your password.");
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, a form that is otherwise valid is refused; the network is
        // restored before the real sign-up.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        signUpRefused(login, "New User", EMAIL, PASSWORD, PASSWORD, "No internet connection.");
        shadowOf(connectivity).setActiveNetworkInfo(network);

        TextView terms = (TextView) login.findViewById(R.id.terms_text);
        // The terms text must hold exactly two links, terms of use first and privacy policy
        // second.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertPageShown(links[0], terms, "PrivacyAndTerms/terms-and-use.htm");
        assertPageShown(links[1], terms, "PrivacyAndTerms/privacy-policy.htm");

        StartApp.click(login, R.id.signup);
        assertTrue(StartApp.followOn(null) instanceof HostActivity);
        assertEquals(EMAIL, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // A one-element array lets the anonymous listener hand back the snapshot; idle() below
        // delivers the single-value event.
        final User[] stored = new User[1];
        UserManager.single().getCurrentUserDatabase().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                stored[0] = snapshot.getValue(User.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        assertEquals("New User", stored[0].getDisplayName());
        assertEquals(EMAIL, stored[0].getEmail());
    }

    @Test
    public void guestGoesInAsGuest() throws Exception {
        StartApp.click(StartApp.follow(null), R.id.login_guess);
        assertTrue(StartApp.followOn(null) instanceof HostActivity);
        User user = UserManager.single().getCurrentUser();
        assertTrue(user.isLoggedIn());
        assertEquals("Guest", user.getDisplayName());
    }

    @Test
    public void facebookSignInGoesInAsTheFacebookUser() throws Exception {
        // After the Facebook button, the app's user must carry the name and email of the
        // FirebaseAuth user, and the name must not be null.
        StartApp.click(StartApp.follow(null), R.id.signin_fb);
        assertTrue(StartApp.followOn(null) instanceof HostActivity);
        User user = UserManager.single().getCurrentUser();
        assertTrue(user.isLoggedIn());
        assertNotNull(user.getDisplayName());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getDisplayName(), user.getDisplayName());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getEmail(), user.getEmail());
    }

    @Test
    public void passwordResetIsSentForAKnownEmailOnly() throws Exception {
        signUp(EMAIL, "Known User");
        UserManager.single().logOut();
        Activity login = StartApp.follow(null);
        StartApp.click(login, R.id.signin_email);

        StartApp.type(login, R.id.email, EMAIL);
        StartApp.click(login, R.id.forgot);
        // A known email gets the confirmation toast, an unknown one any other toast, and a
        // malformed one "Invalid email".
        assertEquals("Check your email account to reset password", ShadowToast.getTextOfLatestToast());
        StartApp.type(login, R.id.email, "nobody@example.com");
        StartApp.click(login, R.id.forgot);
        assertNotEquals("Check your email account to reset password", ShadowToast.getTextOfLatestToast());
        StartApp.type(login, R.id.email, "nobody@");
        StartApp.click(login, R.id.forgot);
        assertEquals("Invalid email", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignedInUserStartingTheAppAgainSkipsTheSignInScreens() throws Exception {
        signUp(EMAIL, "Known User");
        // With the user from signUp still signed in, the first activity followed is already
        // HostActivity.
        assertTrue(StartApp.follow(null) instanceof HostActivity);
    }

    /** An account made earlier through the app's sign-up; its user stays signed in. */
    private static void signUp(String email, String name) {
        User user = new User();
        user.setEmail(email);
        user.setDisplayName(name);
        // The listener fails the test if sign-up reports an error; idle() runs the callback.
        NetworkManager.single().signupUser(email, PASSWORD, user, (data, e) -> assertNull(e));
        idle();
    }

    /** The form is refused with the message, or any error message if null: nothing opens, nobody signs in. */
    private static void signInRefused(Activity login, String email, String password, String message) {
        // Exactly one new toast is required, so a refusal that shows nothing, or shows two toasts,
        // fails.
        int toasts = ShadowToast.shownToastCount();
        StartApp.type(login, R.id.email, email);
        StartApp.type(login, R.id.password, password);
        StartApp.click(login, R.id.login);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        if (message != null) {
            assertEquals(message, ShadowToast.getTextOfLatestToast());
        }
        assertNotRunning(login);
    }

    private static void signUpRefused(Activity login, String name, String email, String password, String confirm, String message) {
        StartApp.type(login, R.id.username, name);
        StartApp.type(login, R.id.email, email);
        StartApp.type(login, R.id.password, password);
        StartApp.type(login, R.id.password_confirm, confirm);
        StartApp.click(login, R.id.signup);
        // Unlike signInRefused, toasts are not counted here; only the latest toast's text is
        // compared.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertNotRunning(login);
    }

    private static void assertNotRunning(Activity login) {
        // No activity has been started, the screen stays open and the current user is not logged
        // in.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(UserManager.single().getCurrentUser().isLoggedIn());
    }

    /** A tap on the link opens WebViewActivity, which loads the bundled page. */
    private static void assertPageShown(ClickableSpan link, TextView text, String asset) throws Exception {
        // The span's click handler is called directly; it must start WebViewActivity, which is
        // then built from that intent.
        link.onClick(text);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/" + asset,
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Opening the asset confirms that the page is bundled; open throws if the file is absent.
        page.getAssets().open(asset).close();
    }

    private static void idle() {
        // Runs every task already queued on the main looper, including auth and database callbacks
        // posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
