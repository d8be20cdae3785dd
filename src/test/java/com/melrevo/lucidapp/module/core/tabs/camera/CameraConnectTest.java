/*
 * Drives the host screen's camera tab against a FakeCamera started on demand, and checks through
 * the tab's views and started intents what it does when no camera answers, when one does, and when
 * a connection is taken but never answered. A test that starts a camera keeps it in mCamera so the
 * @After method can stop it, and clears the field when it stops the camera itself.
 */
package com.melrevo.lucidapp.module.core.tabs.camera;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.tabs.camera.content.CameraMainActivity;
import com.melrevo.lucidapp.module.main.HostActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import camera.standin.FakeCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraConnectTest {

    @Rule
    public TemporaryFolder mStorage = new TemporaryFolder();
    private FakeCamera mCamera;

    @After
    public void stopCamera() {
        // mCamera stays null in the first test until it starts a camera, and is cleared by a test
        // that stops its camera itself.
        if (mCamera != null) {
            mCamera.stop();
        }
    }

    /**
     * The camera tab with no camera on the network shows the tutorial steps; once the camera is
     * switched on, Connect opens the camera screen.
     */
    @Test
    public void withoutTheCameraTheStepsShowAndConnectTriesAgain() throws Exception {
        // setupActivity takes the host through create, start and resume, so the pager and its tabs
        // exist; page 2 is the camera tab, and no camera runs yet.
        HostActivity host = Robolectric.setupActivity(HostActivity.class);
        ((ViewPager) host.findViewById(R.id.view_pager)).setCurrentItem(2);
        final View step4 = host.findViewById(R.id.step4);
        final View connecting = host.findViewById(R.id.connecting_layout);

        // An animation on step 4 together with a hidden spinner means the attempt has ended
        // without finding a camera.
        CameraScreens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return step4.getAnimation() != null && connecting.getVisibility() != View.VISIBLE;
            }
        });
        assertEquals(1f, step4.getAlpha(), 0);
        // getNextStartedActivity takes the intent off the queue; null means the failed attempt
        // opened nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        mCamera = new FakeCamera(mStorage.getRoot());
        mCamera.start();
        host.findViewById(R.id.connect_button).performClick();
        Intent started = CameraScreens.waitForStartedActivity();

        assertEquals(CameraMainActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Coming back to the camera tab just after connecting starts another attempt, whose spinner
     * stays up while the camera has not answered.
     */
    @Test
    public void theSpinnerStaysUpWhileTheNextAttemptRuns() throws Exception {
        // The camera is started before the host, so the tab's first attempt already succeeds.
        mCamera = new FakeCamera(mStorage.getRoot());
        mCamera.start();
        HostActivity host = Robolectric.setupActivity(HostActivity.class);
        ViewPager pager = (ViewPager) host.findViewById(R.id.view_pager);
        // Passing false switches pages without a smooth scroll, so the camera tab is current at
        // once.
        pager.setCurrentItem(2, false);
        // Takes the first attempt's intent off the queue. Robolectric only records it, so the host
        // stays the shown activity.
        CameraScreens.waitForStartedActivity();
        CameraScreens.run(600);
        View connecting = null;
        // connecting stays null if no CameraFragment is attached.
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CameraFragment) {
                connecting = fragment.getView().findViewById(R.id.connecting_layout);
            }
        }
        host.findViewById(R.id.connect_button).performClick();
        // Read right after the click, without idling the looper, so the spinner must be raised by
        // the click itself.
        assertEquals(View.VISIBLE, connecting.getVisibility());
        CameraScreens.waitForStartedActivity();

        mCamera.stop();
        // Cleared so that the @After method does not stop the camera a second time.
        mCamera = null;
        // A camera that has taken the connection but not answered yet.
        try (ServerSocket camera = new ServerSocket(8080, 50, InetAddress.getLoopbackAddress())) {
            pager.setCurrentItem(1, false);
            pager.setCurrentItem(2, false);
            // Gives one second of real and looper time, in which the camera tab's attempt gets no
            // answer.
            CameraScreens.run(1000);

            assertEquals(View.VISIBLE, connecting.getVisibility());
        }
    }
}
