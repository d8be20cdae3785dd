package com.melrevo.lucidapp.module.core.tabs.camera.content;

import com.melrevo.lucidapp.StartApp;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.cardboard.CustomCardboardActivity;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import camera.standin.FakeCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera's files as the user reaches them: the camera screen, then its content button.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFilesTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private static final String CANT_GET_FILES = "Can't get camera files. Please make sure the device is connected to the camera's wifi";

    private FakeCamera mCamera;
    private File mFlash;

    @Before
    public void setUp() throws Exception {
        mFlash = mFolder.newFolder("camera", "flash");
        mCamera = startCamera(mFlash.getParentFile());
    }

    @After
    public void tearDown() {
        mCamera.stop();
    }

    /**
     * 52 pictures: the first page holds 50 and shows their sizes and thumbnails; scrolling to the
     * last row loads the rest, and the empty page after them ends the paging (with the camera gone,
     * showing the last row again asks for nothing). A tap selects and shows the actions.
     */
    @Test
    public void browsesThePagesOfTheCameraFiles() throws Exception {
        storePictures(52);
        Activity content = openCameraContent();
        final RecyclerView list = (RecyclerView) content.findViewById(R.id.recycler_view);
        waitFor(itemCount(list, 50));
        CameraItemHolder first = (CameraItemHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("50 photos, 0 videos", text(content, R.id.video_photo_count));
        assertEquals(mFlash.listFiles()[0].length() + " byte", first.sizeView.getText().toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CameraItemHolder holder = (CameraItemHolder) list.findViewHolderForAdapterPosition(0);
                return holder.thumbnail.getDrawable() != null && holder.progressBar.getVisibility() == View.GONE;
            }
        });

        list.scrollToPosition(49);
        waitFor(itemCount(list, 52));
        list.scrollToPosition(51);
        idle(1000);
        mCamera.stop();
        list.scrollToPosition(0);
        idle(200);
        list.scrollToPosition(51);
        idle(1000);
        assertFalse("no request after the empty page", ShadowToast.showedToast(CANT_GET_FILES));
        mCamera.start();

        list.findViewHolderForAdapterPosition(51).itemView.performClick();
        idle(100);
        assertEquals(View.VISIBLE, ((CameraItemHolder) list.findViewHolderForAdapterPosition(51)).selectedLayout.getVisibility());
        assertEquals(View.VISIBLE, content.findViewById(R.id.action_layout).getVisibility());
        assertEquals(View.INVISIBLE, content.findViewById(R.id.video_photo_count).getVisibility());

        // The SD card switch lists the card's files only.
        File sdcard = new File(mFlash.getParentFile(), "sdcard");
        sdcard.mkdirs();
        Files.copy(new File(mFlash, "IMG_000.jpg").toPath(), new File(sdcard, "IMG_SD.jpg").toPath());
        content.findViewById(R.id.button_camera_sd_card).performClick();
        final Activity screen = content;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(screen, R.id.video_photo_count).equals("1 photos, 0 videos");
            }
        });
    }

    /**
     * Two selected pictures are downloaded into the camera's folder of local media and stored; the
     * done message counts them; the phone list shows them (after the bundled demo) and a tap opens
     * the VR player on the downloaded file.
     */
    @Test
    public void downloadsTheSelectedFilesToThePhone() throws Exception {
        storePictures(3);
        Activity content = openCameraContent();
        RecyclerView list = (RecyclerView) content.findViewById(R.id.recycler_view);
        waitFor(itemCount(list, 3));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(100);
        content.findViewById(R.id.btn_download).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("2 files from camera were downloaded");
            }
        });
        File folder = new File(Environment.getExternalStorageDirectory(), "Example VR Media/STANDIN0001");
        for (String name : new String[]{"IMG_002.jpg", "IMG_000.jpg"}) {
            assertArrayEquals(Files.readAllBytes(new File(mFlash, name).toPath()), Files.readAllBytes(new File(folder, name).toPath()));
        }

        // The bundled demo video and the two pictures.
        content.findViewById(R.id.button_phone).performClick();
        final Activity screen = content;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView phoneList = (RecyclerView) screen.findViewById(R.id.recycler_view);
                return text(screen, R.id.video_photo_count).equals("2 photos, 1 videos")
                        && phoneList.findViewHolderForAdapterPosition(1) != null;
            }
        });
        list = (RecyclerView) content.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CustomCardboardActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getStringExtra(CustomCardboardActivity.EXTRA_PATH_VIDEO).startsWith(folder.getPath() + "/IMG_00"));
    }

    /**
     * Deleting one selected file of the first page: it leaves the camera and the list, and the
     * renumbered indices make the next page start at the file after the loaded ones. Then deleting
     * all loaded files empties the list and leaves the camera nothing.
     */
    @Test
    public void deletesTheSelectedAndThenAllLoadedFiles() throws Exception {
        storePictures(52);
        Activity content = openCameraContent();
        RecyclerView list = (RecyclerView) content.findViewById(R.id.recycler_view);
        waitFor(itemCount(list, 50));
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle(100);
        content.findViewById(R.id.btn_delete).performClick();
        confirm();
        waitFor(itemCount(list, 49));
        assertFalse(new File(mFlash, "IMG_046.jpg").exists());
        assertEquals(51, mFlash.list().length);

        list.scrollToPosition(48);
        waitFor(itemCount(list, 51));
        assertEquals("51 photos, 0 videos", text(content, R.id.video_photo_count));

        content.findViewById(R.id.btn_delete_all).performClick();
        confirm();
        waitFor(itemCount(list, 0));
        assertEquals(Arrays.toString(mFlash.list()), 0, mFlash.list().length);
        assertEquals("0 photos, 0 videos", text(content, R.id.video_photo_count));
    }

    /**
     * A camera that answers the file list with an error status: the error is told.
     */
    @Test
    public void aFileListErrorIsTold() throws Exception {
        storePictures(3);
        answerWithError(mCamera, "/query/file_list");
        openCameraContent();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("Can't get camera files: Internal Server Error");
            }
        });
    }

    /**
     * A camera that refuses the delete with an error status: the error is told and the file stays
     * listed.
     */
    @Test
    public void aRefusedDeleteKeepsTheFileListed() throws Exception {
        storePictures(3);
        Activity content = openCameraContent();
        RecyclerView list = (RecyclerView) content.findViewById(R.id.recycler_view);
        waitFor(itemCount(list, 3));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        answerWithError(mCamera, "/query/file_list");
        content.findViewById(R.id.btn_delete).performClick();
        confirm();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("Can't delete files: Internal Server Error")
                        || ShadowToast.showedToast("Files deleted from the camera");
            }
        });

        assertTrue(ShadowToast.showedToast("Can't delete files: Internal Server Error"));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    // ---- the host's part and helpers

    /**
     * Has the camera answer every request to the path with an HTTP error status, 500.
     */
    public static void answerWithError(FakeCamera camera, String path) throws Exception {
        Field server = FakeCamera.class.getDeclaredField("mServer");
        server.setAccessible(true);
        ((HttpServer) server.get(camera)).createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
    }

    /**
     * The app calls the camera on its fixed ports; other runs on this machine may hold them for a
     * while, so the camera is started once they are free.
     */
    public static FakeCamera startCamera(File folder) throws Exception {
        for (int i = 0; i < 600 && !portsFree(); i++) {
            Thread.sleep(500);
        }
        FakeCamera camera = new FakeCamera(folder, 8080, 8888);
        camera.start();
        return camera;
    }

    private static boolean portsFree() {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try (ServerSocket http = new ServerSocket(8080, 1, loopback);
             DatagramSocket udp = new DatagramSocket(new InetSocketAddress(loopback, 8888))) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void confirm() throws InterruptedException {
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }


    private void storePictures(int count) throws Exception {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, Color.ORANGE.getRGB());
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        for (int i = 0; i < count; i++) {
            File file = new File(mFlash, String.format("IMG_%03d.jpg", i));
            Files.write(file.toPath(), jpeg.toByteArray());
            file.setLastModified(1500000000000L + i * 1000L);
        }
    }

    /**
     * The camera screen connects (its status poll stores the camera's id and firmware), and its
     * content button opens the files.
     */
    static Activity openCameraContent() throws Exception {
        ActivityController<CameraMainActivity> controller = connectCamera();
        controller.get().findViewById(R.id.explore_content).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        controller.pause();
        Activity content = Robolectric.buildActivity(CameraContentActivity.class, started).setup().get();
        controller.stop();
        return content;
    }

    /**
     * The camera screen, once its status poll has stored the camera's id and firmware (a screen
     * destroyed earlier makes the next one connect afresh).
     */
    public static ActivityController<CameraMainActivity> connectCamera() throws Exception {
        // Connecting fetches the camera's calibration with FileDownloader.
        StartApp.bindDownloadService();
        ActivityController<CameraMainActivity> controller = Robolectric.buildActivity(CameraMainActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CameraManager.single().getConnectionState() == CameraManager.ConnectionState.CONNECTED;
            }
        });
        return controller;
    }

    static Callable<Boolean> itemCount(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count
                        && (count == 0 || list.getChildCount() > 0) && !list.isLayoutRequested();
            }
        };
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper's clock along with real time for background threads.
     */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            idle(50);
            if (condition.call()) {
                return;
            }
        }
        assertTrue("timed out", condition.call());
    }
}
