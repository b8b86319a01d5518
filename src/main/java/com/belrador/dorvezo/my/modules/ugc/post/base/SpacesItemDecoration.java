/*
 * Adds horizontal gaps around RecyclerView items: the first item gets the constructor's space on
 * its left, later items get 5 dp on the left, and the last item also gets 18 dp on its right.
 */
package com.belrador.dorvezo.my.modules.ugc.post.base;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnomex.basesdk.base.util.MyAppUtils;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int mBottomSpace;
        private int mTopSpace;
        //构造函数，将需要设置的距离传入
        public SpacesItemDecoration(int space) {

                // The value is used directly in pixels, unlike the gaps below, which go through
                // dip2px.
                this.mTopSpace = space;
        }

        //通过重写getItemOffsets方法设置分割线
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position==0){
                        outRect.left = mTopSpace;
                }else if (position==parent.getAdapter().getItemCount()-1){
                        outRect.left = MyAppUtils.dip2px(5) ;
                        outRect.right = MyAppUtils.dip2px(18);
                }else {
                        outRect.left = MyAppUtils.dip2px(5);
                }
        }
}
