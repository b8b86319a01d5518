/*
 * Decoration that stores a top space value. Its getItemOffsets only queries the adapter position
 * and leaves outRect unchanged, so it adds no offsets.
 */
package com.belrador.dorvezo.my.modules.ugc.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SpacesItemDecoration3 extends RecyclerView.ItemDecoration {

    private int mTopSpace;
    private int mBottomSpace;

    SpacesItemDecoration3(int topSpace) {
        mTopSpace = topSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildAdapterPosition(view);
    }
}
