/*
 * Opens CameraMainActivity against a FakeCamera rooted in a temporary folder, and checks through
 * the screen's views, toasts, dialogs and started intents how it handles the camera's status,
 * preview frames, recording, pickers, white balance, live player and settings screen. @Before
 * gives each test a fresh camera, and @After tears down any screen held in mScreen before it stops
 * the camera. Some tests change the camera's answers partway, either by stopping it or by making
 * one path answer with an error, to see how failures show. CameraScreens does the polling that
 * lets the camera's replies, which arrive on other threads, reach the main looper.
 */
package com.melrevo.lucidapp.module.core.tabs.camera;

import com.melrevo.lucidapp.StartApp;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.cardboard.CustomCardboardActivity;
import com.melrevo.lucidapp.module.core.file.FileManager;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.CameraManager;
import com.melrevo.lucidapp.module.core.tabs.camera.content.CameraFilesTest;
import com.melrevo.lucidapp.module.core.tabs.camera.content.CameraMainActivity;
import com.melrevo.lucidapp.module.core.tabs.camera.settings.CameraSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import camera.standin.FakeCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraMainScreenTest {

    /**
     * The camera is given this folder's root; its "flash" subfolder is where the recording test
     * finds the files the camera saves.
     */
    @Rule
    public TemporaryFolder mStorage = new TemporaryFolder();
    private FakeCamera mCamera;
    private ActivityController<CameraMainActivity> mScreen;

    @Before
    public void startCamera() throws Exception {
        mCamera = new FakeCamera(mStorage.getRoot());
        mCamera.start();
        StartApp.bindDownloadService();
        // A phone that has not met a camera yet.
        CameraManager.single().setCameraFirmwareVersion("0");
    }

    @After
    public void stopCamera() throws Exception {
        if (mScreen != null) {
            // The screen goes through the lifecycle in order before the camera stops.
            mScreen.pause().stop().destroy();
            // The stream stop reaches the camera before it goes.
            CameraScreens.run(300);
        }
        // A test that stopped the camera itself has set mCamera to null, so stop is never called
        // twice.
        if (mCamera != null) {
            mCamera.stop();
        }
    }

    /**
     * Opens the camera screen, as Connect does, and waits until the status poll has found the
     * camera.
     */
    private Activity openCameraScreen() throws Exception {
        // setup takes the activity through create, start, resume and visible. The toast is the
        // sign that the first status poll succeeded, and showedToast checks every toast shown so
        // far in the test.
        mScreen = Robolectric.buildActivity(CameraMainActivity.class).setup();
        CameraScreens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("Connected to camera");
            }
        });
        return mScreen.get();
    }

    private static File firmwareFile(String name) throws Exception {
        // The file is left empty; only its name differs between the badge tests. mkdirs is there
        // because the private firmware folder may not exist yet.
        File file = new File(FileManager.single().getPrivateFirmwareFolder(), name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    @Test
    public void theStatusShowsTheModeAndTheUpgradeBadge() throws Exception {
        // The file must exist before the screen opens so the badge sees it. Its number, 171120, is
        // above the 171020 that the camera reports as its firmware in the settings test.
        File newer = firmwareFile("firmware_171120");
        final Activity screen = openCameraScreen();
        final CompoundButton modeSwitch = (CompoundButton) screen.findViewById(R.id.picture_video_switch);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.upgrade_view).getVisibility());
        // An unchecked switch goes with video mode, where the recording indicator shows. After
        // setMode("picture") the switch turns checked and the indicator goes.
        assertFalse(modeSwitch.isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recording_indicator).getVisibility());

        mCamera.setMode("picture");
        CameraScreens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return modeSwitch.isChecked();
            }
        });
        assertEquals(View.GONE, screen.findViewById(R.id.recording_indicator).getVisibility());
        // The file is outside the temporary folder, so it is deleted here to keep it out of other
        // tests.
        newer.delete();
    }

    /**
     * The badge is worked out again once the poll has learnt the camera's firmware, so a
     * downloaded firmware the camera already has over does not offer an upgrade.
     */
    @Test
    public void anOlderDownloadedFirmwareOffersNoUpgrade() throws Exception {
        // 170901 is below the camera's reported 171020, so the badge is set to INVISIBLE rather
        // than GONE.
        File older = firmwareFile("firmware_170901");
        Activity screen = openCameraScreen();

        assertEquals(View.INVISIBLE, screen.findViewById(R.id.upgrade_view).getVisibility());
        older.delete();
    }

    @Test
    public void thePreviewShowsTheCameraFrames() throws Exception {
        final ImageView preview = (ImageView) openCameraScreen().findViewById(R.id.streaming_image_view);

        CameraScreens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return preview.getDrawable() instanceof BitmapDrawable;
            }
        });
        // The frame is 640 by 320 as the camera sends it.
        assertEquals(640, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        assertEquals(320, ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void recordStartsAndStopsARecordingWithItsTimerAndInPictureModeTakesAPicture() throws Exception {
        Activity screen = openCameraScreen();
        View record = screen.findViewById(R.id.record);
        final TextView timer = (TextView) screen.findViewById(R.id.recording_progress);
        // Each recording or picture taken appears in this folder, so its file count tells how many
        // the camera has saved.
        final File flash = new File(mStorage.getRoot(), "flash");

        record.performClick();
        assertTrue(record.isSelected());
        // The timer reads 00:00 right after the click, and the wait then needs one second of
        // looper clock to reach 00:01.
        assertEquals("00:00", timer.getText().toString());
        CameraScreens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return timer.getText().toString().equals("00:01");
            }
        });

        record.performClick();
        assertFalse(record.isSelected());
        CameraScreens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A second file appears only once the camera has saved the picture beside the
                // earlier recording.
                return flash.list().length == 1;
            }
        });
        assertTrue(flash.list()[0].endsWith(".mp4"));

        // The camera changes mode on its side, and the switch follows once the status poll reports
        // it.
        mCamera.setMode("picture");
        final CompoundButton modeSwitch = (CompoundButton) screen.findViewById(R.id.picture_video_switch);
        CameraScreens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return modeSwitch.isChecked();
            }
        });
        record.performClick();
        CameraScreens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return flash.list().length == 2;
            }
        });
    }

    /**
     * EV and ISO go one step up on the picker, white balance takes "daylight"; the pickers, opened
     * again, stand at what the camera answered.
     */
    @Test
    public void pickersAndWhiteBalanceSendTheChosenValue() throws Exception {
        final Activity screen = openCameraScreen();
        final View picker = screen.findViewById(R.id.number_picker);
        int[] menus = {R.id.menu_ev, R.id.menu_iso};
        // The steps each picker stands at when first opened, EV first and ISO second, in the same
        // order as menus.
        int[] startIndexes = {3, 0};

        for (int i = 0; i < menus.length; i++) {
            screen.findViewById(menus[i]).performClick();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.picker_panel).getVisibility());
            assertEquals(startIndexes[i], ((me.angrybyte.numberpicker.view.ActualNumberPicker) picker).getValue());
            // An ACTION_UP at three quarters of the picker's width, near its top, is the tap that
            // moves the picker one step up.
            picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, picker.getWidth() * 0.75f, 1, 0));
            pickerDone(screen);
            assertEquals(View.GONE, screen.findViewById(R.id.picker_panel).getVisibility());
            screen.findViewById(menus[i]).performClick();
            // When reopened, the picker shows the step that the camera took back after Done, one
            // above where it started.
            assertEquals(startIndexes[i] + 1, ((me.angrybyte.numberpicker.view.ActualNumberPicker) picker).getValue());
            pickerDone(screen);
        }

        screen.findViewById(R.id.menu_white_balance).performClick();
        CameraScreens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 3 is the white balance choice that the camera is expected to store as "daylight".
        choices.performItemClick(choices.getChildAt(3), 3, 3);

        // The camera is polled over HTTP until white balance appears, since the dialog's choice
        // reaches it asynchronously.
        CameraScreens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String settings = cameraSettings();
                return settings.contains("\"whitebalance\":\"daylight\"");
            }
        });
        String settings = cameraSettings();
        // settings is passed as the failure message, so a failed check prints the camera's whole
        // answer.
        assertTrue(settings, settings.contains("\"exposure-compensation\":\"1\""));
        assertTrue(settings, settings.contains("\"iso\":\"200\""));
    }

    /**
     * Done, and the camera's answer is in once the progress is gone.
     */
    private static void pickerDone(final Activity screen) throws Exception {
        screen.findViewById(R.id.picker_done).performClick();
        CameraScreens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The progress view is up while a change is sent, and once it is hidden the
                // camera's answer is in.
                return screen.findViewById(R.id.progress).getVisibility() != View.VISIBLE;
            }
        });
    }

    private static String cameraSettings() throws Exception {
        try (InputStream in = new URL(CameraManager.CAMERA_BASE_URL + "/query/settings").openStream()) {
            // With the "\\A" delimiter the Scanner returns the whole body as one token.
            // try-with-resources closes the connection's stream.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void theLivePlayerOpensTheCardboardPlayerInLiveStreamMode() throws Exception {
        openCameraScreen().findViewById(R.id.liveplayer).performClick();

        Intent started = CameraScreens.waitForStartedActivity();
        assertEquals(CustomCardboardActivity.class.getName(), started.getComponent().getClassName());
        // The player is built from the started intent, so it sees the same extras the camera
        // screen put there.
        ActivityController<CustomCardboardActivity> player = Robolectric.buildActivity(CustomCardboardActivity.class, started).setup();
        // A live stream has no playback controls.
        assertEquals(View.INVISIBLE, player.get().findViewById(R.id.player_play_pause).getVisibility());
        assertEquals(View.INVISIBLE, player.get().findViewById(R.id.seek_bar).getVisibility());
        player.pause().stop().destroy();
    }

    @Test
    public void theCameraGoingAwayIsNoticed() throws Exception {
        openCameraScreen();

        mCamera.stop();
        // Cleared so @After does not stop the camera again; the next status poll then fails and
        // the loss toast follows.
        mCamera = null;
        CameraScreens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("Camera connection lost. Please make sure camera is switched on and device is connected to it via WiFi");
            }
        });
    }

    /**
     * A camera that answers the status with an error status: the screen stays unconnected.
     */
    @Test
    public void aStatusErrorLeavesTheScreenUnconnected() throws Exception {
        // The error is set before the screen opens, so even the first status poll is refused.
        CameraFilesTest.answerWithError(mCamera, "/query/status");
        mScreen = Robolectric.buildActivity(CameraMainActivity.class).setup();
        // Three seconds of real and looper time give the status poll time to run, and no success
        // toast is awaited since none should come.
        CameraScreens.run(3000);

        assertEquals(CameraManager.ConnectionState.DISCONNECTED, CameraManager.single().getConnectionState());
    }

    @Test
    public void aStatusErrorAfterConnectingIsToldAsALostConnection() throws Exception {
        openCameraScreen();

        // Only status fails now; the screen has already connected, so the failure shows as a lost
        // connection.
        CameraFilesTest.answerWithError(mCamera, "/query/status");
        CameraScreens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("Camera connection lost. Please make sure camera is switched on and device is connected to it via WiFi");
            }
        });
    }

    /**
     * A camera that answers the settings with an error status: the screen connects, and white
     * balance still opens its choices.
     */
    @Test
    public void aSettingsErrorStillLetsWhiteBalanceOpen() throws Exception {
        // Only settings fail; status still answers, so openCameraScreen still sees the success
        // toast.
        CameraFilesTest.answerWithError(mCamera, "/query/settings");
        Activity screen = openCameraScreen();

        screen.findViewById(R.id.menu_white_balance).performClick();
        CameraScreens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isShowing is checked too, so a dialog that is already dismissed does not count.
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    @Test
    public void aRefusedSettingChangeIsTold() throws Exception {
        Activity screen = openCameraScreen();

        // Set after connecting, so the settings read on opening succeeded and only the change sent
        // by Done is refused. The toast's text after the colon is the HTTP reason for status 500.
        CameraFilesTest.answerWithError(mCamera, "/query/settings");
        screen.findViewById(R.id.menu_ev).performClick();
        pickerDone(screen);
        CameraScreens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("Can't change settings: Internal Server Error");
            }
        });
    }

    /**
     * The settings screen, opened from the camera screen, shows what the camera reports; each
     * change is shown, and the screen opened again reads it back from the camera.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theSettingsShowTheCameraAndEachChangeIsSentAndShown() throws Exception {
        openCameraScreen().findViewById(R.id.menu_settings).performClick();
        Intent intent = CameraScreens.waitForStartedActivity();
        // The settings screen is built from the intent the camera screen fired. It fills its
        // values from the camera asynchronously, and the wait below holds until they arrive.
        final Activity settings = Robolectric.buildActivity(CameraSettingsActivity.class, intent).setup().get();
        CameraScreens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value(settings, "Battery Level").equals("100.0%") && value(settings, "Projection type").equals("Equirectangular");
            }
        });
        assertTrue(value(settings, "Flash usage").matches("\\d+\\.\\dGB/\\d+\\.\\dGB"));
        // The titles are matched exactly as the app shows them, spelling included.
        assertEquals("0.0GB", value(settings, "SD card cappacity"));
        assertEquals("1.0.171020", value(settings, "Firmware version"));
        assertEquals("1.0", value(settings, "App version"));
        assertEquals("2.4GHz", value(settings, "Band"));
        assertEquals("2K", value(settings, "Resolution"));
        assertTrue(sound(settings).isChecked());

        // Choices are given by index in each row's dialog: projection 1, band 1, resolution 0.
        row(settings, "Sound").performClick();
        pick(settings, "Projection type", 1);
        pick(settings, "Band", 1);
        pick(settings, "Resolution", 0);
        CameraScreens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After a pick, the band row shows the choice's own label, "Wifi 5.0ghz", while a
                // screen that reads the band from the camera shows "5.0GHz".
                return !sound(settings).isChecked() && value(settings, "Projection type").equals("Fisheye")
                        && value(settings, "Band").equals("Wifi 5.0ghz") && value(settings, "Resolution").equals("4K");
            }
        });

        // A second screen built from the same intent has to read the values back from the camera,
        // so it shows what the camera stored.
        final Activity again = Robolectric.buildActivity(CameraSettingsActivity.class, intent).setup().get();
        CameraScreens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value(again, "Band").equals("5.0GHz") && value(again, "Projection type").equals("Fisheye");
            }
        });
        assertFalse(sound(again).isChecked());
        assertEquals("4K", value(again, "Resolution"));
    }

    private static View row(Activity settings, String title) {
        RecyclerView rows = (RecyclerView) settings.findViewById(R.id.recycler_view);
        // Only the children currently laid out are searched, and the first row whose title matches
        // wins.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String value(Activity settings, String title) {
        return ((TextView) row(settings, title).findViewById(R.id.value)).getText().toString();
    }

    private static CompoundButton sound(Activity settings) {
        return (CompoundButton) row(settings, "Sound").findViewById(R.id.value_box);
    }

    private static void pick(Activity settings, String title, int choice) {
        row(settings, title).performClick();
        // The dialog is the one the row's click opened, and clickOnItem picks the choice at that
        // index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
    }
}
