/*
 * Drives the profile tab and Edit profile end to end. It signs a user up through NetworkManager,
 * opens the host's fifth tab and checks the header and list rows, then opens EditProfileActivity
 * from the started intent. Two gallery picks are faked, and the test checks that the resulting
 * URLs agree between Realm and the users/<uid> entry of files/firebase/database.json. The username
 * is then changed through its dialog. The host is paused while Edit profile runs and resumed after
 * it is destroyed, and the image views are polled until the picked colours show. The helpers share
 * the main looper, which idle() drains, and the default Realm.
 */
package com.melrevo.lucidapp.module.core.tabs.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.StartApp;
import com.melrevo.lucidapp.module.core.network.NetworkManager;
import com.melrevo.lucidapp.module.core.user.User;
import com.melrevo.lucidapp.module.main.HostActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics makes eraseColor, PNG compression and Canvas drawing produce real pixels, which
 * pickPicture and shows rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    private static void idle() {
        // Runs every task already queued on the main looper, so listener callbacks and posted UI
        // updates land before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Title and value of each row, as the list shows them when scrolled to. */
    private static List<String> rows(ListView list) {
        // Each row is built fresh through the adapter with no convert view, so rows not laid out
        // on screen are read as well.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + "=" + ((TextView) row.findViewById(R.id.value)).getText());
        }
        return rows;
    }

    private static void clickRow(ListView list, String title) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // Matching on title plus "=" keeps "Email" from matching a row whose title only begins
            // with it.
            if (rows.get(i).startsWith(title + "=")) {
                // performItemClick fires the list's item-click listener with a freshly built row
                // view, position and id, as a tap would.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // The failure message lists every row, so a renamed or missing title shows what was there
        // instead.
        throw new AssertionError("no row " + title + " in " + rows);
    }

    /** The gallery's part: the user picks a picture of one colour. */
    private static void pickPicture(Activity activity, View image, int colour) {
        image.performClick();
        // The tap must have started an activity for result; its intent is taken here and must be a
        // GET_CONTENT pick.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A 40×30 bitmap filled with one colour, encoded as PNG, stands for the picture the
        // gallery returns.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The colour's int value ends the URI, so the red and blue picks get different URIs.
        Uri picture = Uri.parse("content://media/external/images/media/" + colour);
        // The content resolver hands these PNG bytes to whoever opens the URI, as the media
        // provider would.
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // Delivers RESULT_OK with the URI as data to the activity's result handler, as if the
        // gallery had returned.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
    }

    /** Whether the image view comes to show the picked colour (Glide loads on its own threads). */
    private static boolean shows(ImageView view, int colour) throws InterruptedException {
        // Up to 50 tries, each 100 ms of real sleep plus 100 ms of main-looper time, so about five
        // seconds before giving up.
        for (int i = 0; i < 50; i++) {
            Drawable drawable = view.getDrawable();
            if (drawable != null) {
                // The drawable is rendered into an 8×8 bitmap and only its centre pixel (4,4) is
                // sampled.
                Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, 8, 8);
                drawable.draw(new Canvas(bitmap));
                int pixel = bitmap.getPixel(4, 4);
                // JPEG keeps the colour near, not exact.
                if (Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
                        + Math.abs(Color.blue(pixel) - Color.blue(colour)) < 30) {
                    return true;
                }
            }
            // The sleep lets background loading work, and idleFor then runs anything it has posted
            // back to the main thread.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        return false;
    }

    private static JSONObject remoteUser(String uid) throws Exception {
        // The file is read again on each call, so it reflects the latest write; getJSONObject
        // throws if users or the uid is absent.
        File database = new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase/database.json");
        return new JSONObject(new String(Files.readAllBytes(database.toPath()), StandardCharsets.UTF_8))
                .getJSONObject("users").getJSONObject(uid);
    }

    /**
     * The profile tab shows the signed-in user; in Edit profile, a picked picture becomes the
     * profile photo and another the background (uploaded, the URL in Realm and users/<uid>), and
     * a new username is stored and synced; the profile tab then shows them.
     */
    @Test
    public void profileShowsTheUserAndEditProfileChangesPhotoBackgroundAndName() throws Exception {
        StartApp.tellHostAboutMedia();
        Application app = RuntimeEnvironment.getApplication();
        User newUser = new User();
        newUser.setDisplayName("Ann");
        newUser.setEmail("ann@example.com");
        // The listener asserts that sign-up reported no error; idle() below lets that callback
        // run.
        NetworkManager.single().signupUser("ann@example.com", "secret1", newUser, new NetworkManager.NetworkListener() {
            @Override
            public void onResult(Object data, Throwable e) {
                assertEquals(null, e);
            }
        });
        idle();
        // The id is read from newUser after sign-up, so the test relies on sign-up filling it in
        // on the passed object.
        String uid = newUser.getUserId();

        ActivityController<HostActivity> hostController = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity host = hostController.get();
        // The first child of the tabs view holds the tab views; index 4 is the fifth tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) host.findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(4).performClick();
        idle();
        ListView list = (ListView) host.findViewById(R.id.list);
        assertEquals("Ann", ((TextView) host.findViewById(R.id.username)).getText().toString());
        // Rows with nothing after "=>" have a blank value; the order and values here are the whole
        // expected list.
        assertEquals("[Edit profile=> , Firmware Release Notes=> , Email=ann@example.com, App Version=1.0, Log Out=]",
                rows(list).toString());

        clickRow(list, "Edit profile");
        // getNextStartedActivity takes the intent without starting anything, so the activity is
        // built from it by hand below.
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
        // The host is paused, as it would be when another activity comes in front, and is resumed
        // only after Edit profile is destroyed.
        hostController.pause();
        ActivityController<EditProfileActivity> editController = Robolectric.buildActivity(EditProfileActivity.class, edit).setup();
        EditProfileActivity editActivity = editController.get();
        pickPicture(editActivity, editActivity.findViewById(R.id.profile_image), Color.RED);
        pickPicture(editActivity, editActivity.findViewById(R.id.bg_image), Color.BLUE);

        // The user is looked up by the stored field "mUserId" with the id obtained from sign-up.
        User stored = Realm.getDefaultInstance().where(User.class).equalTo("mUserId", uid).findFirst();
        assertTrue(stored.getPhotoUrl(), stored.getPhotoUrl().matches("http://127\\.0\\.0\\.1:\\d+/storage/" + uid + "/profile\\.jpg"));
        assertTrue(stored.getBackgroundUrl(), stored.getBackgroundUrl().matches("http://127\\.0\\.0\\.1:\\d+/storage/" + uid + "/background\\.jpg"));
        // The remote entry must hold exactly the URLs that Realm holds.
        assertEquals(stored.getPhotoUrl(), remoteUser(uid).getString("photoUrl"));
        assertEquals(stored.getBackgroundUrl(), remoteUser(uid).getString("backgroundUrl"));

        ListView editList = (ListView) editActivity.findViewById(R.id.list);
        assertEquals("[Username=Ann, Email=ann@example.com]", rows(editList).toString());
        clickRow(editList, "Username");
        // The latest dialog is the one the Username row click just opened; it starts filled with
        // the current name.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.edit_text);
        assertEquals("Ann", name.getText().toString());
        name.setText("Ann Lee");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Ann Lee", ((TextView) editActivity.findViewById(R.id.username)).getText().toString());
        assertEquals("Ann Lee", Realm.getDefaultInstance().where(User.class).equalTo("mUserId", uid).findFirst().getDisplayName());
        assertEquals("Ann Lee", remoteUser(uid).getString("username"));

        // Back on the profile tab.
        editController.pause().stop().destroy();
        // After resuming and draining the looper, the host must show the new name and both new
        // pictures without being rebuilt.
        hostController.resume();
        idle();
        assertEquals("Ann Lee", ((TextView) host.findViewById(R.id.username)).getText().toString());
        assertTrue(shows((ImageView) host.findViewById(R.id.profile_image), Color.RED));
        assertTrue(shows((ImageView) host.findViewById(R.id.bg_image), Color.BLUE));
    }
}
