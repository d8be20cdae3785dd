/*
 * Activity base that inflates a layout holding a fragment container, an optional toolbar and an
 * optional progress bar, and routes fragment swaps through a NavigationManager. onCreate must run
 * first, because it builds the manager that setFragment and addFragment use. onResume and onPause
 * are forwarded so the manager can hold back a transaction made while paused and commit it on
 * resume. Subclasses can change the layout through getContentView and the target container through
 * getMainFragmentContainerResId.
 */
package com.common.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.common.R;
import com.common.utils.Logger;
import com.common.utils.Utils;

/**
 * Base activity. Contain ready to use content view with toolbar and provide methods to show fragments
 */
public class BaseActivity extends ActionBarActivity {
    protected NavigationManager mNavigationManager;
    private ProgressBar mProgressBar;
    private int mProgressCount;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getContentView() is read here, so a subclass override decides which layout the tool_bar
        // and progress lookups below search.
        setContentView(getContentView());

        mNavigationManager = new NavigationManager(getSupportFragmentManager());

        mToolbar = (Toolbar) findViewById(R.id.tool_bar);

        // A layout without a tool_bar view skips the support action bar setup entirely.
        if(mToolbar != null){
            setSupportActionBar(mToolbar);

            // hide app title
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Null when the layout has no progress view; showProgress and hideProgress check for that
        // before touching it.
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
    }

    /**
     * @return default content view
     */
    protected int getContentView(){
        return R.layout.fragment_container;
    }

    public void setFragment(Fragment fragment){
        // Replaces the container content with no back stack entry, while addFragment also records
        // the change on the back stack so Back undoes it.
        mNavigationManager.setFragment(getMainFragmentContainerResId(), fragment);
    }

    public void addFragment(Fragment fragment){
        mNavigationManager.addFragment(getMainFragmentContainerResId(), fragment);
    }

    public int getMainFragmentContainerResId() {
        return R.id.fragment_container;
    }

    public void setFragment(int containerResId, Fragment fragment){
        mNavigationManager.setFragment(containerResId, fragment);
    }


    /**
     * Looks up by the main container id, so it returns whatever fragment the last replace put
     * there, or null if none has been placed yet.
     */
    public Fragment getCurrentFragment(){
        return getSupportFragmentManager().findFragmentById(getMainFragmentContainerResId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the manager commit any fragment change that was requested while the activity was
        // paused.
        mNavigationManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here until the next onResume, setFragment and addFragment are stored instead of
        // committed.
        mNavigationManager.onPause();
    }

    public void startActivity(Class<? extends Activity> activityClass) {
        Intent intent = new Intent(this, activityClass);
        // clear activities stack above the new activity if it's already launched
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // reuse the new activity if it's already on top
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void startActivityForResult(Class<? extends Activity> activityClass, int requestCode) {
        Intent intent = new Intent(this, activityClass);
        startActivityForResult(intent, requestCode);
    }

    public void showProgress() {
        Logger.d(Utils.class, "showProgress: count = " + mProgressCount);
        if(mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        Logger.d(Utils.class, "hideProgress: count = " + mProgressCount);
        // When the counter is not zero the call only logs and leaves the bar visible, and
        // onDismissProgress is not called.
        if(mProgressCount == 0) {
            if(mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            onDismissProgress();
        }
    }

    protected void onDismissProgress() {
    }

    public boolean isLaunchedForResult() {
        // getCallingActivity() is non-null only when this activity was started for a result, for
        // example through startActivityForResult above.
        return getCallingActivity() != null;
    }
}
