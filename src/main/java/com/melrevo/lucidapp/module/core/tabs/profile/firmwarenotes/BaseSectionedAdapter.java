package com.melrevo.lucidapp.module.core.tabs.profile.firmwarenotes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that maps a list of titled sections onto the sectioned RecyclerView base. Subclasses
 * supply only the layout and the holder for each view type.
 */
public abstract class BaseSectionedAdapter<Item, Holder extends BaseHolder> extends SectionedRecyclerViewAdapter<Holder> {
    private List<SectionItem<Item>> mSectionItemList;

    public BaseSectionedAdapter() {
        mSectionItemList = new ArrayList<>();
    }

    @Override
    public int getSectionCount() {
        return mSectionItemList.size();
    }

    @Override
    public int getItemCount(int section) {
        return mSectionItemList.get(section).getItemList().size();
    }

    @Override
    public void onBindFooterViewHolder(Holder holder, int section) {
        // Footer implementation isn't required for the adapter.
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Call the implementing class to inflate the layout resource for the desired viewholder, based on the viewType
        View view = LayoutInflater.from(parent.getContext())
                .inflate(getLayoutResId(viewType), parent, false);
        // Call the implementing class to construct the desired viewholder
        Holder holder = createHolder(view, viewType);
        return holder;
    }

    /**
     * Returns null instead of throwing when the section is past the end of the list. Negative
     * indexes are not checked.
     */
    public SectionItem<Item> getSection(int section) {
        SectionItem<Item> sectionItem = null;
        if (section < mSectionItemList.size()) {
            sectionItem = mSectionItemList.get(section);
        }
        return sectionItem;
    }

    /**
     * Returns null when either the section or the position is out of range, so a caller binds null
     * text instead of failing.
     */
    public Item getItem(int section, int position) {
        Item item = null;
        SectionItem<Item> sectionItem = getSection(section);
        if (sectionItem != null) {
            if (position < sectionItem.getItemList().size()) {
                item = sectionItem.getItemList().get(position);
            }
        }
        return item;
    }

    /**
     * Replaces the contents of the adapter's own list rather than its reference, so later changes
     * to the caller's list do not reach the adapter.
     */
    public void setSectionData(List<SectionItem<Item>> sectionItemList) {
        mSectionItemList.clear();
        mSectionItemList.addAll(sectionItemList);
        notifyDataSetChanged();
    }

    /**
     * Implementing classes should return the desired layout used in the view holder
     */
    protected abstract int getLayoutResId(int viewType);

    /**
     * Implementing classes should return the desired view holder.
     */
    protected abstract Holder createHolder(View v, int viewType);
}
