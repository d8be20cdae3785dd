/*
 * Fragment base that stores its host activity as a typed listener T on attach, so subclasses can
 * call back into the activity.
 */
package com.common.base;

import android.app.Activity;

public abstract class BaseNavigationFragment<T> extends BaseFragment {

    protected T mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mListener = (T) activity;
        } catch (Exception e) {
            throw new IllegalArgumentException("Parent activity must implement an appropriate interface", e);
        }
    }
}
