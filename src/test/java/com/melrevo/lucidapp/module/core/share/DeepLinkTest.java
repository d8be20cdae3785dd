/*
 * Drives a share link through ExternalLinkHandlingActivity under Robolectric, with a post written
 * straight into the local database file the app reads. openLink builds the view intent, runs the
 * activity up to resumed and drains the main looper. The test then plays the login screen's part
 * by hand, hands its result back to the link activity, and follows the details intent that
 * activity starts. The second link relies on the guest session from the first half, so the two
 * halves must run in this order.
 */
package com.melrevo.lucidapp.module.core.share;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.StartApp;
import com.melrevo.lucidapp.module.core.tabs.explore.MediaDetailsActivity;
import com.melrevo.lucidapp.module.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /** A link as the QR code or another app hands it over: "<share_link_schema>://?<post id>". */
    private static Activity openLink(String postId) {
        Application app = RuntimeEnvironment.getApplication();
        // The post id is the whole query string, with no parameter name, and the scheme comes from
        // the share_link_schema resource.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.share_link_schema) + "://?" + postId));
        // An explicit component sends the intent straight to the link activity without resolving
        // the scheme.
        intent.setComponent(new ComponentName(app, ExternalLinkHandlingActivity.class));
        Activity activity = Robolectric.buildActivity(ExternalLinkHandlingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Signed out, a link first asks for the sign-in; once the user is in (as guest), the post is
     * loaded from User_Posts and its details open. Signed in, a link to a post that isn't there
     * says so and opens nothing.
     */
    @Test
    public void linkAsksForSignInThenOpensThePostDetails() throws Exception {
        StartApp.tellHostAboutMedia();
        Application app = RuntimeEnvironment.getApplication();
        File database = new File(app.getFilesDir(), "firebase/database.json");
        // The post is written to the database file before the link opens, so the lookup after
        // sign-in finds it.
        database.getParentFile().mkdirs();
        Files.write(database.toPath(), ("{\"User_Posts\": {\"-Kpost1\": {\"name\": \"Snow_trip.mp4\","
                + " \"description\": \"Skiing at dawn\", \"Owner\": \"Ann\", \"size\": 1024}}}").getBytes(StandardCharsets.UTF_8));

        Activity link = openLink("-Kpost1");
        // Robolectric records started intents without launching them, so the login screen is read
        // back from the application's queue.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("To watch the content, please login into the Lucid VR app", ShadowToast.getTextOfLatestToast());

        // The login screen, started for a result (the host records who asked), signed in as guest.
        ActivityController<LoginActivity> loginController = Robolectric.buildActivity(LoginActivity.class, login);
        // This is set before setup so the login screen knows it was started for a result and can
        // return one.
        shadowOf(loginController.get()).setCallingActivity(link.getComponentName());
        LoginActivity loginActivity = loginController.setup().get();
        loginActivity.findViewById(R.id.login_guess).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loginActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(loginActivity).getResultCode());
        assertNull("no main screen over the link", shadowOf(app).getNextStartedActivity());

        // The login result is delivered by hand to the link activity, which then loads the post
        // and starts the details screen.
        shadowOf(link).receiveResult(login, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(link).getNextStartedActivity();
        assertEquals(MediaDetailsActivity.class.getName(), details.getComponent().getClassName());
        Activity detailsActivity = Robolectric.buildActivity(MediaDetailsActivity.class, details).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The stored name Snow_trip.mp4 is expected to show as Snow trip, with the underscore
        // turned into a space and the extension dropped.
        assertEquals("Snow trip", ((TextView) detailsActivity.findViewById(R.id.name)).getText().toString());
        assertEquals("Skiing at dawn", ((TextView) detailsActivity.findViewById(R.id.description)).getText().toString());
        assertFalse(link.isFinishing());
        // The link activity stays open after starting the details screen and finishes only once a
        // second of looper time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(link.isFinishing());

        // The guest session from above is still in place, so this link skips the login and goes
        // straight to the lookup, which finds no such post.
        Activity missing = openLink("-Kgone");
        assertNull(shadowOf(missing).getNextStartedActivity());
        assertEquals("Can't load post. Please try again later", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(missing.isFinishing());
    }
}
