/*
 * Horizontally scrolling row of selectable tabs built from HotelTFTRelItemEntity data. setData
 * empties the inner LinearLayout and viewList, creates one item per entity (the bottom-line style
 * when the useParentStyle XML attribute is true), binds each entity and selects the first.
 * setSelectIndex moves the selection and scrolls the row. setOnItemClickListener wires only the
 * items that exist when it is called, so it has to follow setData. Each item restyles itself from
 * its isSelected flag in setUI.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.HotelTFTRelItemEntity;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.UIHelper;

import java.util.ArrayList;

public class HorizontalListView extends HorizontalScrollView {

    /**
     * Item views in the same order as dataList and as the LinearLayout's children. Index i here is
     * the position passed to OnItemClickListener and used by setSelectIndex.
     */
    private ArrayList<HorizontalListViewItem> viewList;
    private ArrayList<HotelTFTRelItemEntity> dataList;
    private LinearLayout linearLayout;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * selectIndex is the selected position. itemWidth is copied from the first item's width in
     * setSelectIndex and stays 0 until then.
     */
    private int selectIndex, itemWidth;
    /**
     * Set from the useParentStyle XML attribute. setData then builds HorizontalListViewItemParent
     * instead of HorizontalListViewItem.
     */
    boolean useParentStyle = false;

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }

    /**
     * One tab that inflates getLayoutRes() into itself. Its style comes from isSelected. The
     * context used in setUI is HorizontalListView's field, which is assigned before any item is
     * built.
     */
    public class HorizontalListViewItem extends RelativeLayout {

        protected boolean isSelected = false;
        TextView textView, textViewCount;
        HotelTFTRelItemEntity vo;
        View layoutContent;

        public HorizontalListViewItem(Context context) {
            super(context);
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflater.inflate(getLayoutRes(), this, true);
            // initUI runs before textView and textViewCount are looked up, so an override must not
            // touch those two fields.
            initUI();
            textView = (TextView) findViewById(R.id.textViewContent);
            textViewCount = (TextView) findViewById(R.id.textViewCount);
        }

        protected void initUI() {
            layoutContent = findViewById(R.id.layoutContent);
        }

        /**
         * The flag is stored before the edit-mode check, so the layout preview keeps the selection
         * but skips restyling.
         */
        @Override
        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
            if (isInEditMode())
                return;
            setUI();
            invalidate();
        }

        protected void setUI() {
            if (isSelected) {
                setBackgroundColor(Color.WHITE);
                textView.setTextColor(context.getResources().getColor(R.color.shang_blue));
                textViewCount.setTextColor(context.getResources().getColor(R.color.shang_blue));
                UIHelper.setViewBackgroundDrawable(layoutContent, getResources().getDrawable(R.drawable.shape_search_filter_selected));
            } else {
                setBackgroundColor(Color.WHITE);
                textView.setTextColor(context.getResources().getColor(R.color.shang_gray_text_888));
                textViewCount.setTextColor(context.getResources().getColor(R.color.shang_gray_text_888));
                UIHelper.setViewBackgroundDrawable(layoutContent, getResources().getDrawable(R.drawable.shape_search_filter_history));
            }
        }

        public HotelTFTRelItemEntity getVo() {
            return vo;
        }

        /**
         * vo must be non-null, since its TFTName is read at once. The current selection style is
         * applied again at the end.
         */
        public void setVo(HotelTFTRelItemEntity vo) {
            this.vo = vo;
            textView.setText(vo.TFTName);

            // findViewById returns null when the inflated layout has no textViewCount, so the
            // count is set only when that view exists.
            if (textViewCount != null)
                textViewCount.setText(String.valueOf(vo.CommentCount));

            setSelected(isSelected);
        }

        protected int getLayoutRes() {
            return R.layout.horizontal_list_view_item;
        }
    }

    /**
     * Tab variant that marks selection with a bottom line instead of a background drawable.
     */
    public class HorizontalListViewItemParent extends HorizontalListViewItem {
        View lineBottom;

        public HorizontalListViewItemParent(Context context) {
            super(context);
        }

        @Override
        protected void initUI() {
            // This runs inside the base constructor, before this class's own constructor body.
            // lineBottom has no field initializer, so the value assigned here is not reset
            // afterwards.
            lineBottom = findViewById(R.id.lineBottom);
            lineBottom.setVisibility(View.VISIBLE);
            layoutContent = this;
        }


        @Override
        protected void setUI() {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) lineBottom.getLayoutParams();
            // A selected tab gets a line dip2px(2) tall in shang_blue. An unselected tab gets
            // dip2px(1) in shang_bg_dc, so the line thickens on selection.
            layoutParams.height = DensityUtil.dip2px(getContext(), isSelected ? 2 : 1);
            lineBottom.setLayoutParams(layoutParams);
            if (isSelected) {
                setBackgroundColor(Color.WHITE);
                textView.setTextColor(HorizontalListView.this.context.getResources().getColor(R.color.shang_blue));
                if (textViewCount != null)
                    textViewCount.setTextColor(HorizontalListView.this.context.getResources().getColor(R.color.shang_blue));
                lineBottom.setBackgroundResource(R.color.shang_blue);
            } else {
                setBackgroundColor(Color.WHITE);
                textView.setTextColor(HorizontalListView.this.context.getResources().getColor(R.color.shang_gray_text_888));
                if (textViewCount != null)
                    textViewCount.setTextColor(HorizontalListView.this.context.getResources().getColor(R.color.shang_gray_text_888));
                lineBottom.setBackgroundResource(R.color.shang_bg_dc);
            }
        }

        @Override
        protected int getLayoutRes() {
            return R.layout.horizontal_list_view_item_parent_style;
        }

    }

    public HorizontalListView(Context context) {
        this(context, null, new ArrayList<HotelTFTRelItemEntity>());
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, new ArrayList<HotelTFTRelItemEntity>());
    }

    public HorizontalListView(Context context, AttributeSet attrs, ArrayList<HotelTFTRelItemEntity> dataList) {
        super(context, attrs);
        viewList = new ArrayList<HorizontalListViewItem>();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView, 0, 0);
        try {
            // useParentStyle defaults to false. The TypedArray is recycled in the
            // finally block even if the read throws.
            useParentStyle = typedArray.getBoolean(R.styleable.HorizontalListView_useParentStyle, false);
        } finally {
            typedArray.recycle();
        }

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // horizontal_list_view has to contain the LinearLayout with id linearLayout. All item
        // views are added there.
        layoutInflater.inflate(R.layout.horizontal_list_view, this, true);
        this.context = context;
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

        // Sample items for the layout editor preview
        if (isInEditMode()) {
            ArrayList<HotelTFTRelItemEntity> sampleList = new ArrayList<HotelTFTRelItemEntity>();
            {
                HotelTFTRelItemEntity entity = new HotelTFTRelItemEntity();
                entity.TFTName = "Item 1";
                sampleList.add(entity);
            }
            {
                HotelTFTRelItemEntity entity = new HotelTFTRelItemEntity();
                entity.TFTName = "Item 2";
                sampleList.add(entity);
            }
            {
                HotelTFTRelItemEntity entity = new HotelTFTRelItemEntity();
                entity.TFTName = "Item 3";
                sampleList.add(entity);
            }
            {
                HotelTFTRelItemEntity entity = new HotelTFTRelItemEntity();
                entity.TFTName = "Item 4";
                sampleList.add(entity);
            }
            {
                HotelTFTRelItemEntity entity = new HotelTFTRelItemEntity();
                entity.TFTName = "Item 5";
                sampleList.add(entity);
            }
            setData(sampleList);
            viewList.get(0).setSelected(true);
        }

    }

    /**
     * Rebuilds every item from scratch and drops the old views along with their click handlers, so
     * setOnItemClickListener has to be called again afterwards. An empty list leaves the row empty
     * and selectIndex unchanged. A null list throws on size().
     */
    public void setData(ArrayList<HotelTFTRelItemEntity> dataList) {
        this.dataList = dataList;
        linearLayout.removeAllViews();
        viewList.clear();
        if (this.dataList.size() != 0) {
            HorizontalListViewItem item;
            for (HotelTFTRelItemEntity entity : this.dataList) {
                if (useParentStyle) {
                    item = new HorizontalListViewItemParent(context);
                } else {
                    item = new HorizontalListViewItem(context);
                }

                // Gravity is not set in the layout preview.
                if (!isInEditMode())
                    item.setGravity(Gravity.CENTER_HORIZONTAL);
                linearLayout.addView(item);
                item.setVo(entity);
                viewList.add(item);

            }
            // After each non-empty setData the first item starts selected and selectIndex is reset
            // to 0.
            viewList.get(0).setSelected(true);
            selectIndex = 0;
        }
    }

    /**
     * Builds a gray divider 1 px wide and full height, with 10 dp top and bottom margins in the
     * preview and 20 px otherwise.
     */
    private View getLine() {
        TextView view = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
        if (isInEditMode()) {
            layoutParams.topMargin = DensityUtil.dip2px(getContext(), 10);
            layoutParams.bottomMargin = DensityUtil.dip2px(getContext(), 10);
        } else {
            layoutParams.topMargin = 20;
            layoutParams.bottomMargin = 20;
        }
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(Color.GRAY);
        return view;
    }

    /**
     * Selects only the item at selectIndex and deselects the rest. An index out of range deselects
     * every item. The row then scrolls so the item before the selected one sits at the left edge,
     * and every item is assumed to be as wide as the first. Example: width 200 and index 3 scroll
     * to x 400. Index 0 asks for -200, which the scroll view limits to its start.
     */
    public void setSelectIndex(final int selectIndex) {
        this.selectIndex = selectIndex;
        int s = viewList.size();
        for (int i = 0; i < s; i++)
            if (i == this.selectIndex) {
                viewList.get(i).setSelected(true);
            } else {
                viewList.get(i).setSelected(false);
            }
        if (s > 0)
            itemWidth = viewList.get(0).getWidth();
        this.smoothScrollTo(itemWidth * (selectIndex - 1), 0);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        int s = viewList.size();
        for (int i = 0; i < s; i++) {
            // This is a final copy of i, so each handler reports its own position instead of the
            // loop's final value.
            final int index = i;
            viewList.get(i).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    HorizontalListView.this.onItemClickListener.onItemClickListener(index);
                }
            });
        }
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Returns the live list, not a copy. Changing it changes what setSelectIndex and
     * setOnItemClickListener work on.
     */
    public ArrayList<HorizontalListViewItem> getViewList() {
        return viewList;
    }

    /**
     * Stays 0 until setSelectIndex has run with at least one item.
     */
    public int getItemWidth() {
        return itemWidth;
    }
}
