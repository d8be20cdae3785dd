/*
 * Screen that shows CameraSettingsFragment through BaseActivity.setFragment; the static launch
 * method starts it from any Context with a plain explicit Intent.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.common.base.BaseActivity;

public class CameraSettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragment(new CameraSettingsFragment());
    }

    public static void launch(Context context){
        context.startActivity(new Intent(context, CameraSettingsActivity.class));
    }
}
