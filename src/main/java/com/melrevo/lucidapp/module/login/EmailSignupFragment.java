/*
 * Email sign-up screen. initViews binds the fields, initData renders the terms line as HTML whose
 * links open in WebViewActivity, and initListeners wires the signup button. signup validates the
 * fields in a fixed order, builds a User from the username and email, and hands email, password
 * and user to the LoginNavigation listener. Any failure is shown as a single toast.
 * setTextViewHTML and makeLinkClickable replace each parsed link span with a clickable span, so a
 * tap calls back into the fragment instead of the system opening the URL.
 */
package com.melrevo.lucidapp.module.login;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.base.BaseNavigationFragment;
import com.common.utils.Utils;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.WebViewActivity;
import com.melrevo.lucidapp.module.core.user.User;

public class EmailSignupFragment extends BaseNavigationFragment<LoginNavigation> {

    private EditText mUsernameView;
    private EditText mEmailView;
    private EditText mPasswordView;
    private EditText mPasswordConfirmView;
    private Button mSignupButton;
    private TextView mTermAndConditionsView;

    @Override
    protected int getLayoutResId() {
        return R.layout.screen_email_signup;
    }

    @Override
    protected void initViews() {
        super.initViews();

        mUsernameView = findViewById(R.id.username);
        mEmailView = findViewById(R.id.email);
        mPasswordView = findViewById(R.id.password);
        mPasswordConfirmView = findViewById(R.id.password_confirm);
        mSignupButton = findViewById(R.id.signup);
        mTermAndConditionsView = findViewById(R.id.terms_text);
    }

    @Override
    protected void initData() {
        super.initData();

        // The href survives in the parsed URLSpan, so the click handler below can pass
        // urlSpan.getURL() straight to WebViewActivity to show the bundled asset page.
        String termsUrl = "<a href='file:///android_asset/PrivacyAndTerms/terms-and-use.htm'>Terms of Use</a>";
        String privacyUrl = "<a href='file:///android_asset/PrivacyAndTerms/privacy-policy.htm'>Privacy policy</a>";
        // After Html.fromHtml, "<br/>" becomes a line break, putting the two links on their own
        // line below the sentence.
        String text = String.format("By signin up  you agree to the<br/>%s and %s", termsUrl, privacyUrl);
        setTextViewHTML(mTermAndConditionsView, text, new UrlSpanClickListener() {
            @Override
            public void onUrlSpanClicked(URLSpan urlSpan) {
                WebViewActivity.launch(getActivity(), urlSpan.getURL());
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        mSignupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup();
            }
        });
    }

    private void forgotPressed() {
        String email = mEmailView.getText().toString();
        if (Utils.isValidEmail(email)) {
            mListener.onPasswordResetRequested(email);
        } else {
            Utils.showToastMessage("Invalid email");
        }
    }

    /**
     * Checks run in order, and only the first failing one sets errorMessage, so the user sees one
     * error at a time. Username, email, password and its confirmation are trimmed.
     */
    private void signup() {
        String username = mUsernameView.getText().toString().trim();
        String email = mEmailView.getText().toString().trim();
        String password = mPasswordView.getText().toString().trim();
        String passwordConfirm = mPasswordConfirmView.getText().toString().trim();
        boolean canSignup = true;
        String errorMessage = "";

        if (canSignup && (username == null || username.length() == 0)) {
            canSignup = false;
            errorMessage = "Please input username.";
        }

        if (canSignup && !Utils.isValidEmail(email)) {
            canSignup = false;
            errorMessage = "Invalid email address.";
        }

        if (canSignup && (password == null || password.length() == 0)) {
            canSignup = false;
            errorMessage = "Please input password.";
        }

        // Boundary example: "abcde" (5 characters after trimming) fails here, while "abcdef" moves
        // on to the confirmation check.
        if (canSignup && password.length() < 6) {
            canSignup = false;
            errorMessage = "Password has to be at least 6 digits long.";
        }

        // Receives the trimmed password and the trimmed confirmation.
        if (canSignup && !Utils.isValidPassword(password, passwordConfirm)) {
            canSignup = false;
            errorMessage = "Please confirm your password.";
        }

        // Network availability is checked last, so input errors are still reported first when the
        // device is offline.
        if (canSignup && !Utils.isNetworkAvailable()) {
            canSignup = false;
            errorMessage = "No internet connection.";
        }

        if (canSignup) {
            User user = createUserFromScreenData();
            mListener.onSignupEmail(email, password, user);
        } else {
            // errorMessage is set whenever canSignup turns false, so this toast always carries one
            // of the messages above.
            Utils.showToastMessage(errorMessage);
        }
    }

    /**
     * The fields are read again from the views and trimmed, as the email passed alongside it.
     */
    private User createUserFromScreenData() {
        User user = new User();
        user.setEmail(mEmailView.getText().toString().trim());
        user.setDisplayName(mUsernameView.getText().toString().trim());

        return user;
    }

    /**
     * Link-tap callback; setTextViewHTML hands the same instance to every link in the text.
     */
    interface UrlSpanClickListener {
        public void onUrlSpanClicked(URLSpan urlSpan);
    }

    /**
     * Swaps one URLSpan for a ClickableSpan covering the same range with the same flags. Start,
     * end and flags are read first, because a span's position can no longer be looked up once it
     * has been removed.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span,
                                     final UrlSpanClickListener urlSpanClickListener ) {

        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                urlSpanClickListener.onUrlSpanClicked(span);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    protected void setTextViewHTML(TextView text, String html, UrlSpanClickListener urlSpanClickListener) {

        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // The spans are collected into an array before the loop, so each link found in the parsed
        // text is replaced once.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span, urlSpanClickListener);
        }

        text.setText(strBuilder);
        // Without LinkMovementMethod the TextView does not route taps to ClickableSpan.onClick,
        // and the links would do nothing.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
