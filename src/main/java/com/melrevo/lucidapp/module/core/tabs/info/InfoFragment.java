/*
 * Informational screen whose three buttons each open a fixed web address through Utils.showUrl,
 * using the hosting activity. The base fragment's hooks drive it: getLayoutResId supplies the
 * layout, initViews looks up the buttons, and initListeners then attaches the click handlers.
 * initViews must run before initListeners, or the listeners would be set on null fields. Each
 * handler only forwards to a private method that names the address to open.
 */
package com.melrevo.lucidapp.module.core.tabs.info;

import android.view.View;
import android.widget.Button;

import com.common.base.BaseFragment;
import com.common.utils.Utils;
import com.melrevo.lucidapp.R;

public class InfoFragment extends BaseFragment {

    /**
     * Addresses opened by the buy, quick-start and social-page buttons. They are public constants,
     * so other classes can read them too.
     */
    public static final String URL_QUICKSTART = "http://bit.ly/exampleqsg";
    public static final String URL_COMPANY_FB = "https://m.facebook.com/ExampleVendor";
    public static final String URL_BUY_NOW = "https://vendor.example";

    private Button mButtonBuy;
    private Button mButtonQuickStart;
    private Button mButtonFacebook;

    public static final String YOUTUBE_SCOPE = "https://www.googleapis.com/auth/youtube.upload";

    @Override
    protected int getLayoutResId() {
        return R.layout.screen_info;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // These lookups fill the fields that initListeners dereferences, so this must come first.
        mButtonBuy = findViewById(R.id.button_buy);
        mButtonQuickStart = findViewById(R.id.button_quickstart);

        mButtonFacebook = findViewById(R.id.button_facebook);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mButtonBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClicked();
            }
        });

        mButtonQuickStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuickStartClicked();
            }
        });

        mButtonFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFacebookClicked();
            }
        });
    }

    private void onFacebookClicked() {
        // The activity is passed at click time, so it is whatever activity the fragment is
        // attached to when the button is pressed.
        Utils.showUrl(URL_COMPANY_FB, getActivity());
    }

    private void onQuickStartClicked() {
        Utils.showUrl(URL_QUICKSTART, getActivity());
    }

    private void onBuyClicked() {
        Utils.showUrl(URL_BUY_NOW, getActivity());
    }
}
