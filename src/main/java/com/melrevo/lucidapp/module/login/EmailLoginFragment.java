/*
 * Email sign-in screen. initViews binds the two inputs and two buttons, and initListeners then
 * wires the buttons to them. login validates the inputs and hands them to the LoginNavigation
 * listener held by the base class. The forgot button sends the typed email to the same listener
 * for a password reset, or shows a toast when Utils.isValidEmail rejects it.
 */
package com.melrevo.lucidapp.module.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.base.BaseNavigationFragment;
import com.common.utils.Utils;
import com.melrevo.lucidapp.R;

public class EmailLoginFragment extends BaseNavigationFragment<LoginNavigation> {

    private EditText mEmailView;
    private EditText mPasswordView;
    private Button mLoginButton;
    private TextView mForgotButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.screen_email_login;
    }

    @Override
    protected void initViews() {
        super.initViews();

        mEmailView = findViewById(R.id.email);
        mPasswordView = findViewById(R.id.password);
        mLoginButton = findViewById(R.id.login);

        mForgotButton = findViewById(R.id.forgot);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        mForgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPressed();
            }
        });
    }

    private void forgotPressed() {
        // Unlike login, this email is not trimmed, so a trailing space reaches Utils.isValidEmail
        // exactly as typed.
        String email = mEmailView.getText().toString();
        if (Utils.isValidEmail(email)) {
            mListener.onPasswordResetRequested(email);
        } else {
            Utils.showToastMessage("Invalid email");
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast is shown. The email and
     * the password are sent trimmed, as signup stores them. A password made only of whitespace is
     * rejected.
     */
    private void login() {
        String email = mEmailView.getText().toString().trim();
        String password = mPasswordView.getText().toString().trim();
        boolean canLogin = true;

        if (canLogin && !Utils.isValidEmail(email)) {
            canLogin = false;
            Utils.showToastMessage("Invalid email");
        }

        // password is already trimmed, so this second trim changes nothing; for example "   " has
        // already become "" and fails here.
        if (canLogin && password.trim().length() == 0) {
            canLogin = false;
            Utils.showToastMessage("Please input your password");
        }

        if (canLogin) {
            // In LoginActivity, which implements LoginNavigation, this shows progress and starts
            // the network login.
            mListener.onLoginEmail(email, password);
        }
    }
}
