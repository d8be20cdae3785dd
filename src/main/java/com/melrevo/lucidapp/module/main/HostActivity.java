package com.melrevo.lucidapp.module.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.common.base.BaseActivity;
import com.common.utils.Logger;
import com.common.utils.Utils;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.scan.ScannerResultManager;
import com.melrevo.lucidapp.module.core.tabs.menu.MenuActivity;

/**
 * The main screen after sign-in: the five tabs of LucidPagerAdapter under an icon tab strip, and
 * a button that opens the menu (feedback, firmware, links, log out).
 */
public class HostActivity extends BaseActivity {

    /**
     * The scan is done by a QR scanner app (ZXing's Barcode Scanner or any app answering its
     * intent), which returns the scanned text under SCAN_RESULT.
     */
    private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private static final String EXTRA_SCAN_MODE = "SCAN_MODE";
    private static final String SCAN_MODE_QR_CODE = "QR_CODE_MODE";
    private static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
    private static final int REQUEST_CODE_SCAN = 21;

    private LucidPagerAdapter mPagerAdapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_host;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        mPagerAdapter = new LucidPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mPagerAdapter);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // The strip shows the adapter's icons, since the adapter is an IconTabProvider.
        tabs.setViewPager(viewPager);
        // The strip takes the pager's page listener for itself, so ours goes through the strip.
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The adapter asks the page that became visible to reload its data.
                mPagerAdapter.onPageSelected(position);
            }
        });

        findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MenuActivity.class);
            }
        });
    }

    /**
     * Asks a QR scanner app for a scan. The result comes back in onActivityResult. Without such an
     * app the user is told so.
     */
    public void launchQrCodeScanner() {
        Intent intent = new Intent(ACTION_SCAN);
        intent.putExtra(EXTRA_SCAN_MODE, SCAN_MODE_QR_CODE);
        try {
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        } catch (ActivityNotFoundException e) {
            Logger.w(HostActivity.class, "No QR scanner app", e);
            Utils.showToastMessage("Please install a QR code scanner app to scan the code");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super first: it routes the results of requests the tab fragments made.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK && data != null) {
            ScannerResultManager.single().processScannerOutput(this, data.getStringExtra(EXTRA_SCAN_RESULT));
        }
    }
}
