/*
 * Hosts the splash fragment and, once it reports completion, opens the login screen and finishes
 * itself.
 */
package com.melrevo.lucidapp.module.splash;

import android.os.Bundle;

import com.common.base.BaseActivity;
import com.melrevo.lucidapp.module.login.LoginActivity;

public class SplashActivity extends BaseActivity implements SplashNavigation {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragment(new SplashFragment());        
    }

	@Override
	public void onSplashFinished() {
		startActivity(LoginActivity.class);
		finish();		
	}
}
