/*
 * Runs the app menu screen: two external links, a feedback form, the firmware upgrade flow and
 * logout. onCreate inflates the layout and shows an upgrade dot when a firmware newer than both
 * the camera's and the last downloaded one exists. It then wires each menu row to its handler. The
 * upgrade row leads through an instructions dialog to DownloadFirmwareDialog, and feedback is
 * posted through NetworkManager. Logout asks for confirmation first, then calls UserManager's
 * logOut and opens the login screen; its static helper can be called from other screens with their
 * own context.
 */
package com.melrevo.lucidapp.module.core.tabs.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.common.base.BaseActivity;
import com.common.utils.Logger;
import com.common.utils.Utils;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.network.FeedbackItem;
import com.melrevo.lucidapp.module.core.network.NetworkManager;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.CameraManager;
import com.melrevo.lucidapp.module.core.user.User;
import com.melrevo.lucidapp.module.core.user.UserManager;
import com.melrevo.lucidapp.module.login.LoginActivity;

import java.util.Date;

public class MenuActivity extends BaseActivity {
    /**
     * Dot on the upgrade row; its visibility is set only once the firmware check in
     * setupUpgradeIndicatorVisibility returns.
     */
    private View mUpgradeDotIndicator;
    /**
     * Kept in a field so the Post button callback reads the text of the dialog opened last.
     */
    private EditText mFeedbackEditText;
    private View mFeedbackDialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews and setupClickListeners look up views, or
        // findViewById returns null.
        setContentView(R.layout.screen_menu);
        setupViews();
        initData();
        setupClickListeners();
    }

    private void initData() {

    }

    private void setupViews() {
        mUpgradeDotIndicator = findViewById(R.id.upgrade_dot_indicator);
        setupUpgradeIndicatorVisibility();
    }

    private void setupUpgradeIndicatorVisibility() {
        CameraManager.single().loadLatestFirmwareData(new Listener<FileInfo>() {
            @Override
            public void onResult(GeneralResponse<FileInfo> response) {
                FileInfo lastFirmware = CameraManager.single().getLatestDownloadedFirmware();
                long lastFirmwareVersion = CameraManager.parseFirmwareVersion(lastFirmware);
                long loadedFirmwareVersion = CameraManager.parseFirmwareVersion(response.getData());
                long cameraFwVersion = CameraManager.single().getCameraFirmwareVersion();
                boolean showIndicator = false;
                // Example: fetched 130, last downloaded 120 and camera 110 shows the dot; fetched
                // 120 with 120 already downloaded hides it.
                if (loadedFirmwareVersion > lastFirmwareVersion && loadedFirmwareVersion > cameraFwVersion) {
                    // We have firmware to install
                    showIndicator = true;
                }

                // GONE rather than INVISIBLE, so the hidden dot takes no space.
                mUpgradeDotIndicator.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void setupClickListeners() {
        findViewById(R.id.product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProductClicked();
            }
        });
        findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFacebookClicked();
            }
        });
        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedbackClicked();
            }
        });

        findViewById(R.id.upgrade_firmware_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpgradeFirmwareClicked();
            }
        });

        findViewById(R.id.log_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogOutClicked();
            }
        });
    }

    private void onUpgradeFirmwareClicked() {
        showUpgradeInstructionsDialog();
    }

    private void onLogOutClicked() {
        startLogoutProcess(this, new LogoutListener() {
            @Override
            public void onLoggedOut() {
                finish();
            }
        });
    }

    private void onFeedbackClicked() {
        showFeedbackDialog();
    }


    private void showUpgradeInstructionsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Upgrade Instructions");
        View dialogView = View.inflate(this, R.layout.dialog_upgrade_instructions, null);
        builder.setView(dialogView);

        builder.setPositiveButton("Got it", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only confirming the instructions opens the download dialog; closing them any
                // other way ends the flow.
                showDownloadFirmwareDialog();
            }
        });

        // Any exception thrown by show is logged instead of propagating.
        try {
            builder.create().show();
        } catch (Exception e) {
            Logger.e(MenuActivity.class, e);
        }
    }

    private void showDownloadFirmwareDialog() {
        DownloadFirmwareDialog dialog = new DownloadFirmwareDialog();
        dialog.show(getSupportFragmentManager(), "download_dialog");
    }

    private void showFeedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Feedback");
        builder.setNegativeButton("Cancel", null);
        mFeedbackDialogView = View.inflate(this, R.layout.feedback_dialog, null);
        mFeedbackEditText = mFeedbackDialogView.findViewById(R.id.edit_text);
        builder.setView(mFeedbackDialogView);

        builder.setPositiveButton("Post", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read when Post is pressed, and it is sent even if empty.
                postFeedback(mFeedbackEditText.getText().toString());
            }
        });
        try {
            builder.create().show();
        } catch (Exception e) {
            Logger.e(MenuActivity.class, e);
        }
    }

    private void postFeedback(String feedbackMessage) {
        showProgress();
        User user = UserManager.single().getCurrentUser();
        FeedbackItem item = new FeedbackItem();
        // The feedback carries the current user's id and display name, with the moment of posting
        // as its create date.
        item.setUserId(user.getUserId());
        item.setAuthor(user.getDisplayName());
        item.setCreateDateObject(new Date());
        item.setContent(feedbackMessage);
        NetworkManager.single().sendFeedback(item, new NetworkManager.NetworkListener() {
            @Override
            public void onResult(Object result, Throwable t) {
                hideProgress();
                // A null Throwable counts as success; the result object itself is not looked at.
                if (t == null) {
                    Utils.showToastMessage("Thanks for your feedback!");
                } else {
                    Utils.showToastMessage(t);
                }
            }
        });
    }

    private void onFacebookClicked() {
        Utils.showUrl("https://m.facebook.com/ExampleProduct", this);
    }

    private void onProductClicked() {
        Utils.showUrl("https://www.product.example", this);
    }

    public interface LogoutListener {
        void onLoggedOut();
    }

    /**
     * Static so any screen can start logout. The prompt names the current user's email; only Yes
     * proceeds, while No just closes the prompt.
     */
    public static void startLogoutProcess(final Context context, final LogoutListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Log out");
        builder.setMessage(String.format("Are you sure you want to logout %s?",
                UserManager.single().getCurrentUser().getEmail()));
        builder.setNegativeButton("No", null);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MenuActivity.logOut(context, listener);
            }
        });
        AlertDialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            Logger.e(MenuActivity.class, e);
        }
    }

    /**
     * Order matters: UserManager logs out first, then the login screen starts, then the caller's
     * listener runs. For this screen the listener finishes the menu, so it is removed from the
     * back stack.
     */
    private static void logOut(Context context, LogoutListener listener) {
        UserManager.single().logOut();
        context.startActivity(new Intent(context, LoginActivity.class));
        listener.onLoggedOut();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide animation applies to the finish that super triggers.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

}
