/*
 * Robolectric tests that sign a user up through the NetworkManager singleton, follow app start to
 * a HostActivity and then drive it by clicks. Each test gets its screen from signedInHost. The
 * user, the UserManager and NetworkManager singletons and FirebaseAuth are state that both the app
 * and the assertions read. The main looper is idled after sign-up so its callback has run before
 * the host is reached. Tabs are clicked by index 0 to 4, in the same order as the icon and page
 * arrays; index 4 is the profile tab, used for the rename check and for logging out.
 */
package com.melrevo.lucidapp.module.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.StartApp;
import com.melrevo.lucidapp.module.core.network.NetworkManager;
import com.melrevo.lucidapp.module.core.tabs.camera.CameraFragment;
import com.melrevo.lucidapp.module.core.tabs.explore.ExploreFragment;
import com.melrevo.lucidapp.module.core.tabs.info.InfoFragment;
import com.melrevo.lucidapp.module.core.tabs.local.LocalMediaFragment;
import com.melrevo.lucidapp.module.core.tabs.menu.MenuActivity;
import com.melrevo.lucidapp.module.core.tabs.profile.ProfileFragment;
import com.melrevo.lucidapp.module.core.user.User;
import com.melrevo.lucidapp.module.core.user.UserManager;
import com.melrevo.lucidapp.module.login.LoginActivity;
import com.melrevo.lucidapp.module.login.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen a signed-in user reaches from the launcher: its tabs and menu, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {
    private static final String EMAIL = "host.user@example.com";

    @Test
    public void fiveIconTabsShowTheirPagesThePickedPageReloadsAndTheMenuOpens() throws Exception {
        HostActivity host = signedInHost();
        ViewPager pager = (ViewPager) host.findViewById(R.id.view_pager);
        // The tab strip's first child holds one ImageButton per tab, so a child's index is its
        // tab's index.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) host.findViewById(R.id.tabs)).getChildAt(0);
        // The middle tab (index 2, the camera page) uses R.drawable.empty as its icon, unlike the
        // other four.
        int[] icons = {R.drawable.tab_explore, R.drawable.tab_myvideos_normal, R.drawable.empty,
                R.drawable.tab_about_normal, R.drawable.tab_profile_normal};
        Class<?>[] pages = {ExploreFragment.class, LocalMediaFragment.class, CameraFragment.class,
                InfoFragment.class, ProfileFragment.class};
        assertEquals(pages.length, tabs.getChildCount());
        for (int tab = 0; tab < pages.length; tab++) {
            // getCreatedFromResId reports the resource the drawable was inflated from, so only an
            // icon set from the expected resource passes.
            assertEquals(icons[tab], shadowOf(((ImageButton) tabs.getChildAt(tab)).getDrawable()).getCreatedFromResId());
            StartApp.clickTab(host, tab);
            assertEquals(tab, pager.getCurrentItem());
            // getItem is called on the adapter directly; the isResumed check then requires it to
            // return the page the pager shows, since a newly made fragment would not be resumed.
            Fragment page = ((LucidPagerAdapter) pager.getAdapter()).getItem(tab);
            assertTrue(pages[tab].isInstance(page));
            assertTrue(page.isResumed());
        }

        // The profile page stays alive next to the info page; picking it again reloads it.
        StartApp.clickTab(host, 3);
        // The name is changed in the shared UserManager while tab 3 is shown, so the profile page
        // can only show it if picking tab 4 reads the user again.
        UserManager.single().setCurrentUserUsername("Renamed User");
        StartApp.clickTab(host, 4);
        assertEquals("Renamed User", ((TextView) host.findViewById(R.id.username)).getText().toString());

        // The Activity reached after the menu click must be a MenuActivity.
        StartApp.click(host, R.id.menu_button);
        assertTrue(StartApp.followOn(null) instanceof MenuActivity);
    }

    @Test
    public void logOutFromTheProfileTabSignsOutAndShowsTheSignInScreen() throws Exception {
        HostActivity host = signedInHost();
        StartApp.clickTab(host, 4);
        ListView rows = (ListView) host.findViewById(R.id.list);
        // Row 4 of the profile list is expected to ask for log-out confirmation; because the view
        // passed is null, the click handler can use only the position and id.
        rows.performItemClick(null, 4, 4);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation must name the signed-in account, the EMAIL given at sign-up.
        assertTrue(shadowOf(confirm).getMessage().toString().contains(EMAIL));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button queued on the main looper before the sign-out
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Logging out has to clear both the FirebaseAuth user and the app's own UserManager user,
        // and finish the host.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(UserManager.single().getCurrentUser().isLoggedIn());
        assertTrue(host.isFinishing());
        // After the host finishes, the next Activity must be LoginActivity showing its
        // LoginFragment.
        Activity login = StartApp.followOn(null);
        assertTrue(login instanceof LoginActivity);
        assertTrue(((LoginActivity) login).getCurrentFragment() instanceof LoginFragment);
    }

    /** A user who signed up earlier starts the app and reaches the main screen. */
    private static HostActivity signedInHost() throws Exception {
        User user = new User();
        user.setEmail(EMAIL);
        user.setDisplayName("Host User");
        // The listener asserts a null error, so a sign-up that reports an error fails the test.
        NetworkManager.single().signupUser(EMAIL, "secret1", user, (data, e) -> assertNull(e));
        shadowOf(Looper.getMainLooper()).idle();
        // The cast throws ClassCastException if starting the app does not land on a HostActivity.
        return (HostActivity) StartApp.follow(null);
    }
}
