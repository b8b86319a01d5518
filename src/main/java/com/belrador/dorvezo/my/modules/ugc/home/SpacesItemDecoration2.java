/*
 * Decoration that stores a top space value. Its getItemOffsets only queries the adapter position
 * and leaves outRect untouched, so items get no offsets from it.
 */
package com.belrador.dorvezo.my.modules.ugc.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SpacesItemDecoration2 extends RecyclerView.ItemDecoration {

    private int mTopSpace;
    private int mBottomSpace;

    SpacesItemDecoration2(int topSpace) {
        mTopSpace = topSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildAdapterPosition(view);
    }
}
