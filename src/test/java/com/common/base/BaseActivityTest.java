/*
 * Robolectric tests of BaseActivity's fragment handling. setFragment puts a fragment in
 * fragment_container without a back stack entry, and addFragment adds one. A fragment set while
 * the activity is paused only becomes current after resume.
 */
package com.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * A plain Application replaces the one the manifest names, so the app's own start-up code does not
 * run in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseActivityTest {

    /**
     * Its view is a plain TextView, so the test can check which parent the fragment's view was
     * attached to.
     */
    public static class TextFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(getContext());
            view.setText("page");
            return view;
        }
    }

    @Test
    public void setFragmentShowsItInTheContainerAndAddFragmentRecordsBackStack() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertNotNull(activity.getSupportActionBar());

        Fragment first = new TextFragment();
        activity.setFragment(first);
        // Fragment commits run later on the main thread; executing them here lets the asserts see
        // the result at once.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertSame(first, activity.getCurrentFragment());
        assertSame(activity.findViewById(R.id.fragment_container), ((View) first.getView().getParent()));
        // A count of zero shows that setFragment did not add to the back stack.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        Fragment second = new TextFragment();
        activity.addFragment(second);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertSame(second, activity.getCurrentFragment());
        // addFragment adds exactly one back stack entry, so the count goes from 0 to 1.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void fragmentSetWhilePausedIsCommittedOnResume() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        // The activity is set up and then paused before any fragment is set.
        BaseActivity activity = controller.pause().get();

        Fragment fragment = new TextFragment();
        activity.setFragment(fragment);
        activity.getSupportFragmentManager().executePendingTransactions();
        // Still null after running pending transactions: nothing was committed while the activity
        // was paused.
        assertNull(activity.getCurrentFragment());

        // Resuming is what brings the held fragment in.
        controller.resume();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertSame(fragment, activity.getCurrentFragment());
    }
}
