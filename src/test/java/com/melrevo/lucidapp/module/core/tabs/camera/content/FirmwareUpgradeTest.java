/*
 * Drives the camera screen's firmware upgrade against a FakeCamera on the fixed ports, reusing
 * startCamera, connectCamera and waitFor from CameraFilesTest. setUp starts the camera and writes
 * a downloaded firmware file into the app's files folder before any screen exists, so the screen
 * that connectCamera builds sees it. upgrade() then connects, taps the badge and waits until the
 * upgrade dialog is gone. cameraVersion() reads the resulting version back from the camera's HTTP
 * status. tearDown tears the screen down before stopping the camera.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.content;

import android.view.View;

import com.melrevo.lucidapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.Callable;

import camera.standin.FakeCamera;

import static com.melrevo.lucidapp.module.core.tabs.camera.content.CameraFilesTest.connectCamera;
import static com.melrevo.lucidapp.module.core.tabs.camera.content.CameraFilesTest.startCamera;
import static com.melrevo.lucidapp.module.core.tabs.camera.content.CameraFilesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The camera screen's upgrade badge, shown while a downloaded firmware is newer than the camera's,
 * opens the upgrade: begin, content, finalize.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {

    private FakeCamera mCamera;
    /**
     * Stays null until upgrade() runs, which is why tearDown checks it before taking the screen
     * down.
     */
    private ActivityController<CameraMainActivity> mCameraScreen;
    private File mFirmware;

    @Before
    public void setUp() throws Exception {
        // startCamera polls every 500 ms, up to 600 times, for ports 8080 and 8888 to be free,
        // then serves pictures from this fresh, empty folder.
        mCamera = startCamera(Files.createTempDirectory("camera").toFile());
        mFirmware = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/firmware/firmware_20171101");
        mFirmware.getParentFile().mkdirs();
        // Only the file's existence and name matter to these tests; its bytes are arbitrary text.
        Files.write(mFirmware.toPath(), "firmware image 171101".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        if (mCameraScreen != null) {
            // Walks the screen through pause, stop and destroy in lifecycle order, so the next
            // test's connectCamera connects afresh.
            mCameraScreen.pause().stop().destroy();
        }
        mCamera.stop();
    }

    /**
     * Camera 171020, downloaded 171101: the camera reports 171101 afterwards and the file is gone.
     */
    @Test
    public void upgradesTheCameraToTheDownloadedFirmware() throws Exception {
        upgrade();

        assertTrue(ShadowToast.showedToast("Upgrade successful"));
        // The version is read live from the camera's status after the upgrade, and it matches the
        // version in the downloaded file's name.
        assertEquals("1.0.171101", cameraVersion());
        // A completed upgrade removes the downloaded file.
        assertFalse(mFirmware.exists());
        assertEquals(View.INVISIBLE, mCameraScreen.get().findViewById(R.id.upgrade_view).getVisibility());
    }

    /**
     * A camera with 170501 first gets only the intermediate 170621 from the app's assets: the user
     * is told to upgrade once more after the reboot, and the downloaded firmware is kept for that.
     */
    @Test
    public void olderCameraFirstGetsTheIntermediateFirmware() throws Exception {
        // The camera as shipped with an old firmware.
        Field version = FakeCamera.class.getDeclaredField("mVersion");
        version.setAccessible(true);
        // Replaces the private version field by reflection before connecting, so the first status
        // poll already reports the old firmware.
        version.set(mCamera, "1.0.170501");

        upgrade();
        // Nothing more is sent to the rebooting camera.
        CameraFilesTest.idle(2000);

        // The reboot notice is looked up in the framework fragment manager, while upgrade() waits
        // on the support fragment manager for the upgrade dialog.
        assertNotNull(mCameraScreen.get().getFragmentManager().findFragmentByTag("simple_dialog"));
        assertEquals("1.0.170621", cameraVersion());
        assertTrue(mFirmware.exists());
        // The intermediate firmware taken from assets must not be left behind in the files folder.
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "firmware/firmware_170621").exists());
    }

    private void upgrade() throws Exception {
        mCameraScreen = connectCamera();
        View badge = mCameraScreen.get().findViewById(R.id.upgrade_view);
        // The badge must already be visible after connecting, proving the screen compared the two
        // versions before the tap.
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.performClick();
        // The dialog's removal marks the end of the begin, content and finalize steps; waitFor
        // gives up after 1500 rounds of 50 ms.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mCameraScreen.get().getSupportFragmentManager().findFragmentByTag("upgrade_firmware_dialog") == null;
            }
        });
    }

    private static String cameraVersion() throws Exception {
        // Port 8080 is the HTTP port the camera was started on in startCamera.
        try (InputStream in = new URL("http://127.0.0.1:8080/query/status").openStream()) {
            // The "\A" delimiter makes the whole response body a single token.
            String status = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Pulls the quoted version value out of the JSON text without a parser; for example,
            // "version": "1.0.171101" yields 1.0.171101.
            java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\"version\"\\s*:\\s*\"([^\"]*)\"").matcher(status);
            // Passing the status body as the failure message shows what the camera actually
            // answered.
            assertTrue(status, matcher.find());
            return matcher.group(1);
        }
    }
}
