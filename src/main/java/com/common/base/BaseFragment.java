package com.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.common.R;
import com.common.utils.Logger;

/**
 * Base fragment
 */
public abstract class BaseFragment extends Fragment {
    protected View mRootView;
    private ProgressBar mProgressBar;
    private boolean mIsInited;
    private boolean mIsPendingReloadDataRequest;
    private NavigationManager mNavigationManager;

    protected abstract int getLayoutResId();

    public View onCreateView(int layoutResId) {
        // Inflated with no parent, so the root's layout_ attributes are not applied against a
        // container. The inflater and container passed to onCreateView go unused.
        return View.inflate(getActivity(), layoutResId, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = onCreateView(getLayoutResId());
        // Null when the layout lacks the progress id. showProgress and hideProgress then fall back
        // to the host activity.
        mProgressBar = mRootView.findViewById(getProgressBarResId());
        // This is the child manager, so the target containers must lie inside this fragment's own
        // layout.
        mNavigationManager = new NavigationManager(getChildFragmentManager());

        // The hooks always run in this order: views, then data, then listeners.
        initViews();

        initData();

        initListeners();

        // Set only after all hooks have run. A reload requested during them is postponed and then
        // run just below.
        mIsInited = true;

        if(mIsPendingReloadDataRequest) {
            mIsPendingReloadDataRequest = false;
            reloadData();
        }
        return mRootView;
    }

    public void setFragment(Fragment fragment){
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

    public Fragment getCurrentFragment(){
        return mNavigationManager.findFragmentById(getMainFragmentContainerResId());
    }

    @Override
    public void onResume() {
        super.onResume();
        mNavigationManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mNavigationManager.onPause();
    }

    protected int getProgressBarResId(){
        return R.id.progress;
    }

    public <T extends View> T findViewById(int viewResId) {
        // The cast is unchecked, so asking for the wrong view type fails at the caller's
        // assignment. This only works after onCreateView has set mRootView.
        return (T) mRootView.findViewById(viewResId);
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    public void showProgress() {
        if(mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            if(getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showProgress();
            } else {
                Logger.e(BaseFragment.class, "Parent activity doesn't extend BaseActivity. Skipp showProgress:" + getActivity());
            }
        }
    }

    public void hideProgress() {
        if(mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            if(getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).hideProgress();
            } else {
                Logger.e(BaseFragment.class, "Parent activity doesn't extend BaseActivity. Skipp hideProgress:" + getActivity());
            }
        }
    }

    /**
     * Load fragment data. Override to reload the data of this fragment
     */
    protected void reloadData(){

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destroy, requestReloadData goes back to postponing instead of calling reloadData.
        mIsInited = false;
    }

    /**
     * Schedule reload data. It will be started right after onCreateView is called, if it's not called yet, or immediately otherwise.
     * It's safe to call it any time for the fragment
     */
    public final void requestReloadData() {
        // wait until views are inited to avoid unexpected behavior
        if(!mIsInited) {
            // Several requests made before init collapse into one reload.
            mIsPendingReloadDataRequest = true;
        } else {
            reloadData();
        }
    }

    /**
     * Override this method to provide data from this fragment to target fragment. Returns null by default
     *
     * @return data to be provided from this fragment to target fragment
     */
    public Object provideTargetData() {
        return null;
    }

    /**
     * Override this method if you want this fragment to receive data from source fragment. Does nothing by default
     *
     * @param data received from source fragment
     */
    public void receiveTargetData(Object data) {
    }
}
