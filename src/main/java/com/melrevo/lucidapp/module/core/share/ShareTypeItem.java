/*
 * Pairs a share type with its icon resource id so that a list can offer the share choices; both
 * values are fixed when the item is built.
 */
package com.melrevo.lucidapp.module.core.share;

public class ShareTypeItem {

    private ShareManager.ShareType mShareType;
    private int mIconResId;

    public ShareTypeItem(ShareManager.ShareType shareType, int iconResId) {
        mShareType = shareType;
        mIconResId = iconResId;
    }

    public ShareManager.ShareType getShareType() {
        return mShareType;
    }

    public int getIconResId() {
        return mIconResId;
    }

}
