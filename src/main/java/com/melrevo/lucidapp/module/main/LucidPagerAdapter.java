/*
 * Supplies the five pages of a tabbed pager and an icon for each tab. The constructor fills a list
 * of fragments once, in a fixed order. getItem, getCount and getPageIconResId all index into that
 * order, so the icon switch must be kept in step with it. Every page reports POSITION_NONE, so a
 * data change makes the pager drop and rebuild each page, and each fragment is asked to reload
 * first. The selected page can also be asked to reload through onPageSelected.
 */
package com.melrevo.lucidapp.module.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.common.base.BaseFragment;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.share.UtilsLocal;
import com.melrevo.lucidapp.module.core.tabs.camera.CameraFragment;
import com.melrevo.lucidapp.module.core.tabs.explore.ExploreFragment;
import com.melrevo.lucidapp.module.core.tabs.info.InfoFragment;
import com.melrevo.lucidapp.module.core.tabs.local.LocalMediaFragment;
import com.melrevo.lucidapp.module.core.tabs.local.LocalMediaTabbedFragment;
import com.melrevo.lucidapp.module.core.tabs.profile.ProfileFragment;

import java.util.ArrayList;
import java.util.List;

public class LucidPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

    /**
     * Filled only in the constructor and never changed after, so the count stays at five and
     * getItem hands back the same instances each time.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<>();

    public LucidPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);

        mFragmentList.add(new ExploreFragment());
        
        // Only the second slot varies by build; either choice sits at position 1, which
        // getPageIconResId maps to the same icon.
        if (UtilsLocal.isUploadFeatureBuild()) {
            mFragmentList.add(new LocalMediaTabbedFragment());
        } else {
            mFragmentList.add(new LocalMediaFragment());
        }

        mFragmentList.add(new CameraFragment());
        mFragmentList.add(new InfoFragment());
        mFragmentList.add(new ProfileFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE for every object makes notifyDataSetChanged destroy and re-instantiate all
        // pages rather than keep the ones already attached.
        return  POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public void notifyDataSetChanged() {
        for (BaseFragment fragment : mFragmentList) {
            // Each fragment gets its reload request before the pager itself is told to refresh.
            fragment.requestReloadData();
        }

        super.notifyDataSetChanged();
    }

    /**
     * Not an adapter callback, so it only acts if a caller forwards page selections to it. The
     * position must lie in 0..4, or the list lookup throws.
     */
    public void onPageSelected(int position) {
        mFragmentList.get(position).requestReloadData();
    }

    @Override
    public int getPageIconResId(int position) {
        int resourceId;
        switch (position) {
            case 0:
                resourceId = R.drawable.tab_explore;
                break;
            case 1:
                resourceId = R.drawable.tab_myvideos_normal;
                break;
            case 2:
                resourceId = R.drawable.empty;
                break;
            case 3:
                resourceId = R.drawable.tab_about_normal;
                break;
            case 4:
                resourceId = R.drawable.tab_profile_normal;
                break;
            // Not reached while the list holds five fragments, since getCount bounds positions to
            // 0..4.
            default:
                resourceId = R.drawable.tb_icon_tv;
                break;
        }

        return resourceId;
    }
}
