/*
 * Landing screen of the login flow. It binds the Facebook, guest and email buttons plus a looping
 * background video, and forwards each choice to the LoginNavigation host. Facebook sign-in goes
 * through the SocialHelper singleton, which only finishes when this fragment forwards its activity
 * results. The two email buttons just ask the host to open the email login or signup screen.
 */
package com.melrevo.lucidapp.module.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.common.base.BaseNavigationFragment;
import com.common.utils.Logger;
import com.common.utils.Utils;
import com.facebook.AccessToken;
import com.melrevo.lucidapp.R;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;

public class LoginFragment extends BaseNavigationFragment<LoginNavigation> {

    private ScalableVideoView mVideoView;
    private Button mLogInGuest;

    public LoginFragment() {
        super();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.screen_login;
    }

    private ImageView mLogoView;
    private Button mSignInFacebook;
    private Button mSignInEmail;
    private Button mSignUpEmail;

    @Override
    protected void initViews() {
        super.initViews();

        mLogoView = findViewById(R.id.logo);
        mSignInFacebook = findViewById(R.id.signin_fb);
        mLogInGuest = findViewById(R.id.login_guess);
        mSignInEmail = findViewById(R.id.signin_email);
        mSignUpEmail = findViewById(R.id.signup_email);

        mVideoView = findViewById(R.id.video_view);
    }

    @Override
    protected void initData() {
        super.initData();

        showAnimation();
        playBgVideo();
    }

    private void playBgVideo() {
        // setRawData and prepare must run before start; if loading throws IOException it is only
        // logged, and the screen stays usable without the video.
        try {
            mVideoView.setRawData(R.raw.launch);
            mVideoView.prepare();
            mVideoView.setLooping(true);
            mVideoView.start();
        } catch (IOException e) {
            Logger.e(LoginFragment.class, e);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        mSignInFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInFacebook();
            }
        });

        mSignInEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInEmail();
            }
        });

        mSignUpEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpEmail();
            }
        });

        mLogInGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onLogInGuest();
            }
        });
    }

    private void signInEmail() {
        mListener.onLoginEmailRequested();
    }

    private void signUpEmail() {
        mListener.onSignupEmailRequested();
    }

    private void showAnimation() {

    }

    private void signInFacebook() {
        // Passing this fragment to the Facebook login makes its result arrive in this fragment's
        // onActivityResult, which is why that method forwards it to SocialHelper.
        SocialHelper.single().signInWithFacebook(this, new SocialHelper.SocialLoginListener() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                // An access token from Facebook is handed to the host, which signs in through
                // NetworkManager with it.
                mListener.onLoginFacebook(accessToken);
            }
            @Override
            public void onSuccess(String username) {
                mListener.onLoginEmail(username, null);
            }

            @Override
            public void onFailure(Exception e) {
                Utils.showToastMessage(e);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result; SocialHelper ignores it when no Facebook sign-in has been
        // started.
        SocialHelper.single().onActivityResult(requestCode, resultCode, data);
    }
}
