/*
 * Hosts the firmware release-notes screen: onCreate hands a new FirmwareNotesFragment to the base
 * activity's setFragment, and the static launch helper starts this activity from any Context.
 */
package com.melrevo.lucidapp.module.core.tabs.profile.firmwarenotes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.common.base.BaseActivity;

public class FirmwareNotesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragment(new FirmwareNotesFragment());
    }

    public static void launch(Context source) {
        Intent intent = new Intent(source, FirmwareNotesActivity.class);
        source.startActivity(intent);
    }
}
