/*
 * Hosts the profile editing screen by placing a new EditProfileFragment in the activity when it is
 * created.
 */
package com.melrevo.lucidapp.module.core.tabs.profile;

import android.os.Bundle;

import com.common.base.BaseActivity;

public class EditProfileActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setFragment(new EditProfileFragment());
  }
}
