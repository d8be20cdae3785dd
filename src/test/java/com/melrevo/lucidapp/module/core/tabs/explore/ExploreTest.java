/*
 * Exercises the explore tab through a real HostActivity, with the server's answer supplied by
 * MediaScreens helpers. writePosts sets the posts the tab will load, post builds one entry from
 * id, file name, description, time, thumbnail and media location, and storedFile stores bytes and
 * returns the string the posts use to reach them. fragment finds the tab inside the host, while
 * row and names read the list's rows and their shown names. waitUntil polls a condition with a
 * description, because loading and thumbnails arrive asynchronously.
 */
package com.melrevo.lucidapp.module.core.tabs.explore;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.StartApp;
import com.melrevo.lucidapp.module.main.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import static com.melrevo.lucidapp.module.core.tabs.MediaScreens.fragment;
import static com.melrevo.lucidapp.module.core.tabs.MediaScreens.jpeg;
import static com.melrevo.lucidapp.module.core.tabs.MediaScreens.names;
import static com.melrevo.lucidapp.module.core.tabs.MediaScreens.post;
import static com.melrevo.lucidapp.module.core.tabs.MediaScreens.row;
import static com.melrevo.lucidapp.module.core.tabs.MediaScreens.storedFile;
import static com.melrevo.lucidapp.module.core.tabs.MediaScreens.waitUntil;
import static com.melrevo.lucidapp.module.core.tabs.MediaScreens.writePosts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

    /**
     * The explore tab shows the server's posts newest first with name and thumbnail; the search
     * field filters them; a pull reloads them.
     */
    @Test
    public void postsShowNewestFirstFilterAndReload() throws Exception {
        // The same thumbnail string is reused by every post in this test.
        String thumbnail = storedFile("Posts/a/thumb.jpg", jpeg());
        // The second post's later timestamp should put it first; names are shown without the
        // extension and with underscores turned into spaces, so Old_Falls.mp4 reads "Old Falls".
        writePosts(post("a", "Old_Falls.mp4", "Water falling", "2026-01-02 10:00:00", thumbnail, "http://127.0.0.1:9/a.mp4"),
                post("b", "New_Beach.mp4", "Sand", "2026-03-04 10:00:00", thumbnail, "http://127.0.0.1:9/b.mp4"));

        // setup() runs the host through create, start and resume, so the explore fragment exists
        // and starts loading.
        ExploreFragment explore = fragment(Robolectric.buildActivity(HostActivity.class).setup().get(), ExploreFragment.class);
        RecyclerView list = (RecyclerView) explore.getView().findViewById(R.id.recycler_view);
        waitUntil("the posts show", () -> list.getAdapter().getItemCount() == 2);
        // New Beach carries the later time, so it comes first even though it was written second.
        assertEquals(Arrays.asList("New Beach", "Old Falls"), names(list));
        // Waits for the first row's image and for the second row's spinner to stop, so both
        // thumbnail loads have finished.
        waitUntil("the thumbnails show", () -> ((ImageView) row(list, 0).findViewById(R.id.thumbnail)).getDrawable() != null
                && row(list, 1).findViewById(R.id.loading_progress_bar).getVisibility() != View.VISIBLE);

        EditText search = (EditText) explore.getView().findViewById(R.id.search_text);
        // "water" appears only in Old Falls' description, with a capital W, so the filter must
        // match descriptions and ignore case.
        search.setText("water");
        waitUntil("the search keeps one post", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("Old Falls"), names(list));

        // Clearing the search first keeps the filter from hiding rows after the reload.
        search.setText("");
        // The server's list now drops post b and adds post c, which has the latest time.
        writePosts(post("a", "Old_Falls.mp4", "Water falling", "2026-01-02 10:00:00", thumbnail, "http://127.0.0.1:9/a.mp4"),
                post("c", "Newest_Peak.jpg", "Snow", "2026-05-06 10:00:00", thumbnail, "http://127.0.0.1:9/c.jpg"));
        pull((SwipeRefreshLayout) explore.getView().findViewById(R.id.swipeRefreshLayout));
        // The count stays at 2 rather than 3, so a reload replaces the old rows instead of
        // appending to them.
        waitUntil("the reload shows the new post", () -> list.getAdapter().getItemCount() == 2
                && names(list).equals(Arrays.asList("Newest Peak", "Old Falls")));
    }

    /**
     * A tapped post opens its details (thumbnail, name, description), whose menu shares the
     * post's own media URL.
     */
    @Test
    public void aPostsDetailsShowItAndShareItsMediaUrl() throws Exception {
        StartApp.tellHostAboutMedia();
        // A 1000-byte file of zeros; its returned string serves both as the post's media location
        // and as the text expected in the share.
        String media = storedFile("Posts/a/Old_Falls.mp4", new byte[1000]);
        writePosts(post("a", "Old_Falls.mp4", "Water falling", "2026-01-02 10:00:00", storedFile("Posts/a/thumb.jpg", jpeg()), media));
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        RecyclerView list = (RecyclerView) fragment(host, ExploreFragment.class).getView().findViewById(R.id.recycler_view);
        waitUntil("the post shows", () -> list.getAdapter().getItemCount() == 1);

        row(list, 0).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records the started intent, so the details screen is built from it by
        // hand on the next line.
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaDetailsActivity.class.getName(), details.getComponent().getClassName());
        MediaDetailsActivity screen = Robolectric.buildActivity(MediaDetailsActivity.class, details).setup().get();
        waitUntil("the thumbnail shows", () -> ((ImageView) screen.findViewById(R.id.thumbnail)).getDrawable() != null);
        assertEquals("Old Falls", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals("Water falling", ((TextView) screen.findViewById(R.id.description)).getText().toString());

        screen.findViewById(R.id.menu_button).performClick();
        waitUntil("the menu shows", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // A post from explore offers only sharing; unlike the local tab, its menu has no delete or
        // save items.
        assertEquals(Arrays.asList("Share Link", "Cancel"), Arrays.asList(shadowOf(menu).getItems()));
        shadowOf(menu).clickOnItem(0);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent, whose text must be the post's own media
        // location.
        assertEquals(media, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * With no post on the server the list shows empty and the wait ends: the spinner goes and
     * pull-to-refresh is on again.
     */
    @Test
    public void noPostsShowAnEmptyList() throws Exception {
        // No arguments makes the server answer with an empty post list.
        writePosts();

        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        ExploreFragment explore = fragment(host, ExploreFragment.class);
        final SwipeRefreshLayout pull = (SwipeRefreshLayout) explore.getView().findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh being enabled again is the signal that the load has finished.
        waitUntil("the load ends", pull::isEnabled);
        assertEquals(0, ((RecyclerView) explore.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertFalse(host.findViewById(R.id.progress).isShown());
        // With nothing to filter, the search field stays disabled.
        assertFalse(explore.getView().findViewById(R.id.search_text).isEnabled());
    }

    /** The user's pull-down: the gesture ends in the layout calling its refresh listener. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // A refresh is possible only while the layout is enabled, so an ongoing load would fail
        // here.
        assertTrue("pull-to-refresh is off", layout.isEnabled());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Reads the private listener by reflection; a null means the fragment never registered
        // one, and calling onRefresh then runs the fragment's own reload as a real gesture would.
        assertNotNull(listener.get(layout));
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
