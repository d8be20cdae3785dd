/*
 * Shows a new CameraMainFragment through setFragment when the activity is created.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.content;

import android.os.Bundle;

import com.common.base.BaseActivity;

public class CameraMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFragment(new CameraMainFragment());
    }
}
