/*
 * Tests the local media tab and the media details screen against real files in external storage
 * and rows in the default Realm. The first test prepares a downloaded video with its Realm row and
 * a loose picture, opens HostActivity, and then drives each details screen through openDetails and
 * openMenu. The two share tests open a post the way a shared link does, through openLinkedPost,
 * and stand in for the gallery with an output stream registered on the shadow content resolver.
 * One test then decodes the saved image's pixels as a QR code, and the other makes the write fail.
 */
package com.melrevo.lucidapp.module.core.tabs.local;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.StartApp;
import com.melrevo.lucidapp.module.core.cardboard.CustomCardboardActivity;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.tabs.explore.MediaDetailsActivity;
import com.melrevo.lucidapp.module.core.tabs.explore.MediaDetailsFragment;
import com.melrevo.lucidapp.module.main.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import io.realm.Realm;

import static com.melrevo.lucidapp.module.core.tabs.MediaScreens.fragment;
import static com.melrevo.lucidapp.module.core.tabs.MediaScreens.names;
import static com.melrevo.lucidapp.module.core.tabs.MediaScreens.row;
import static com.melrevo.lucidapp.module.core.tabs.MediaScreens.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives real bitmap encoding and decoding, which the QR check needs in order to
 * read actual pixels from the saved image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalMediaTest {

    /**
     * This URL is never fetched; it is only compared with the text the share puts in its intent.
     */
    private static final String MEDIA_URL = "http://127.0.0.1:9/media/Deep_Sea.mp4";

    /**
     * The local media tab lists the demo item, a downloaded post and a file saved in the gallery
     * folder. The demo plays from the app's resources; the downloaded post's menu saves it to the
     * GearVR and gallery folders, shares its link, and deletes its file and its Realm row.
     */
    @Test
    public void localMediaListsPlaysSavesSharesAndDeletes() throws Exception {
        StartApp.tellHostAboutMedia();
        Application app = RuntimeEnvironment.getApplication();
        // Without this grant, saving copies to the other storage folders is not expected to work.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both files go into this folder so the tab can list them from storage.
        File folder = new File(Environment.getExternalStorageDirectory(), "Example VR Media/LUCID");
        folder.mkdirs();
        // Five known bytes that both saved copies must match exactly.
        byte[] video = {1, 2, 3, 4, 5};
        File downloaded = new File(folder, "Deep_Sea.mp4");
        Files.write(downloaded.toPath(), video);
        // This picture has no Realm row, so it shows that files found only in the folder are
        // listed too.
        Files.write(new File(folder, "Cam_Shot.jpg").toPath(), new byte[]{9, 9});
        FileInfo post = new FileInfo();
        post.setId("deep");
        post.setName("Deep_Sea.mp4");
        post.setFileURL(MEDIA_URL);
        post.setLocalPath(downloaded.getAbsolutePath());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The row ties the id, name, URL and local path to the video; the delete later looks this
        // row up by mId to prove it is gone.
        realm.copyToRealmOrUpdate(post);
        realm.commitTransaction();

        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        RecyclerView list = fragment(host.get(), LocalMediaFragment.class).getView().findViewById(R.id.recycler_view);
        // Three rows: the bundled demo, the downloaded video and the loose picture.
        waitUntil("the files show", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Snoqualmie Falls", "Deep Sea", "Cam Shot"), names(list));

        MediaDetailsActivity demo = openDetails(host, list, 0);
        demo.findViewById(R.id.play_download_view).performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomCardboardActivity.class.getName(), player.getComponent().getClassName());
        // The demo is played by raw resource id rather than by path; the default of 0 makes a
        // missing extra fail the check.
        assertEquals(R.raw.snoqualmie_falls, player.getIntExtra(CustomCardboardActivity.EXTRA_RAW_ID_VIDEO, 0));

        MediaDetailsActivity details = openDetails(host, list, 1);
        AlertDialog menu = openMenu(details);
        // Menu positions matter for the clicks below: 1 saves, 2 shares and 0 deletes.
        assertEquals(Arrays.asList("Delete", "Save to GearVr", "Share Link", "Cancel"), Arrays.asList(shadowOf(menu).getItems()));
        shadowOf(menu).clickOnItem(1);
        File gearVr = new File(Environment.getExternalStorageDirectory(), "Oculus/360Videos/Deep_Sea.mp4");
        File gallery = new File(Environment.getExternalStorageDirectory(), "Videos/Deep_Sea.mp4");
        // Saving runs in the background, so the test waits until both target files appear before
        // comparing their bytes.
        waitUntil("both copies are saved", () -> gearVr.exists() && gallery.exists());
        assertArrayEquals(video, Files.readAllBytes(gearVr.toPath()));
        assertArrayEquals(video, Files.readAllBytes(gallery.toPath()));

        // A click dismisses the menu, so each action reopens it first.
        shadowOf(openMenu(details)).clickOnItem(2);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(MEDIA_URL, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(openMenu(details)).clickOnItem(0);
        // Deleting closes the details screen and then removes both the file and its Realm row.
        assertTrue(details.isFinishing());
        assertFalse(downloaded.exists());
        assertNull(Realm.getDefaultInstance().where(FileInfo.class).equalTo("mId", "deep").findFirst());
        // openDetails paused the host, so it is resumed before waiting for the list to drop the
        // deleted file.
        host.resume();
        waitUntil("the deleted file goes", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Snoqualmie Falls", "Cam Shot"), names(list));
    }

    /**
     * Share on the details of a post opened from a link: the QR code of "melrevo://?<post id>" is
     * saved to the gallery and offered to a share chooser.
     */
    @Test
    public void sharingALinkOffersItsQrCodeFromTheGallery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaDetailsActivity details = openLinkedPost("post42");
        // The gallery's part (the host's media provider): the image the app inserts is kept.
        Uri saved = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(saved, image);

        details.findViewById(R.id.share_button).performClick();
        // Peeking leaves the intent in place, so the next line can still take it.
        waitUntil("the chooser opens", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share sends an image rather than text, pointing at the gallery entry.
        assertEquals("image/*", shared.getType());
        assertEquals(saved, shared.getParcelableExtra(Intent.EXTRA_STREAM));
        Bitmap qr = BitmapFactory.decodeByteArray(image.toByteArray(), 0, image.size());
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing reads the decoded pixels back as a QR code, whose text must be the link scheme
        // followed by the post id.
        assertEquals("melrevo://?post42", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
    }

    /**
     * The same share when the gallery can't take the QR code (its insert fails): the reason shows
     * and no chooser opens.
     */
    @Test
    public void sharingALinkTheGalleryCantTakeSaysWhy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaDetailsActivity details = openLinkedPost("post43");
        // The gallery's part: its storage is full, so the image it was given can't be written.
        Uri saved = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        // Writing succeeds but closing throws, so the image can't be finished, much as on a full
        // disk.
        shadowOf(app.getContentResolver()).registerOutputStream(saved, new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                throw new IOException("No space left on device");
            }
        });

        details.findViewById(R.id.share_button).performClick();
        waitUntil("the failure shows", () -> "Can't save the QR code to the gallery".equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started, so the failure stops the share before any chooser opens.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    /** The details of a post opened from a link, as the main screen opens them. */
    private static MediaDetailsActivity openLinkedPost(String id) {
        // This post has no local path, as for one that is known only from a link.
        FileInfo post = new FileInfo();
        post.setId(id);
        post.setName("Deep_Sea.mp4");
        post.setFileURL(MEDIA_URL);
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        MediaDetailsActivity.launch(host, post, MediaDetailsFragment.FileLocationType.LINK_SHARED);
        // launch only records the intent, so the details screen is built from it here.
        return Robolectric.buildActivity(MediaDetailsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    private static MediaDetailsActivity openDetails(ActivityController<HostActivity> host, RecyclerView list, int position) {
        row(list, position).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Pausing the host mirrors leaving it for the details screen; the main test resumes it
        // later.
        host.pause();
        return Robolectric.buildActivity(MediaDetailsActivity.class, intent).setup().get();
    }

    private static AlertDialog openMenu(MediaDetailsActivity details) throws Exception {
        // The latest dialog outlives each open, so waiting for a different one ensures the
        // returned menu is the new one, not the last menu.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        details.findViewById(R.id.menu_button).performClick();
        waitUntil("the menu shows", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
