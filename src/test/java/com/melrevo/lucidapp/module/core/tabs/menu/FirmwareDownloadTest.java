package com.melrevo.lucidapp.module.core.tabs.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melrevo.lucidapp.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import camera.standin.FakeCamera;

import static com.melrevo.lucidapp.module.core.tabs.camera.content.CameraFilesTest.connectCamera;
import static com.melrevo.lucidapp.module.core.tabs.camera.content.CameraFilesTest.idle;
import static com.melrevo.lucidapp.module.core.tabs.camera.content.CameraFilesTest.startCamera;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Menu → upgrade firmware → the instructions' "Got it" → the download dialog, with the firmware
 * list in the database ("Firmware/V1": name → storage path) and the files in storage.
 */
@RunWith(RobolectricTestRunner.class)
// The methods share one app process: the one that connects a camera runs last, so its status
// polling (and its toasts once the camera is gone) can't reach the others.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FirmwareDownloadTest {

    /**
     * With no camera seen yet, the newest listed firmware is fetched into files/download/firmware
     * and the next steps are shown.
     */
    @Test
    public void downloadsTheNewestFirmware() throws Exception {
        publish("firmware_20170901", "firmware_20171101");
        MenuActivity menu = openDownloadDialog();

        File downloaded = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/firmware/firmware_20171101");
        assertArrayEquals(Files.readAllBytes(storage("firmware_20171101").toPath()), Files.readAllBytes(downloaded.toPath()));
        assertFalse(new File(downloaded.getParentFile(), "firmware_20170901").exists());
        assertNotNull(menu.getSupportFragmentManager().findFragmentByTag("downloaded_instructions"));
        assertNull(menu.getSupportFragmentManager().findFragmentByTag("download_dialog"));
    }

    /**
     * The camera has 171020: a listed 170901 is not fetched, and the user is told there is none.
     */
    @Test
    public void saysSoWhenNoFirmwareIsNewerThanTheCamera() throws Exception {
        File folder = Files.createTempDirectory("camera").toFile();
        FakeCamera camera = startCamera(folder);
        try {
            connectCamera();
            publish("firmware_20170901");
            MenuActivity menu = openDownloadDialog();

            assertTrue(ShadowToast.showedToast("You've got the latest available firmware. Please check back later for updates"));
            assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/firmware/firmware_20170901").exists());
            assertNull(menu.getSupportFragmentManager().findFragmentByTag("download_dialog"));
        } finally {
            camera.stop();
        }
    }

    /**
     * A listed firmware missing from storage: the failure is told and the progress goes.
     */
    @Test
    public void failedDownloadIsToldAndTheProgressCloses() throws Exception {
        publish("firmware_20171101");
        storage("firmware_20171101").delete();
        MenuActivity menu = openDownloadDialog();

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Can't download firmware"));
        assertNull(menu.getSupportFragmentManager().findFragmentByTag("download_dialog"));
        assertNull(menu.getSupportFragmentManager().findFragmentByTag("downloaded_instructions"));
    }

    private static MenuActivity openDownloadDialog() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.upgrade_firmware_layout).performClick();
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        return menu;
    }

    /**
     * The release list in the database and each firmware's file in storage.
     */
    private static void publish(String... names) throws Exception {
        StringBuilder list = new StringBuilder();
        for (String name : names) {
            list.append(list.length() > 0 ? "," : "").append('"').append(name).append("\":\"firmware/").append(name).append('"');
            File file = storage(name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ("firmware image " + name).getBytes(StandardCharsets.UTF_8));
        }
        File database = new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase/database.json");
        database.getParentFile().mkdirs();
        Files.write(database.toPath(), ("{\"Firmware\":{\"V1\":{" + list + "}}}").getBytes(StandardCharsets.UTF_8));
    }

    private static File storage(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase/storage/firmware/" + name);
    }
}
