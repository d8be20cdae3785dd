/*
 * Runs the share flows of the media details screen and the local media list end to end under
 * Robolectric. These are upload to the app's database and storage, a copy handed to an installed
 * share app by link, and posting a 360 video or photo to Facebook. Each test starts from a real
 * file in the external public folder and opens the screen the way a user would. It then taps
 * through the share grid and dialog and waits with idle for background work. Views are found by
 * walking the window's view tree, so a row or grid must be laid out before a helper can find it.
 */
package com.melrevo.lucidapp.module.core.share;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.FacebookStandIn;
import com.facebook.GraphRequest;
import com.google.firebase.FirebaseStandIn;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.file.FileManager;
import com.melrevo.lucidapp.module.core.network.NetworkManager;
import com.melrevo.lucidapp.module.core.render.VideoRenderManager;
import com.melrevo.lucidapp.module.core.tabs.explore.MediaDetailsActivity;
import com.melrevo.lucidapp.module.core.user.UserManager;
import com.melrevo.lucidapp.module.main.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Upload: the details screen of a photo in the camera folder, share button, the upload icon,
     * title and caption, Post. The post lands under the user's Posts and User_Posts with the URLs
     * of its three stored files, the done message shows, and the post loads by its id.
     */
    @Test
    public void uploadWritesThePostItsFilesAndTheirUrls() throws Exception {
        // The listener ignores the outcome; idle(5) afterwards gives the sign-in time to finish so
        // that getCurrentUser has a user on the next line.
        NetworkManager.single().signInAnonymously(new NetworkManager.NetworkListener() {
            @Override
            public void onResult(Object o, Throwable e) {
            }
        });
        idle(5);
        // The uid locates the user's Posts subtree in the database read back later.
        String uid = UserManager.single().getCurrentUser().getUserId();
        ActivityController<MediaDetailsActivity> details = openDetails(photo("beach.jpg"));

        details.get().findViewById(R.id.share_button).performClick();
        // Position 2 of the grid is the upload icon.
        chooseShareType(details.get(), 2);
        // The latest dialog is the upload form that the grid tap opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_right)).setText("Beach");
        ((EditText) dialog.findViewById(R.id.caption)).setText("Waves at dawn");
        // The indicator is already visible before any idling, so the upload starts its work off
        // the current call and reports back later.
        dialog.findViewById(R.id.post).performClick();
        assertEquals(View.VISIBLE, details.get().findViewById(R.id.connecting_layout).getVisibility());
        idle(10);

        assertEquals("File uploaded successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, details.get().findViewById(R.id.connecting_layout).getVisibility());
        // The database file is read back as nested maps, so each level is an unchecked cast.
        Map<String, Object> db = (Map<String, Object>) FirebaseStandIn.readJson(FirebaseStandIn.file("firebase.database.file", "firebase/database.json"));
        Map<String, Object> userPosts = (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) db.get("users")).get(uid)).get("Posts");
        // The test expects this upload's key to be the first one under the user's Posts; the same
        // key indexes the post in User_Posts.
        String key = userPosts.keySet().iterator().next();
        Map<String, Object> post = (Map<String, Object>) ((Map<String, Object>) db.get("User_Posts")).get(key);
        Map<String, Object> userPost = (Map<String, Object>) userPosts.get(key);
        assertEquals("Beach", post.get("name"));
        assertEquals(key, userPost.get("ID"));
        // Each of the three URLs must be set and identical in both copies of the post.
        for (String url : new String[]{"calibrationRemoteUrl", "thumbnailRemoteUrl", "mediaRemoteUrl"}) {
            assertNotNull(url, post.get(url));
            assertEquals(url, post.get(url), userPost.get(url));
        }
        // Stored files sit under Test_Posts/<post key> in the storage folder.
        File stored = new File(FirebaseStandIn.file("firebase.storage.dir", "firebase/storage"), "Test_Posts/" + key);
        // Names follow the typed title Beach, not the source name beach.jpg: the calibration XML,
        // the thumbnail with a thumb_ prefix, and the media keeping its .jpg; length() is 0 for a
        // missing file, so this checks both presence and content.
        for (String name : new String[]{"Beach.xml", "thumb_Beach.jpg", "Beach.jpg"}) {
            assertTrue(name, new File(stored, name).length() > 0);
        }
        // A one-element array lets the anonymous listener store the result, since it can only
        // capture effectively final locals.
        final FileInfo[] loaded = new FileInfo[1];
        NetworkManager.single().loadPostById(key, new Listener<FileInfo>() {
            @Override
            public void onResult(GeneralResponse<FileInfo> response) {
                loaded[0] = response.getData();
            }
        });
        idle(2);
        assertEquals("Beach", loaded[0].getName());
        // Loading by id must give back the same media URL that the upload stored.
        assertEquals(post.get("mediaRemoteUrl"), loaded[0].getFileURLFull());
    }

    /**
     * An upload whose file went away after the screen opened ends with the reason shown and the
     * indicator gone.
     */
    @Test
    public void uploadOfAVanishedFileSaysWhy() throws Exception {
        File photo = photo("gone.jpg");
        ActivityController<MediaDetailsActivity> details = openDetails(photo);
        // The file is deleted after the details screen has shown it, so only the upload itself
        // meets the missing file.
        photo.delete();

        details.get().findViewById(R.id.share_button).performClick();
        chooseShareType(details.get(), 2);
        // No title or caption is typed; the missing file is the only cause of failure.
        ShadowDialog.getLatestDialog().findViewById(R.id.post).performClick();
        idle(10);

        // The actual toast text is passed as the message so a failure shows what appeared.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Can't upload file: "));
        assertEquals(View.INVISIBLE, details.get().findViewById(R.id.connecting_layout).getVisibility());
    }

    /**
     * VeeR: share button, the VeeR icon; the storage permission is asked and allowed; the photo
     * is copied to the album folder, scanned, and handed to the installed VeeR app by its link.
     */
    @Test
    public void veerGetsTheAlbumCopyByItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo veer = new PackageInfo();
        veer.packageName = "com.garsavo.veer";
        // Registering the package makes the share target look installed to the package manager.
        shadowOf(app.getPackageManager()).installPackage(veer);
        ActivityController<MediaDetailsActivity> details = openDetails(photo("hill.jpg"));

        details.get().findViewById(R.id.share_button).performClick();
        chooseShareType(details.get(), 1);
        allowStorage(details);
        idle(5);

        File copy = new File(FileManager.single().getGalleryFolder(), "hill.jpg");
        assertTrue(copy.exists());
        // The last broadcast sent must be the media scan request for the album copy.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(copy), scan.getData());
        // The next started activity is the hand-off link, whose query carries the copy's absolute
        // path and the share type.
        Uri link = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("veer", link.getScheme());
        assertEquals("openios.veervr.tv", link.getAuthority());
        assertEquals(copy.getAbsolutePath(), link.getQueryParameter("file_path"));
        assertEquals("photo", link.getQueryParameter("share_type"));
    }

    /**
     * VeeR's other roads: a denied storage permission ends the share with its reason in a toast;
     * allowed, but with neither VeeR nor an app store, the VeeR web page opens.
     */
    @Test
    public void veerDeniedThenMissingOpensTheWebPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MediaDetailsActivity> details = openDetails(photo("dune.jpg"));

        details.get().findViewById(R.id.share_button).performClick();
        chooseShareType(details.get(), 1);
        // Pausing and resuming without a grant plays out the system dialog being answered with a
        // denial.
        details.pause();
        details.resume();
        idle(2);
        assertEquals("Can't share: Can't save: permission denied", ShadowToast.getTextOfLatestToast());

        // Only this web intent is given a resolving activity.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.veer.tv/third_party"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, startActivity throws for any intent that no activity resolves,
        // so every other route fails and the web page is the one started.
        shadowOf(app).checkActivities(true);
        details.get().findViewById(R.id.share_button).performClick();
        chooseShareType(details.get(), 1);
        // The permission is still ungranted, so the screen asks again and this time it is allowed.
        allowStorage(details);
        idle(5);
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    /**
     * Facebook, a 360 video: share button of a video's details screen, the Facebook icon, Post.
     * The video and the back image go to the renderer and the rendering stage shows; this JVM has
     * no codecs, GPU or FFmpeg, so the run ends there.
     */
    @Test
    public void facebookVideoGoesToTheRenderer() throws Exception {
        File video = new File(FileManager.single().getExternalPublicFolder(), "river.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 4096 zero bytes are no playable video; the test only follows the flow as far as the
            // renderer starting.
            out.write(new byte[4096]);
        }
        ActivityController<MediaDetailsActivity> details = openDetails(video);

        details.get().findViewById(R.id.share_button).performClick();
        chooseShareType(details.get(), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.post).performClick();

        // The rendering flag is set synchronously by the Post tap.
        assertTrue(VideoRenderManager.single().isRenderingInProgress());
        idle(6);
        // isShown also requires every ancestor to be visible, so this proves the whole rendering
        // stage is on screen.
        assertTrue(details.get().findViewById(R.id.connecting_text).isShown());
        assertEquals("Rendering...", ((TextView) details.get().findViewById(R.id.connecting_text)).getText().toString());
    }

    /**
     * Facebook, a 360 photo: the share icon of the local media row, caption and the second back
     * image, Post. The stages show (indicator while rendering, the toasts); publish permission is
     * asked through the login; the JPEG posted to me/photos carries the 360 XMP packet, which an
     * XML reader that minds namespaces reads.
     */
    @Test
    public void facebookGetsTheEquirectangularPhotoWithItsXmp() throws Exception {
        File photo = photo("lake.jpg");
        Activity host = openLocalMedia();
        // Requests are cleared after the host has opened, so index 0 below is this share's
        // request.
        FacebookStandIn.REQUESTS.clear();

        row(host, photo).findViewById(R.id.share_icon).performClick();
        idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.caption)).setText("Calm water");
        RecyclerView backImages = dialog.findViewById(R.id.recycler_view);
        // Child 1 is the second back image in the dialog's list.
        backImages.getChildAt(1).performClick();
        dialog.findViewById(R.id.post).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.connecting_layout).getVisibility());
        // Twenty steps give about two seconds for rendering, the login and the post.
        idle(20);

        assertEquals("Successfully shared to Facebook", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, host.findViewById(R.id.connecting_layout).getVisibility());
        GraphRequest request = FacebookStandIn.REQUESTS.get(0);
        assertEquals("me/photos", request.getGraphPath());
        assertEquals("Calm water", request.getParameters().getString("caption"));
        // The publish permission has to come through the login the share asked for.
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
        byte[] jpeg = null;
        // Where several keys end with the photo's name, the last one found wins.
        for (String key : request.getParameters().keySet()) {
            if (key.endsWith("/data/360_Photo.jpg")) {
                jpeg = request.getParameters().getByteArray(key);
            }
        }
        // ISO-8859-1 maps each byte to one char, so byte markers can be tested as chars and no
        // byte fails to decode.
        String text = new String(jpeg, "ISO-8859-1");
        // FF D8 is the JPEG start-of-image marker, so the posted bytes begin as a JPEG.
        assertTrue(text.startsWith("\u00ff\u00d8"));
        assertTrue(text.contains("<GPano:ProjectionType>equirectangular</GPano:ProjectionType>"));
        // Cuts the packet from its opening tag to the end of its closing tag.
        String xmp = text.substring(text.indexOf("<x:xmpmeta"), text.indexOf("</x:xmpmeta>") + "</x:xmpmeta>".length());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getElementsByTagNameNS to match by namespace URI
        // instead of by prefix.
        factory.setNamespaceAware(true);
        Document packet = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xmp)));
        // The Make element is looked up in the TIFF namespace of the packet.
        assertEquals("RICOH", packet.getElementsByTagNameNS("http://ns.adobe.com/tiff/1.0/", "Make").item(0).getTextContent());
        // The width equals the 400 pixels of the source bitmap, so the posted JPEG is not scaled
        // down.
        assertEquals(400, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    /** The user allows the storage permission in the system dialog, which paused the screen. */
    private static void allowStorage(ActivityController<?> controller) {
        Application app = RuntimeEnvironment.getApplication();
        // The screen must have asked for a permission before the answer is played out.
        assertNotNull(shadowOf(controller.get()).getLastRequestedPermission());
        // The pause stands for the system dialog covering the screen; the grant comes while it is
        // paused, and resume lets the screen see the new state.
        controller.pause();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.resume();
    }

    private static File photo(String name) throws Exception {
        File file = new File(FileManager.single().getExternalPublicFolder(), name);
        // 400 by 200 gives the 2:1 shape of an equirectangular image, and a solid colour keeps the
        // JPEG small.
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The main screen on its local media tab. */
    private static Activity openLocalMedia() {
        // setup takes the activity through create, start and resume.
        Activity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        ((ViewPager) host.findViewById(R.id.view_pager)).setCurrentItem(1);
        idle(10);
        return host;
    }

    /** The row of the local media list that shows the file. */
    private static View row(Activity host, File file) {
        String name = new FileInfo(file).getDisplayName();
        // Every RecyclerView in the window is searched, and only rows currently laid out as
        // children can match.
        for (RecyclerView list : findAll(host.getWindow().getDecorView(), RecyclerView.class)) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.name);
                // contentEquals compares against the CharSequence that getText returns.
                if (text != null && name.contentEquals(text.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("No row shows " + name);
    }

    /** The details screen, as a tap on the file's row in the local media list opens it. */
    private static ActivityController<MediaDetailsActivity> openDetails(File file) {
        Activity host = openLocalMedia();
        row(host, file).performClick();
        // Robolectric does not launch the intent the row tap started, so it is taken from the
        // application and the activity is built from it by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MediaDetailsActivity> controller = Robolectric.buildActivity(MediaDetailsActivity.class, intent).setup();
        idle(10);
        return controller;
    }

    /** Taps the icon at position in DialogHelper's share grid (Facebook, VeeR, upload). */
    private static void chooseShareType(Activity activity, int position) {
        idle(1);
        // The first AdapterView in the view tree is taken as the share grid.
        AdapterView<?> grid = find(activity.getWindow().getDecorView(), AdapterView.class);
        // The id passed equals the position.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle(1);
    }

    private static <T> T find(View view, Class<T> type) {
        List<T> found = findAll(view, type);
        // Null when the tree holds no view of the type.
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T> List<T> findAll(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Pre-order walk: a view comes before its children, and siblings keep their child order.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Lets background tasks finish and the main looper run what they post, in 100 ms steps. */
    private static void idle(int steps) {
        for (int i = 0; i < steps; i++) {
            // idleFor advances the looper clock so delayed posts fall due, and the real sleep
            // gives worker threads wall time. The closing idle then runs whatever they posted
            // meanwhile, so ten steps are about one second on both clocks.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
