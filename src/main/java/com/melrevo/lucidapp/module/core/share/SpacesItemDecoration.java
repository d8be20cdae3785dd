package com.melrevo.lucidapp.module.core.share;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a gap of the given size in pixels between neighbouring items of a list, along the list's
 * direction: before every item but the first, so there is none at the ends.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public SpacesItemDecoration(int px) {
        mSpace = px;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) <= 0) {
            return;
        }

        // GridLayoutManager is a LinearLayoutManager too; other managers get vertical gaps.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        boolean isHorizontal = layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
        if (isHorizontal) {
            outRect.left = mSpace;
        } else {
            outRect.top = mSpace;
        }
    }
}
