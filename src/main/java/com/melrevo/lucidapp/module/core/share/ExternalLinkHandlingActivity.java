/*
 * Opens content from an incoming link. The URL comes from the intent data and is checked for the
 * app's share schema; once the user is logged in, its query is used as a post id to fetch and show
 * the post. Without a login, LoginActivity is started for a result, and a successful login re-runs
 * the same check. Each failure and each load result end in finishDelayed, which closes this screen
 * one second later.
 */
package com.melrevo.lucidapp.module.core.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.common.base.BaseActivity;
import com.common.utils.Utils;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.network.NetworkManager;
import com.melrevo.lucidapp.module.core.tabs.explore.MediaDetailsActivity;
import com.melrevo.lucidapp.module.core.tabs.explore.MediaDetailsFragment;
import com.melrevo.lucidapp.module.core.user.UserManager;
import com.melrevo.lucidapp.module.login.LoginActivity;

/**
 * Produces closed-processing of the external url right after app is launched
 * It makes the basic checking and launching the required actions
 * */
public class ExternalLinkHandlingActivity extends BaseActivity {

    private static final int REQUEST_CODE_LOGIN = 12;
    private String mUrl;

    @Override
    protected int getContentView() {
        return R.layout.activity_external_link_handling;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getDataString();
        processUrl();
    }

    // Here we could add additional processing of the links
    private void processUrl () {
        // The marker is the schema string followed by "://?", so a link must carry its id as a
        // query directly after the schema.
        String lucidAppSchema = getString(R.string.share_link_schema) + "://?";
        int index = TextUtils.isEmpty(mUrl) ? -1 : mUrl.indexOf(lucidAppSchema);
        if ( TextUtils.isEmpty(mUrl) || index < 0 ) {
            // Not processed
            finishDelayed();
        } else {
            // Calculate correct url
            mUrl = mUrl.substring(index);
            if ( UserManager.single().getCurrentUser().isLoggedIn() ) {
                loadData(mUrl);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE_LOGIN);

                // The toast shows while the login screen opens, and this activity stays open
                // waiting for the login result.
                Utils.showToastMessage("To watch the content, please login into the Lucid VR app");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( requestCode == REQUEST_CODE_LOGIN ) {
            if ( resultCode == RESULT_OK ) {
                // Running processUrl again rechecks the login state before loading.
                processUrl();
            } else {
                Utils.showToastMessage("Can't show the content. Please login into the Lucid VR app and try again");
                finishDelayed();
            }
        }
    }

    private void loadData ( String url ) {
        try {
            Uri uri = Uri.parse(url);
            // The whole query string, everything after "?", is taken as the post id; for a trimmed
            // URL ending in "://?abc", the id is "abc".
            String id = uri.getQuery();
            NetworkManager.single().loadPostById(id, new Listener<FileInfo>() {
                @Override
                public void onResult(GeneralResponse<FileInfo> response) {
                    if ( response.isSuccess() ) {
                        // Success opens the details screen marked as a shared link; in both cases
                        // this activity finishes after the delay.
                        MediaDetailsActivity.launch(ExternalLinkHandlingActivity.this, response.getData(), MediaDetailsFragment.FileLocationType.LINK_SHARED);
                    } else {
                        response.showToastErrorMessage();
                    }
                    finishDelayed();
                }
            });
        } catch (Exception e) {
            Utils.showToastMessage("Can't show the content. Please try again later");
            finishDelayed();
        }
    }

    private void finishDelayed() {
        // The Handler binds to the calling thread's looper, here the main thread, so finish runs
        // on that thread after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    public void finish() {
        super.finish();
    }


    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, ExternalLinkHandlingActivity.class);
        // The URL is passed as intent data, which onCreate reads back with getDataString.
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }
}
