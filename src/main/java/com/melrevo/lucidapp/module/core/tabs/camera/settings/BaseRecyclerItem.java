/*
 * Holds the row action that a list item hands to its holder; the no-argument constructor defaults
 * it to ACTION_CLICK.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.settings;

import com.melrevo.lucidapp.module.core.tabs.explore.BaseHolder;

public class BaseRecyclerItem {
    private BaseHolder.Action mAction;

    public BaseRecyclerItem(BaseHolder.Action action) {
        mAction = action;
    }

    public BaseRecyclerItem() {
        this(BaseHolder.Action.ACTION_CLICK);
    }

    public BaseHolder.Action getAction() {
        return mAction;
    }

    public void setAction(BaseHolder.Action action) {
        mAction = action;
    }
}
