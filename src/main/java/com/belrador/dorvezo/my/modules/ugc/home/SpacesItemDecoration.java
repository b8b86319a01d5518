/*
 * Item decoration for horizontal spacing. The item at adapter position 0 gets no side insets, and
 * every other item gets space/2 on each side, so two later neighbours sit space apart.
 */
package com.belrador.dorvezo.my.modules.ugc.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = 0;
            outRect.right = 0;
        } else {
            // This is integer division: a space of 9 gives 4 per side, which leaves an 8-pixel
            // gap.
            outRect.left = space/2;
            outRect.right = space/2;

        }
    }
}
