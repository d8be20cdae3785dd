/*
 * Wraps a FragmentManager and commits replace transactions only while its owner is resumed; a call
 * made while paused is stored and replayed on the next onResume. The owner must forward onResume
 * and onPause. mIsResumed starts false, so nothing commits before the first onResume.
 */
package com.common.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Navigation manager for app fragments. App fragments should delegate all their navigation stuff to this class
 */
public class NavigationManager {
    private static final int OPERATION_ADD = 10;
    private static final int OPERATION_SET = 11;
    private final FragmentManager mFragmentManager;
    public boolean mIsResumed;

    /**
     * Only one deferred operation is kept: for example, setFragment(A) followed by addFragment(B)
     * while paused leaves only add(B) to run.
     */
    private Fragment mPendingFragment;
    private int mPendingContainer;
    private int mPendingOperationId;

    public NavigationManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }
    public void setFragment(int containerResId, Fragment fragment){
        if(mIsResumed) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.replace(containerResId, fragment);
            fragmentTransaction.commit();
        } else {
            // postpone the operation until resumed
            mPendingFragment = fragment;
            mPendingContainer = containerResId;
            mPendingOperationId = OPERATION_SET;
        }
    }

    public void addFragment(int container, Fragment fragment) {
        if(mIsResumed) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            // Uses replace, not add, so the old fragment leaves the container; addToBackStack lets
            // a back press restore it.
            transaction.replace(container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            // postpone the operation until resumed
            mPendingFragment = fragment;
            mPendingContainer = container;
            mPendingOperationId = OPERATION_ADD;
        }
    }

    public void onResume() {
        mIsResumed = true;
        // run the postponed operation, if any
        if(mPendingFragment != null) {
            // mIsResumed is already true here, so these calls commit straight away instead of
            // deferring again.
            switch (mPendingOperationId) {
                case OPERATION_ADD:
                    addFragment(mPendingContainer, mPendingFragment);
                    break;
                case OPERATION_SET:
                    setFragment(mPendingContainer, mPendingFragment);
                    break;
            }
            // Cleared so the same operation is not replayed on a later resume.
            mPendingFragment = null;
        }
    }

    public void onPause() {
        mIsResumed = false;
    }

    public int getBackStackEntryCount() {
        return mFragmentManager.getBackStackEntryCount();
    }

    public void popBackStack() {
        mFragmentManager.popBackStack();
    }

    public Fragment findFragmentById(int fragmentId){
        return mFragmentManager.findFragmentById(fragmentId);
    }
}
