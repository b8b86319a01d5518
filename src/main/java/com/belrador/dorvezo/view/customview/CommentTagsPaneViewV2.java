/*
 * Builds a collapsible pane for one comment category: a title bar, rows of selectable tags, an
 * optional photo grid, a free-text box and score rows, each section switched on by the
 * divisibility of the category's mode value. Callers set the category with setVo, which seeds
 * default-selected tags and drops stale ones, and then call refresh. refresh re-inflates the
 * layout and calls refreshTagsPane, which packs tags into rows by width weight. Tapping a tag
 * toggles it in selectedTags, sometimes through an input dialog, tells the optional listener and,
 * for comment tags, posts an update event on the default EventBus. Tapping the title toggles
 * folding and re-packs only the tag rows.
 */
package com.belrador.dorvezo.view.customview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.ImageGridViewAdapterV2;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentCategory;
import com.belrador.dorvezo.entity.CommentTag;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentTagsPaneViewV2 extends LinearLayout {


    /**
     * A row holds at most SUM_WEIGHT (60) of weight, so weight 30 fits two tags per row, 20 fits
     * three and 15 fits four; 0 means each tag's weight is picked automatically in
     * getTextViewWidthWeight.
     */
    public static final int WIDTH_WEIGHT_DEFAULT = 0;
    public static final int WIDTH_WEIGHT_1_IN_4 = 15;
    public static final int WIDTH_WEIGHT_1_IN_3 = 20;
    public static final int WIDTH_WEIGHT_1_IN_2 = 30;
    private static final int SUM_WEIGHT = 60;
    private Context context;

    private TextView titleTextView;
    private ImageView imageViewSwitchArrow;
    private LinearLayout layoutBottom, tagsLayout, editTextLayout, photosLayout, layoutScores;
    private View lineBottom;
    private ImageGridViewAdapterV2 adapterImages;
    private GridView gridViewPhotos;
    private EditText addInfoEditText;
    private OnTagClickListener mOnTagClickListener;

    /**
     * Stays null until setVo runs, except in edit mode; refresh returns without drawing while it
     * is null.
     */
    CommentCategory vo;
    /**
     * Membership checks use List.contains and remove, so they match by CommentTag.equals; this
     * list outlives view rebuilds, which is how selection survives a re-pack.
     */
    ArrayList<CommentTag> selectedTags = new ArrayList<>();
    /**
     * Rebuilt on each refreshTagsPane; clearAllSelect walks it for single-select mode, so it only
     * reaches tags currently drawn.
     */
    ArrayList<CommentTagView> allTagViews = new ArrayList<>();
    /**
     * Row counter from the last pack; when folding stops the loop early it ends one higher than
     * the number of filled rows, which is what the arrow and title-click checks compare against
     * defaultRowCount.
     */
    private int line = 1;
    private boolean isFold = true;
    protected int mBottomLineTopMarginDp = 0;
    protected int mBottomLineBottomMarginDp = 0;
    protected boolean mBottomLineVisiable = true;
    /**
     * When true, 30dp is taken off the width, the automatic weight is always a half-row, and
     * changes post a CommentUpdateEvent.
     */
    private boolean isCommentTag = true;
    /**
     * Read by refresh and refreshTagsPane, so it must be set before refresh to take effect.
     */
    private boolean isCommentLastPageTag = false;

    private int tagWidthWeight = WIDTH_WEIGHT_DEFAULT;

    public CommentTagsPaneViewV2(Context context) {
        this(context, null);
    }

    public CommentTagsPaneViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, true);
    }

    /**
     * In the layout editor preview, isInEditMode is true and sample data is loaded and drawn so
     * the pane has content.
     */
    public CommentTagsPaneViewV2(Context context, AttributeSet attrs, boolean isTag) {
        super(context, attrs);

        this.context = context;
        this.isCommentTag = isTag;

        if (isInEditMode()) {
            initData();
            refresh();
        }
    }

    /**
     * Only the first nonzero width passed to refresh is kept; later widths are ignored, and 0
     * falls back to the screen width when packing.
     */
    int maxWidth = 0;

    public void refresh() {
        refresh(0);
    }

    //width 当前载体的宽度
    public void refresh(int width) {
        // setVo must come first; without a category nothing is inflated and the view fields stay
        // null.
        if (vo == null) {
            return;
        }

        if (maxWidth == 0) {
            maxWidth = width;

        }


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Clearing children before inflating keeps repeated refresh calls from stacking copies;
        // every view field is re-bound from the new layout below.
        removeAllViews();
        inflater.inflate(R.layout.comment_tags_pane_view_v2, this, true);


        titleTextView = (TextView) findViewById(R.id.textViewTitle);
        imageViewSwitchArrow = (ImageView) findViewById(R.id.imageViewSwitchArrow);
        layoutBottom = (LinearLayout) findViewById(R.id.layoutBottom);
        tagsLayout = (LinearLayout) findViewById(R.id.layoutTags);
        editTextLayout = (LinearLayout) findViewById(R.id.layoutEditText);
        photosLayout = (LinearLayout) findViewById(R.id.layoutUploadPhotos);
        layoutScores = (LinearLayout) findViewById(R.id.layoutScores);
        gridViewPhotos = (GridView) findViewById(R.id.gridViewImage);
        addInfoEditText = (EditText) findViewById(R.id.editTextAddInfo);


        titleTextView.setText(vo.getCategoryName());
        if (isCommentLastPageTag) {
            layoutBottom.setGravity(Gravity.CENTER);
            imageViewSwitchArrow.setVisibility(View.GONE);
            titleTextView.setTextColor(getResources().getColor(R.color.shang_gray_text_888));
            findViewById(R.id.viewEmpty).setVisibility(View.VISIBLE);
        }
        layoutBottom.setOnClickListener(onClickTitleListener);

        lineBottom = findViewById(R.id.lineBottom);

        // The mode works as a product of factors: 2 shows tags, 3 the text box, 5 photos and 7
        // scores. For example, 30 shows tags, text and photos, and 0 is divisible by all four so
        // it shows every section.
        tagsLayout.setVisibility(View.GONE);
        editTextLayout.setVisibility(View.GONE);
        photosLayout.setVisibility(View.GONE);
        layoutScores.setVisibility(View.GONE);
        if (mBottomLineVisiable) {
            lineBottom.setVisibility(View.VISIBLE);
            refreshBottomLineMargin();
        } else {
            lineBottom.setVisibility(View.GONE);
        }

        refreshTagsPane();

        if (vo.getMode() % 5 == 0) {
            photosLayout.setVisibility(View.VISIBLE);
            // The context is cast to Activity, so this pane needs an Activity context whenever
            // photos are enabled.
            adapterImages = new ImageGridViewAdapterV2((Activity) getContext(), null);
            adapterImages.setMaxImageCount(vo.getPicCount());
            adapterImages.setCategoryID(vo.getCategoryID());
            adapterImages.setCategoryTitle(vo.getCategoryTitle());
            gridViewPhotos.setAdapter(adapterImages);
            if (vo.getMode() == 5) {
                titleTextView.setVisibility(View.GONE);
            }
        }

        if (vo.getMode() % 3 == 0) {
            editTextLayout.setVisibility(View.VISIBLE);
            //tips
            addInfoEditText.setHint(vo.getAdditionTips());
            addInfoEditText.setLines(genEditTextLine(vo.getDefaultRowCount()));
            // A maxLength of zero or less applies no length filter.
            if (vo.getMaxLength() > 0) {
                addInfoEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(vo.getMaxLength())});
            }
        } else {
            editTextLayout.setVisibility(View.GONE);
        }

        if (vo.getMode() % 7 == 0) {
            layoutScores.setVisibility(View.VISIBLE);
            //评分标签
            for (final CommentCategory.AddScoresTemplate current : vo.getAddScores()) {
                final CommentScoreView scoreView = new CommentScoreView(getContext(), current);
                // Name and rating are applied through post, deferring them until after the view
                // has been added to the layout below.
                scoreView.post(new Runnable() {
                    @Override
                    public void run() {
                        scoreView.setTextView(current.getScoreName());
                        scoreView.setRating(current.getScore());
                    }
                });
                layoutScores.addView(scoreView);
            }
        } else {
            layoutScores.setVisibility(View.GONE);
        }
    }

    /**
     * Packing example: if the width converts to 360dp and isCommentTag is true, 330dp remains;
     * half width is (330-12)/2 = 159dp, third is (330-24)/3 = 102dp and quarter is (330-36)/4 =
     * 73dp, where each 12 is the spacing between columns.
     */
    private void refreshTagsPane() {
        if (vo.getMode() % 2 == 0) {
            tagsLayout.setVisibility(View.VISIBLE);
            tagsLayout.removeAllViews();
            allTagViews.clear();

            LinearLayout currentRowLayout = new LinearLayout(context);
            // A row's tag marks whether it was closed by a wrap: false while open, true once a
            // wrap closes it.
            currentRowLayout.setTag(false);

            int tagSpacing = DensityUtil.dip2px(context, 12);
            int defaultPaddingDp = 30;
            int width = maxWidth;
            if (width <= 0) {
                width = Utils.screenWidth;
            }
            //dp转换大小： 1/2, 1/3,1/4布局中的默认宽度
            int threePartWidth, halfScreenWidth, quaterWidth;
            int screenWidthDp = DensityUtil.px2dip(context, width);
            if (isCommentTag) {
                screenWidthDp -= defaultPaddingDp;
            }
            halfScreenWidth = (screenWidthDp - 12) / 2;
            threePartWidth = (screenWidthDp - 12 * 2) / 3;
            quaterWidth = screenWidthDp - 3 * 12;
            quaterWidth = quaterWidth / 4;


            int currentSumLineWeight = 0;// 当前行权重
            line = 1;
            // Weights add up per row, and a tag that pushes the sum past 60 closes the current row
            // and opens a new one. With weight 30, tags one and two share row 1 (sum 60), and tag
            // three makes 90, so it starts row 2 with a sum of 30.
            for (CommentTag current : vo.getCommentTagList()) {
                CommentTagView currentTagView = new CommentTagView(context, current);

                // 获取当前标签的权重
                int currentWeight = getTextViewWidthWeight(currentTagView);
                // 计算当前行权重
                currentSumLineWeight += currentWeight;


                if (currentSumLineWeight > SUM_WEIGHT) {
                    //当前行的权重大于默认和，另起新行
                    tagsLayout.addView(currentRowLayout);
                    // The closed row's last tag loses its right margin so its widths plus spacing
                    // fill the line, for example 2 × 159 + 12 = 330dp.
                    currentRowLayout.setTag(true);
                    if (currentRowLayout.getChildCount() > 0) {
                        View lastTagView = currentRowLayout.getChildAt(currentRowLayout.getChildCount() - 1);
                        lastTagView.setTag(true);
                        ((LinearLayout.LayoutParams) lastTagView.getLayoutParams()).rightMargin = 0;
                    }
                    currentRowLayout = new LinearLayout(context);
                    currentRowLayout.setTag(false);

                    currentSumLineWeight = 0 + currentWeight;
                    line++;
                    //处理默认行数，当大于默认行熟，折叠，
                    // 否则展开所有标签
                    if (isFold && vo.getDefaultRowCount() > 0 && line > vo.getDefaultRowCount()) {
                        break;
                    }
                }

                currentTagView.setOnClickListener(onClickTagListener);

                // Selection is restored from selectedTags because every view here is newly
                // created.
                if (selectedTags.contains(current)) {
                    currentTagView.setSelected(true);
                } else {
                    currentTagView.setSelected(false);
                }

                currentRowLayout.addView(currentTagView);
                allTagViews.add(currentTagView);

                // 设置标签的width
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // 判断是否为行末项目
                if (currentTagView.getTag() != null && (boolean) currentTagView.getTag() == true) {
                    //行末的项目，不设置右边margin
                    layoutParams.setMargins(0, 0, 0, tagSpacing);
                } else {
                    layoutParams.setMargins(0, 0, tagSpacing, tagSpacing);
                }
                // A weight other than the three named ones, set through setTagWidthWeight, keeps
                // WRAP_CONTENT width but still counts toward the 60 per row.
                switch (currentWeight) {
                    case WIDTH_WEIGHT_1_IN_2:
                        //width = 1/2
                        layoutParams.width = DensityUtil.dip2px(context, halfScreenWidth);
                        break;
                    case WIDTH_WEIGHT_1_IN_3:
                        //width = 1/3
                        layoutParams.width = DensityUtil.dip2px(context, threePartWidth);
                        break;
                    case WIDTH_WEIGHT_1_IN_4:
                        //width = 1/4
                        layoutParams.width = DensityUtil.dip2px(context, quaterWidth);
                        break;
                }
                currentTagView.setLayoutParams(layoutParams);
            }
            // The last row is never closed by a wrap, so its final tag's right margin is cleared
            // here.
            if (currentRowLayout.getChildCount() > 0) {
                ((LinearLayout.LayoutParams) currentRowLayout.getChildAt(currentRowLayout.getChildCount() - 1).getLayoutParams()).rightMargin = 0;
            }
            tagsLayout.addView(currentRowLayout);
            tagsLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            // The arrow points down while folded rows are hidden and up when unfolded with more
            // than defaultRowCount rows. It is hidden when all rows fit or on the last-page
            // variant.
            if (isCommentLastPageTag) {
                imageViewSwitchArrow.setVisibility(View.GONE);
            } else if (vo.getDefaultRowCount() > 0 && line > vo.getDefaultRowCount()) {
                if (isFold) {
                    imageViewSwitchArrow.setVisibility(View.VISIBLE);
                    imageViewSwitchArrow.setImageResource(R.drawable.arrow_hotel_detail_dowm);
                } else {
                    imageViewSwitchArrow.setVisibility(View.VISIBLE);
                    imageViewSwitchArrow.setImageResource(R.drawable.arrow_hotel_detail_up);
                }
            } else {
                imageViewSwitchArrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With the default weight, comment tags and long tags take half a row, and other tags a third;
     * any explicit weight applies to every tag.
     */
    private int getTextViewWidthWeight(CommentTagView currentTagView) {
        //如果为0，自识别
        if (tagWidthWeight == WIDTH_WEIGHT_DEFAULT) {
            if (isCommentTag || currentTagView.isLongSize()) {
                return WIDTH_WEIGHT_1_IN_2;
            }
            return WIDTH_WEIGHT_1_IN_3;
        }
        return tagWidthWeight;
    }

    /**
     * Deselecting happens at once. Selecting goes through the input dialog when the tag has
     * addInfo, otherwise through onTagSelect with its limits. In the dialog case the listener and
     * event below fire before the choice is confirmed, so isSelected is still false then.
     */
    private void onTagClicked(View view) {
        if (view instanceof CommentTagView) {
            CommentTagView tagView = (CommentTagView) view;
            CommentTag currentTag = tagView.getVo();
            if (tagView.isSelected()) {
                tagView.setSelected(false);
                selectedTags.remove(currentTag);
            } else {
                if (currentTag.getAddInfo() != null) {
                    // 有addInfo 弹出输入框
                    showInputDialog(tagView);
                } else {
                    onTagSelect(tagView);
                }
            }

            //自定义点击事件回调
            if (mOnTagClickListener != null) {
                mOnTagClickListener.onTagClick(tagView, currentTag, tagView.isSelected());
            }

            if (isCommentTag) {

                EventBus.getDefault().post(BusCenter.CommentUpdateEvent.newInstance());
            }

        }

    }

    /**
     * A maxTags of 1 means single choice: all others are cleared first. A maxTags of 0 means no
     * limit. Otherwise, with maxTags 3 and three already selected, a toast is shown and nothing
     * changes.
     */
    private void onTagSelect(CommentTagView tagView) {
        CommentTag currentTag = tagView.getVo();
        if (getVo().getMaxTags() == 1) {
            //单选
            clearAllSelect();
            tagView.setSelected(true);
            selectedTags.add(currentTag);
        } else {
            //多选
            if (getVo().getMaxTags() == 0 || getVo().getMaxTags() > selectedTags.size()) {
                //小于最大值
                tagView.setSelected(true);
                selectedTags.add(currentTag);
            } else {
                MyUtils.showToast(context, "最多选中" + getVo().getMaxTags() + "个标签");
            }
        }
    }

    public CommentCategory getVo() {
        return vo;
    }

    /**
     * The category must be non-null. Default-selected tags are added to any existing selection,
     * then only tags still found in the new list by equals are kept. Nothing is redrawn until
     * refresh.
     */
    public void setVo(CommentCategory vo) {
        this.vo = vo;
        for (CommentTag current : this.vo.getCommentTagList()) {
            if (current.isDefaultSelect()) {
                selectedTags.add(current);
            }
        }

        //去除无效selectedTags
        ArrayList<CommentTag> validTags = new ArrayList<>();
        // The null check covers setSelectedTags having been given null.
        if (selectedTags != null && selectedTags.size() > 0) {
            for (CommentTag current : selectedTags) {
                if (this.vo.getCommentTagList().contains(current)) {
                    validTags.add(current);
                }
            }
        }
        selectedTags = validTags;
    }

    interface OnTagListSetListener extends Serializable {
        void onTagListSet();
    }

    /**
     * The title toggles folding only when defaultRowCount is positive and the last pack reached at
     * least that many rows; only the tag rows are rebuilt, not the whole pane.
     */
    private View.OnClickListener onClickTitleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (vo != null && vo.getDefaultRowCount() > 0 && line >= vo.getDefaultRowCount()) {
                isFold = !isFold;
                refreshTagsPane();
            }
        }
    };

    private View.OnClickListener onClickTagListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onTagClicked(view);
        }
    };

    /**
     * Sample category used only for the edit-mode preview.
     */
    private void initData() {
        vo = new CommentCategory();
        vo.setCategoryID(1);
        vo.setCategoryName("Title");
        ArrayList<CommentTag> tempTagList = new ArrayList<>();
        addTag(tempTagList, 1, "游啊啊");
        addTag(tempTagList, 2, "游泳池有哟哟");
        addTag(tempTagList, 3, "三个字");
        addTag(tempTagList, 4, "蝶恋花");
        addTag(tempTagList, 10, "卜算子");
        addTag(tempTagList, 5, "适合骑自行车");
        addTag(tempTagList, 6, "有儿童乐园呢");
        addTag(tempTagList, 7, "有免费儿童餐");
        addTag(tempTagList, 8, "中餐厅很贵");
        addTag(tempTagList, 9, "早餐很贵");
        vo.setCommentTagList(tempTagList);
    }

    /**
     * Height of the text box in lines: 0 gives 8, otherwise twice the default row count, so 2
     * gives 4.
     */
    private int genEditTextLine(int defLine) {
        if (defLine == 0) {
            return 8;
        } else {
            return 2 * defLine;
        }
    }

    private void addTag(ArrayList<CommentTag> tagList, int id, String tag) {
        CommentTag current = new CommentTag();
        current.setTagID(id);
        current.setTag(tag);
        tagList.add(current);
    }

    /**
     * Clears the list along with the drawn views, so no stale tag stays selected in single-choice
     * mode.
     */
    private void clearAllSelect() {
        for (CommentTagView current : allTagViews) {
            current.setSelected(false);
        }
        selectedTags.clear();
    }

    /**
     * 弹出填写文字框
     */
    private void showInputDialog(final CommentTagView currentTagView) {
        // A FragmentActivity is needed for the support fragment manager; otherwise a toast is
        // shown and the tag stays unselected.
        if (!(context instanceof FragmentActivity)) {
            MyUtils.showToast(context, "不是FragmentActivity啊");
            return;
        }
        DialogFragment dialog = CommentTagPaneInputDialog.newInstance(currentTagView, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Confirming goes through onTagSelect, so the single-choice and maximum-count
                // rules still apply after the dialog.
                onTagSelect(currentTagView);
                if (isCommentTag) {

                    EventBus.getDefault().post(BusCenter.CommentUpdateEvent.newInstance());
                }
            }
        }, null);
        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager()
                .beginTransaction();
        // Any dialog already showing under the same tag is removed in the same transaction, so
        // only one is open.
        Fragment prev = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("CommentTagPaneInputDialog");

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // If show throws, the error is only printed and the tag remains unselected.
        try {
            dialog.show(ft, "CommentTagPaneInputDialog");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The margin fields already hold pixels; the setters convert from dp before storing.
     */
    private void refreshBottomLineMargin() {
        if (lineBottom != null) {
            LayoutParams layoutParams = (LayoutParams) lineBottom
                    .getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, mBottomLineTopMarginDp,
                    layoutParams.rightMargin, mBottomLineBottomMarginDp);
            lineBottom.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置底线容器底边空白，dp
     */
    public void setBottomLineBottomMarginDp(int size, boolean forceRefresh) {
        mBottomLineBottomMarginDp = DensityUtil.dip2px(getContext(), size);
        if (forceRefresh) {
            refreshBottomLineMargin();
        }
    }

    /**
     * 设置底线容器顶边空白，dp
     */
    public void setBottomLineTopMarginDp(int size, boolean forceRefresh) {
        mBottomLineTopMarginDp = DensityUtil.dip2px(getContext(), size);
        if (forceRefresh) {
            refreshBottomLineMargin();
        }
    }

    /**
     * Applies at once if the line exists; otherwise refresh reads the flag when it inflates.
     */
    public void setBottomLineVisiable(boolean visiable) {
        mBottomLineVisiable = visiable;
        if (lineBottom != null) {
            lineBottom.setVisibility(mBottomLineVisiable ? View.VISIBLE : View.GONE);
        }
    }

    public static interface OnTagClickListener {
        public void onTagClick(CommentTagView tagView, CommentTag tag, boolean isSelect);
    }

    public ArrayList<CommentTag> getSelectedTags() {
        return selectedTags;
    }

    /**
     * Needs refresh to have run so layoutScores exists; entries with score 0 are left out as
     * unrated.
     */
    public List<CommentCategory.AddScoresTemplate> getAddScores() {
        List<CommentCategory.AddScoresTemplate> list = new ArrayList<>();
        int count = layoutScores.getChildCount();
        for (int i = 0; i < count; i++) {
            if (layoutScores.getChildAt(i) instanceof CommentScoreView) {
                CommentCategory.AddScoresTemplate t = ((CommentScoreView) layoutScores.getChildAt(i)).getCurrentAddScoresModel();
                if (t != null && t.getScore() != 0) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    /**
     * Replaces the list reference; drawn tags only reflect it after the next re-pack.
     */
    public void setSelectedTags(ArrayList<CommentTag> selectedTags) {
        this.selectedTags = selectedTags;
    }

    public int getLine() {
        return line;
    }

    public ImageGridViewAdapterV2 getAdapterImages() {
        return adapterImages;
    }

    public GridView getGridViewPhotos() {
        return gridViewPhotos;
    }

    /**
     * Reads the text box even when the mode hides it; refresh must have run first.
     */
    public String getAddInfoString() {
        return addInfoEditText.getText().toString();
    }

    public void setOnTagClickListener(OnTagClickListener l) {
        mOnTagClickListener = l;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public boolean isCommentLastPageTag() {
        return isCommentLastPageTag;
    }

    public void setIsCommentLastPageTag(boolean isCommentLastPageTag) {
        this.isCommentLastPageTag = isCommentLastPageTag;
    }

    /**
     * 获取标签的宽度权重
     */
    public int getTagWidthWeight() {
        return tagWidthWeight;
    }

    /**
     * Takes effect on the next re-pack.
     */
    public void setTagWidthWeight(int tagWidthWeight) {
        this.tagWidthWeight = tagWidthWeight;
    }

    public List<CommentTagView> getAllTagsView(){
        return allTagViews;
    }
}
