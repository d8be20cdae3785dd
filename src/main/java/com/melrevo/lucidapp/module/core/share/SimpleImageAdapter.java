/*
 * Shows a fixed list of images, each row 170 dp wide with the item's thumbnail, and remembers the
 * last row the user clicked so getCurrentItem can return it.
 */
package com.melrevo.lucidapp.module.core.share;

import android.view.View;

import com.common.utils.Utils;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseFilterableAdapter;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseHolder;

import java.util.Arrays;

public class SimpleImageAdapter extends BaseFilterableAdapter<ImageItem, ImageHolder> {

    /**
     * Starts at 0, so getCurrentItem gives the first item until a row is clicked.
     */
    private int mCurrentItemPosition;

    public SimpleImageAdapter(ImageItem[] imageItems) {
        // Arrays.asList wraps the array without copying it, so the list size is fixed to the array
        // length.
        setDataList(Arrays.asList(imageItems));
    }

    @Override
    protected ImageHolder createHolder(View view, int viewType) {
        // Each row's width is forced to 170 dp, converted to pixels, before the holder is created.
        view.getLayoutParams().width = Utils.dpToPx(170);
        view.requestLayout();
        return new ImageHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.row_image;
    }

    @Override
    public void onBindViewHolderInternal(ImageHolder holder, int position) {
        holder.imageView.setImageResource(getItem(position).getThumbnailResId());
    }

    public ImageItem getCurrentItem() {
        return getItem(mCurrentItemPosition);
    }

    @Override
    protected void onItemClicked(ImageHolder holder, View view) {
        // Only plain clicks change the selection; other actions go to the base handler without
        // changing it.
        if (holder.getCurrentAction() == BaseHolder.Action.ACTION_CLICK) {
            mCurrentItemPosition = holder.getLayoutPosition();
        }
        super.onItemClicked(holder, view);
    }

}
