/*
 * Robolectric tests that build HostActivity directly, tap one tab and check what the taps start.
 * Each started Intent is taken from the application's shadow and is either checked to be an
 * ACTION_VIEW and its address kept, or built into this app's Activity. The release-notes and
 * feedback tests share the JSON file firebase/database.json under the app's files directory: the
 * first writes it before the notes screen loads, the second reads it back after feedback is sent.
 * The helpers idle the main looper after clicks so that queued work has run before assertions.
 * hostOnTab calls StartApp.tellHostAboutMedia before the Activity is built.
 */
package com.melrevo.lucidapp.module.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.BaseFragment;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.StartApp;
import com.melrevo.lucidapp.module.core.network.NetworkManager;
import com.melrevo.lucidapp.module.core.tabs.menu.MenuActivity;
import com.melrevo.lucidapp.module.core.tabs.profile.firmwarenotes.FirmwareNotesActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the main screen opens: the release notes (from the profile tab), the info tab's pages, the menu. */
@RunWith(RobolectricTestRunner.class)
public class HostLinksTest {

    /**
     * Runs everything queued on the main looper, so callbacks queued by clicks or loads have
     * happened before an assertion reads state.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The file these tests write and read as database content; it lives under the app's files
     * directory, so its folder may have to be created first.
     */
    private static File database() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase/database.json");
    }

    /** The main screen on the given tab, tapped in the tab strip. */
    private static HostActivity hostOnTab(int tab) {
        // Called before the Activity is built; the tap then goes to child tab of the tab strip's
        // first child.
        StartApp.tellHostAboutMedia();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) host.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(tab).performClick();
        idle();
        return host;
    }

    /** The Activity the tap started; it has to be one of this app's. */
    private static <T extends Activity> T open(Class<T> activityClass) {
        // Each call takes the next started Intent from the shadow's queue, so calls must follow
        // the order in which taps started Activities; with none queued, getNextStartedActivity
        // gives null and the test fails on it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        // The Activity is built from the captured Intent, so any extras the tap put in it reach
        // the new screen.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    /** The address each click asks another app to show. */
    private static List<String> viewedUrls(Activity activity, int... buttons) {
        List<String> urls = new ArrayList<>();
        for (int button : buttons) {
            activity.findViewById(button).performClick();
            // Each button must start one Intent: one that starts none fails on the null Intent,
            // and an extra one would be read for the next button.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // getDataString gives the Uri as text, so each address is compared exactly, scheme
            // included.
            urls.add(intent.getDataString());
        }
        return urls;
    }

    private static List<String> shownNotes(RecyclerView notes) {
        List<String> shown = new ArrayList<>();
        // Only child views the RecyclerView has attached are read; section titles and notes alike
        // carry their text in the view with id text.
        for (int i = 0; i < notes.getChildCount(); i++) {
            shown.add(((TextView) notes.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return shown;
    }

    @Test
    public void releaseNotesShowASectionPerTitleWithItsNotesAndAReloadShowsNewOnes() throws Exception {
        // Files.write does not create missing folders, so the firebase folder is made first.
        database().getParentFile().mkdirs();
        // Two release titles, one with two notes joined by a semicolon; the expected rows split
        // that text at the semicolon, giving V1.2, Faster Wi-Fi, New photo mode, V1.1, First
        // release.
        Files.write(database().toPath(), ("{\"Firmware_ReleaseNote\": {\"V1.2\": \"Faster Wi-Fi;New photo mode\","
                + " \"V1.1\": \"First release\"}}").getBytes(StandardCharsets.UTF_8));
        ListView profileRows = (ListView) hostOnTab(4).findViewById(R.id.list);
        // Row 1 of the profile list is expected to open the release notes; the list's own item id
        // for that row is passed.
        profileRows.performItemClick(null, 1, profileRows.getItemIdAtPosition(1));

        FirmwareNotesActivity notesScreen = open(FirmwareNotesActivity.class);
        RecyclerView notes = (RecyclerView) notesScreen.findViewById(R.id.recycler_view);
        assertEquals("[V1.2, Faster Wi-Fi, New photo mode, V1.1, First release]", shownNotes(notes).toString());

        // The file is overwritten with a single title, so after the reload the old sections must
        // be gone rather than merged with the new one.
        Files.write(database().toPath(), "{\"Firmware_ReleaseNote\": {\"V1.3\": \"Longer videos\"}}".getBytes(StandardCharsets.UTF_8));
        ((BaseFragment) notesScreen.getCurrentFragment()).requestReloadData();
        // The reloaded notes appear only after the looper has run.
        idle();
        assertEquals("[V1.3, Longer videos]", shownNotes(notes).toString());
    }

    @Test
    public void infoButtonsOpenTheirPages() {
        // Tab 3 holds the three link buttons; the expected addresses are listed in button order.
        HostActivity host = hostOnTab(3);
        assertEquals("[http://bit.ly/exampleqsg, https://m.facebook.com/ExampleVendor, https://vendor.example]",
                viewedUrls(host, R.id.button_quickstart, R.id.button_facebook, R.id.button_buy).toString());
    }

    /** Feedback is stored under a new key of "feedback" with the user and the day; the links open. */
    @Test
    public void menuSendsFeedbackAndOpensTheProductAndFacebookPages() throws Exception {
        // A one-element array lets the anonymous listener store the user id it receives.
        final String[] uid = new String[1];
        // The anonymous user's id is what the stored feedback must carry in its UID field.
        NetworkManager.single().signInAnonymously(new NetworkManager.NetworkListener() {
            @Override
            public void onResult(Object data, Throwable e) {
                uid[0] = ((com.melrevo.lucidapp.module.core.user.User) data).getUserId();
            }
        });
        idle();
        hostOnTab(0).findViewById(R.id.menu_button).performClick();
        MenuActivity menu = open(MenuActivity.class);
        assertEquals("[https://www.product.example, https://m.facebook.com/ExampleProduct]",
                viewedUrls(menu, R.id.product, R.id.facebook).toString());

        menu.findViewById(R.id.feedback).performClick();
        // The latest dialog is the one the feedback click opened; its edit_text field is filled
        // before the positive button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Love the 3D photos");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The toast is the confirmation that sending finished.
        assertEquals("Thanks for your feedback!", ShadowToast.getTextOfLatestToast());
        JSONObject feedback = new JSONObject(new String(Files.readAllBytes(database().toPath()), StandardCharsets.UTF_8))
                .getJSONObject("feedback");
        // Exactly one entry must exist under feedback after one message is sent.
        assertEquals(1, feedback.length());
        // The entry's key is not known in advance, so it is taken from keys() instead of being
        // named.
        JSONObject item = feedback.getJSONObject(feedback.keys().next());
        assertEquals(uid[0], item.getString("UID"));
        // An anonymous user is stored with the author name Guest.
        assertEquals("Guest", item.getString("Author"));
        assertEquals("Love the 3D photos", item.getString("Content"));
        // CreatedDate holds the day alone, formatted yyyy-MM-dd like the expected value.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), item.getString("CreatedDate"));
    }
}
