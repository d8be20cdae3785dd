package com.melrevo.lucidapp;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on the JVM the way Android starts it from the launcher: Robolectric creates
 * CustomApp from the manifest, then the activity the launcher intent names (SplashActivity). Each
 * permission request is answered as a user tapping Allow, each Activity the app starts is started
 * in turn, and every screen's visible texts are printed and its picture saved under
 * target/screens/, up to the sign-in screen, which starts nothing more. There a new user signs up
 * with email, reaches the main screen and picks each of its tabs in turn. The screen is a common
 * phone's (360 x 640 dp).
 *
 * Run it with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * (the pom leaves it out of the plain test run; -Dtest overrides that exclude).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    /**
     * Two activities starting each other would never end; no start of the app is this long.
     */
    private static final int MAX_SCREENS = 10;

    /**
     * How long a screen is watched before the next one is followed, in steps. Each step runs the
     * main looper's clock 100 ms ahead and gives background threads 100 ms of real time to post
     * their results. The splash moves on 500 ms after the last permission is allowed.
     */
    private static final int SETTLE_STEPS = 30;
    private static final long STEP_MILLIS = 100;
    private static final int MEDIA_DURATION_MS = 20000;

    /** The screen on top and the number of screens shown so far. */
    private static ActivityController<? extends Activity> sController;
    private static int sScreen;

    @Test
    public void start() throws Exception {
        File screensDir = new File("target/screens");
        screensDir.mkdirs();
        Activity login = follow(screensDir);

        // A new user signs up with email.
        click(login, R.id.signup_email);
        type(login, R.id.username, "New User");
        type(login, R.id.email, "new.user@example.com");
        type(login, R.id.password, "secret1");
        type(login, R.id.password_confirm, "secret1");
        report(login, ++sScreen, " sign-up", screensDir);
        click(login, R.id.signup);
        Activity host = followOn(screensDir);

        // The main screen: each tab as the user picks it in the tab strip.
        ViewPager pager = (ViewPager) host.findViewById(R.id.view_pager);
        for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
            clickTab(host, tab);
            settle(sController);
            report(host, ++sScreen, " tab " + tab, screensDir);
        }
        System.out.println("The app stays on " + host.getClass().getSimpleName()
                + "; pictures in " + screensDir.getAbsolutePath());
    }

    /** A tap on the view, then the main looper runs what it posted. */
    public static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int editTextId, String text) {
        ((EditText) activity.findViewById(editTextId)).setText(text);
    }

    /** A tap on the tab strip's tab at position (the strip holds one row of tab views). */
    public static void clickTab(Activity host, int position) {
        ViewGroup strip = (ViewGroup) host.findViewById(R.id.tabs);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final Map<Class<?>, IBinder> sDownloadServices = new HashMap<>();

    /**
     * The host's part: FileDownloader binds its download service; on a device the system answers
     * with the service's binder, here Robolectric is told which binder that is. The downloader
     * also checks the free space where it stores, and Robolectric reports none unless told.
     */
    public static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        for (Class<? extends FileDownloadService> service : new Class[]{
                FileDownloadService.SeparateProcessService.class, FileDownloadService.SharedMainProcessService.class}) {
            // One service per process, as on a device: it lives on while the app does.
            if (!sDownloadServices.containsKey(service)) {
                Intent intent = new Intent(app, service);
                sDownloadServices.put(service, Robolectric.buildService(service, intent).create().get().onBind(intent));
            }
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service), sDownloadServices.get(service));
        }
    }

    /**
     * The host's part: Robolectric's MediaPlayer plays no file, so it is told that every media
     * the app opens is a clip of a few seconds.
     */
    public static void tellHostAboutMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION_MS, 0);
            }
        });
    }

    /**
     * Launches the app and follows the activities it starts. Prints each screen, and saves its
     * picture into screensDir unless that is null. Returns the screen it ends on.
     */
    public static Activity follow(File screensDir) throws Exception {
        tellHostAboutMedia();
        Application application = RuntimeEnvironment.getApplication();
        PackageManager packageManager = application.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(application.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("The manifest declares no launcher activity");
        }

        sController = null;
        sScreen = 0;
        return follow(intent, screensDir);
    }

    /**
     * Lets the screen on top (the one follow reached) act on what the user did on it, then follows
     * the activities it starts, as follow does. Returns the screen it ends on.
     */
    public static Activity followOn(File screensDir) throws Exception {
        settle(sController);
        return follow(nextStartedActivity(RuntimeEnvironment.getApplication()), screensDir);
    }

    private static Activity follow(Intent intent, File screensDir) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> previous = sController;
        Activity current = previous == null ? null : previous.get();
        for (int steps = 1; intent != null && steps <= MAX_SCREENS; steps++) {
            if (intent.getComponent() == null) {
                System.out.println("-- The app asks another app for: " + intent);
                break;
            }

            // As on a device: the old screen pauses, the new one comes up, then the old one stops,
            // and goes away if it called finish().
            if (previous != null) {
                previous.pause();
            }
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(activityClass(intent), intent).setup();
            if (previous != null) {
                previous.stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                }
            }

            current = controller.get();
            sController = controller;
            int toastCount = ShadowToast.shownToastCount();
            settle(controller);
            report(current, ++sScreen, "", screensDir);
            if (ShadowToast.shownToastCount() > toastCount) {
                System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            }

            intent = nextStartedActivity(application);
            previous = controller;
        }
        return current;
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No class for " + intent.getComponent(), e);
        }
    }

    /**
     * Lets the screen run until it starts another Activity or the watching time is over,
     * answering its permission requests on the way.
     */
    private static void settle(ActivityController<? extends Activity> controller) throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        ShadowActivity shadowActivity = shadowOf(controller.get());
        ShadowActivity.PermissionsRequest answered = null;
        for (int step = 0; step < SETTLE_STEPS; step++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                allow(controller, request);
                continue;
            }
            if (shadowOf(application).peekNextStartedActivity() != null) {
                return;
            }
            Thread.sleep(STEP_MILLIS);
            shadowOf(Looper.getMainLooper()).idleFor(STEP_MILLIS, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * What tapping Allow does on a device: the permission dialog (the system activity the request
     * started) has paused the activity; the permissions are granted, the dialog goes, the result
     * is delivered, and the activity resumes.
     */
    private static void allow(ActivityController<? extends Activity> controller, ShadowActivity.PermissionsRequest request) {
        System.out.println("-- Allow " + Arrays.toString(request.requestedPermissions));
        Application application = RuntimeEnvironment.getApplication();
        Intent dialog = shadowOf(application).peekNextStartedActivity();
        if (dialog != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction())) {
            shadowOf(application).getNextStartedActivity();
        }
        controller.pause();
        shadowOf(application).grantPermissions(request.requestedPermissions);
        int[] grantResults = new int[request.requestedPermissions.length];
        Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grantResults);
        controller.resume();
    }

    /**
     * The Activity the app started last (the one on top), after printing any it started before
     * it; null when it started none.
     */
    private static Intent nextStartedActivity(Application application) {
        // Robolectric hands them out newest first.
        Intent top = shadowOf(application).getNextStartedActivity();
        Intent covered;
        while ((covered = shadowOf(application).getNextStartedActivity()) != null) {
            System.out.println("-- Also started, then covered: " + covered);
        }
        return top;
    }

    private static void report(Activity activity, int screen, String label, File screensDir) throws IOException {
        System.out.println("== Screen " + screen + ": " + activity.getClass().getName() + label);
        View decorView = activity.getWindow().getDecorView();
        for (String text : visibleTexts(decorView, new ArrayList<String>())) {
            System.out.println("   " + text);
        }
        if (screensDir != null) {
            File file = new File(screensDir, String.format("%02d-%s%s.png", screen, activity.getClass().getSimpleName(), label.replace(' ', '-')));
            savePicture(decorView, file);
            System.out.println("   picture: " + file.getPath());
        }
    }

    /**
     * Texts of the shown TextViews (buttons and edit fields included), in layout order. An empty
     * field shows its hint, printed in brackets.
     */
    private static List<String> visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (!TextUtils.isEmpty(textView.getText())) {
                texts.add(textView.getText().toString());
            } else if (!TextUtils.isEmpty(textView.getHint())) {
                texts.add("[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), texts);
            }
        }
        return texts;
    }

    private static void savePicture(View decorView, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
