/*
 * Sets horizontal gaps between RecyclerView tiles: the first tile is offset by the spacing passed
 * in, later tiles by 5 dp on the left, and the last tile also gets 18 dp on the right.
 */
package com.belrador.dorvezo.my.modules.ugc.post;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belrador.dorvezo.my.base.utils.AppUtils;

class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int mTopSpace = 0;
    private int mBottomSpace = 0;

    SpacesItemDecoration(int space) {
        this.mTopSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        // With a single item this branch wins, so that item gets no right offset; a NO_POSITION
        // (-1) result during layout changes falls to the final branch.
        if (itemPosition == 0) {
            outRect.left = mTopSpace;
        } else if (itemPosition == parent.getAdapter().getItemCount() - 1) {
            outRect.left = AppUtils.getDp(5);
            outRect.right = AppUtils.getDp(18);
        } else {
            outRect.left = AppUtils.getDp(5);
        }
    }
}
