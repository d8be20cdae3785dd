package com.melrevo.lucidapp.module.core.tabs.profile.firmwarenotes;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a BaseSectionedAdapter: a header title and its items, in the order added.
 */
public class SectionItem<Item> {
    private String mTitle;
    private List<Item> mItemList = new ArrayList<>();

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void add(Item item) {
        mItemList.add(item);
    }

    /**
     * The live list, not a copy; the adapter reads its size and items from it.
     */
    public List<Item> getItemList() {
        return mItemList;
    }
}
