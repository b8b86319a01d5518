/*
 * Runs a multi-page hotel review. Pages are built from a review template, which is cached in
 * Utils.commentBlockInfo or fetched through CommentAPI, and a final page is appended after them.
 * At creation, any saved draft for the hotel is read from CommentDraftDao, and its tags, extra
 * text and scores are written into the template objects as defaults before the pages use them.
 * Moving forward is allowed only when the previous page reports isReady, and the final page is
 * built lazily when first needed. Edits arrive as CommentUpdateEvent on EventBus and are saved as
 * drafts, either at once or after a 3-second delay that restarts on each new event.
 */
package com.belrador.dorvezo.view.comment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.CommentAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.core.StringUtils;
import com.belrador.dorvezo.db.CommentDraftDao;
import com.belrador.dorvezo.entity.AddInfoToSubmit;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentBlockCategory;
import com.belrador.dorvezo.entity.CommentBlockInfo;
import com.belrador.dorvezo.entity.CommentCategory;
import com.belrador.dorvezo.entity.CommentTag;
import com.belrador.dorvezo.entity.CommentToSubmit;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.BaseCommentActivity;
import com.belrador.dorvezo.view.customview.CommentTagsPaneViewV2;
import com.belrador.dorvezo.view.customview.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点评页
 */
public class CommentViewPagerActivityV2 extends BaseCommentActivity {
    /**
     * Compared with each block's name in initPages: the OverAll block becomes a
     * CommentStoryFragment, and the moreContent block gets no page of its own but feeds the final
     * page.
     */
    public static final String PAGE_TYPE_OVER_ALL = "OverAll";
    public static final String PAGE_TYPE_MORE_CONTENT = "moreContent";
    /**
     * Holds every page except the last; pager positions 0..size-1 map here, and position size maps
     * to fragmentLast.
     */
    ArrayList<BaseCommentFragment> fragments = new ArrayList<>();
    ViewPager viewPager;
    FragmentPagerAdapter adapter;
    /**
     * Taken from the draft when one exists, so a resumed review keeps its first start time;
     * otherwise set to the time the activity opens.
     */
    long startTime;
    String hotelID;
    String orderID;
    String hotelName;
    /**
     * The first stored draft for this hotel, or null when none exists; it is the source of all
     * default values bound into the template.
     */
    CommentToSubmit comment;
    protected TitleView titleView;
    /**
     * The moreContent block; it stays null if the template has none, and the final page is then
     * created with null.
     */
    CommentBlockCategory lastFragmentTagsVo;

    private CommentFragmentLastV3 fragmentLast;//最后步骤page

    /**
     * Cleared after the first visit to the final page, so the image paths are pushed to it only
     * once unless the setter raises the flag again.
     */
    boolean needRefreshFragmentLastSelectedPhotosGridView = true;//是否刷新最后一个page的图片grid view

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_view_pager);

        titleView = findViewById(R.id.titleView);
        titleView.setTranslucentStatus(usedTranslucentStatus);
        titleView.getIconLeft().setVisibility(View.VISIBLE);
        titleView.getIconLeft().setImageResource(R.drawable.nav_back);
        titleView.getIconLeft().setOnClickListener(onClickListener);

        titleView.getTextViewRight().setVisibility(View.INVISIBLE);
        titleView.getTextViewRight().setText("预览");

        viewPager = findViewById(R.id.viewPagerComment);
        // Keeps up to 20 pages on each side alive, so the fragments keep their entered state while
        // paging and getLatestCommentInfo can read all of them.
        viewPager.setOffscreenPageLimit(20);

        hotelID = getIntent().getStringExtra("hotelid");//酒店id
        orderID = getIntent().getStringExtra("orderid");//订单id
        hotelName = getIntent().getStringExtra("hotelName");//酒店名称

        titleView.setText("点评" + hotelName);

        // Missing ids become "0", so the draft lookup and the template request always get a value.
        if (StringUtils.isEmpty(orderID)) orderID = "0";
        if (StringUtils.isEmpty(hotelID)) hotelID = "0";

        // Hook that is empty here; it runs before the draft and pages are loaded, so subclasses
        // can adjust the views first.
        doAfterView();

        // The draft must be loaded before initPages, because bindCommentStoryDraft and bindDraft
        // read comment while pages are built; only the first result is used.
        CommentDraftDao commentDraftDao = new CommentDraftDao((this));
        List<CommentToSubmit> listToSubmits = commentDraftDao.queryByHotelID(getApplication(), hotelID);
        commentDraftDao.close();
        if (listToSubmits.size() > 0) {
            comment = listToSubmits.get(0);
            startTime = comment.getStartTime();
        } else {
            startTime = System.currentTimeMillis();
        }

        // Reuses the cached template if present; otherwise initData fetches it and calls initPages
        // on success.
        if (Utils.commentBlockInfo != null) {
            initPages();
        } else {
            initData();
        }

        // Enables onEvent delivery; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean shouldImplementsTranslucentStatus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Static, so it is tied to no activity instance; message 1 reposts an update event built with
     * false to whichever subscribers are registered when it fires.
     */
    private static Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                EventBus.getDefault().post(BusCenter.CommentUpdateEvent.newInstance(false));
            }
        }
    };
    /**
     * EventBus dispatches here by method name and event type. A delayable event drops any pending
     * message 1 and schedules a new one 3 s out, so events at 0 s, 1 s and 2 s lead to a single
     * repost at 5 s. Any other event saves at once.
     */
    public void onEvent(BusCenter.CommentUpdateEvent event ){

        if(event!=null){
            if(event.isCanDelay()){
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1,3000);
            }else {
                saveDraft();
            }
        }

    }

    /**
     * Builds a fresh snapshot through getLatestCommentInfo, stores it, and posts a sticky change
     * event so subscribers that register later still see that the drafts changed.
     */
    private void saveDraft() {
        //保存草稿

        CommentDraftDao commentDraftDao = new CommentDraftDao((this));
        CommentToSubmit commentToSubmit = getLatestCommentInfo();
        commentDraftDao.add(getApplication(), commentToSubmit);
        commentDraftDao.getAll(getApplication());
        commentDraftDao.close();
        EventBus.getDefault().postSticky(BusCenter.CommentDraftChangeEvent.newInstance(false));


    }
    /**
     * Subclasses returning false make back on the first page close the activity without asking
     * about the draft.
     */
    protected boolean needShowDraftDialog() {
        return true;
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == titleView.getIconLeft()) {
                CommentViewPagerActivityV2.this.onBackPressed();
            }
        }
    };
    protected void doAfterView(){

    }
    /**
     * Removes drafts matching either the hotel id or the name; the change event is posted only
     * when a row was deleted, and the DAO is closed even if deletion throws.
     */
    protected void deleteDraft() {
        //删除草稿

        CommentDraftDao commentDraftDao = new CommentDraftDao((this));
        try {
            int deleteCount = commentDraftDao.deleteByHotelIdOrName(getApplication(), hotelID,hotelName);
            if( deleteCount>0){
                EventBus.getDefault().postSticky(BusCenter.CommentDraftChangeEvent.newInstance(true));
            }
        } finally {
            commentDraftDao.close();
        }
    }

    /**
     * Requests the template for this hotel and user. On failure or a null result, it shows a toast
     * and closes the activity, since no pages can be built.
     */
    private void initData() {
        DorvezoRequestParams params = new DorvezoRequestParams();
        params.put("hotelid", hotelID);
        params.put("userid", MyUserManager.Companion.getUserID());

        ProgressSubscriber<CommentBlockInfo> subscriber = new ProgressSubscriber<CommentBlockInfo>() {
            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(CommentViewPagerActivityV2.this, "查询失败");
                finish();
                MyUtils.animExit(CommentViewPagerActivityV2.this);
            }

            @Override
            public void onNext(CommentBlockInfo value) {
                // Stored before the null check, so a null result leaves the cache empty and the
                // next opening fetches again.
                Utils.commentBlockInfo = value;
                if (Utils.commentBlockInfo == null) {
                    MyUtils.showToast(CommentViewPagerActivityV2.this, "查询失败");
                    finish();
                    MyUtils.animExit(CommentViewPagerActivityV2.this);
                    return;
                }
                initPages();
            }
        };

        subscriptionList.add(subscriber);
        getData(params, subscriber);
    }

    /**
     * Overridable so subclasses can load the template from another source.
     */
    protected void getData(DorvezoRequestParams params, ProgressSubscriber<CommentBlockInfo> subscriber) {
        CommentAPI.getInstance().getCommentTemplate(params.toMap(), subscriber);
    }

    /**
     * Selecting position p checks only page p-1. For example, if page 0 is not ready and the user
     * swipes to 1, the pager snaps back to 0. The preview text is shown on the story page and on
     * the final page.
     */
    protected ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A position of size or more is the final page, so it falls to the visible branch.
                if (position < fragments.size() && !(fragments.get(position) instanceof CommentStoryFragment)) {
                    titleView.getTextViewRight().setVisibility(View.INVISIBLE);
                } else {
                    titleView.getTextViewRight().setVisibility(View.VISIBLE);
                }
                if (position == 0) return;//第一页不用判断过
                if (!fragments.get(position - 1).isReady()) {//上一页未填完，进入不了下一页
                    viewPager.setCurrentItem(position - 1);
                } else {
                    // Position size is the final page, which needs its comment and images
                    // prepared.
                    if (position == fragments.size()) {
                        //进入最后一页
                        onGotoFragmentLast();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    /**
     * 构建CommentFragmentLastV3
     */
    public CommentFragmentLastV3 getFragmentLast() {
        // On first call, it writes the draft into the moreContent categories, then creates the
        // page with the draft's recommend flag and score, or with false and 0.0 when there is no
        // draft.
        if (fragmentLast == null) {
            if (lastFragmentTagsVo != null && lastFragmentTagsVo.getTagBlockList() != null) {
                for (CommentCategory category : lastFragmentTagsVo.getTagBlockList()) {
                    bindDraft(category);
                }
            }
            if (comment != null) {
                fragmentLast = CommentFragmentLastV3.newInstance(this, lastFragmentTagsVo, comment.isRecommend(), comment.getScore());
            } else {
                fragmentLast = CommentFragmentLastV3.newInstance(this, lastFragmentTagsVo, false, 0.0);
            }
        }

        return fragmentLast;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored before data is read.
        if (resultCode != RESULT_OK) return;
        int categoryID = data.getIntExtra("CategoryID", 0);

        // Request 11 returns a category id and its chosen tags. The first tag pane in any fragment
        // with that category gets the new selection, and the search stops there even if the list
        // is null.
        if (requestCode == 11) {

            for (BaseCommentFragment fragment : fragments) {
                for (CommentTagsPaneViewV2 paneView : fragment.getCommentTagsPaneList()) {
                    if (paneView.getVo().getCategoryID() == categoryID) {
                        ArrayList selectTagList = (ArrayList) data.getSerializableExtra("selectTagList");
                        if (selectTagList != null) {
                            paneView.setSelectedTags(selectTagList);
                            paneView.refresh();
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Rows are the ceiling of count/4; for example, 9 items give (9+3)/4 = 3 rows. The height is
     * the first child's measured height times the rows, so at least one child must already be laid
     * out.
     */
    protected void setGridViewHeight(GridView gridView) {
        int count = gridView.getAdapter().getCount();
        int itemCountEachLine = 4;
        int line = (count + (itemCountEachLine - 1)) / itemCountEachLine;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = gridView.getChildAt(0).getMeasuredHeight() * line;
        gridView.setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        // Back steps one page; only on page 0 does it lead to leaving.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            if(needShowDraftDialog()){
                showBackDialog();
            }else {
                finish();
                MyUtils.animExit(this);
            }

        }
    }

    /**
     * Confirm saves then closes. Cancel first drops any pending delayed save, so a queued message
     * cannot store the draft again after it is deleted.
     */
    private void showBackDialog() {
        CommentViewPagerActivityV2 activity = CommentViewPagerActivityV2.this;
        new AlertDialog.Builder(CommentViewPagerActivityV2.this)
                .setMessage("是否保存到草稿箱?")
                .setTitle("提示")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        saveDraft();

                        finish();
                        MyUtils.animExit(activity);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        handler.removeMessages(1);
                        deleteDraft();
                        finish();
                        MyUtils.animExit(activity);
                    }
                }).create().show();//创建对话框

    }

    /**
     * Moves forward only when the current page is ready. When the step reaches index size, the
     * final page is prepared before switching; onPageSelected then calls onGotoFragmentLast again,
     * but the flag stops a second image push.
     */
    public void nextPage() {
        int currentItem = viewPager.getCurrentItem();

        if (!fragments.get(currentItem).isReady()) {
            return;
        }

        currentItem++;
        if (currentItem == fragments.size()) {
            //进入最后一页
            onGotoFragmentLast();
        }
        viewPager.setCurrentItem(currentItem);
    }

    /**
     * Builds a new object on each call: identity fields first, then tags, extra info and images
     * concatenated from the pages in order, and finally the final page's own fields through
     * updateCommentInfo once it exists.
     */
    public CommentToSubmit getLatestCommentInfo() {
        CommentToSubmit commentToSubmit = new CommentToSubmit();
        commentToSubmit.setStartTime(startTime);
        commentToSubmit.setHotelID(hotelID);
        commentToSubmit.setOrderID(orderID);
        commentToSubmit.setHotelName(hotelName);
        commentToSubmit.setUserID("" + MyUserManager.Companion.getUserID());

        for (BaseCommentFragment fragment : fragments) {
            if (!Utils.isEmpty(fragment.getTagIDs())) {
                commentToSubmit.getTagIDs().addAll(fragment.getTagIDs());
            }
            if (!Utils.isEmpty(fragment.getAddInfos())) {
                commentToSubmit.getAddInfos().addAll(fragment.getAddInfos());
            }
            if (fragment instanceof CommentStoryFragment) {
                CommentStoryFragment fragmentCommentStory = (CommentStoryFragment) fragment;
                commentToSubmit.getImageList().addAll(fragmentCommentStory.getDataList());
            }
        }

        if (fragmentLast != null) {
            fragmentLast.updateCommentInfo(commentToSubmit);
        }

        return commentToSubmit;
    }

    /**
     * The draft is passed on every visit, while images are pushed only while the flag is set; the
     * keyboard is hidden because the final page replaces any text input in view.
     */
    protected void onGotoFragmentLast() {
        getFragmentLast().setComment(comment);
        if (needRefreshFragmentLastSelectedPhotosGridView) {
            refreshAllImagePathsList();
            needRefreshFragmentLastSelectedPhotosGridView = false;
        }
        Utils.hideSoftInput(CommentViewPagerActivityV2.this);
    }

    /**
     * 刷新要提交的所有图片路径
     */
    private void refreshAllImagePathsList() {
        // Concatenates the image entries of every story page in page order.
        ArrayList<HashMap<String, String>> allImagePathsList = new ArrayList<>();
        for (BaseCommentFragment fragment : fragments) {
            if (fragment instanceof CommentStoryFragment) {
                CommentStoryFragment fragmentCommentStory = (CommentStoryFragment) fragment;
                allImagePathsList.addAll(fragmentCommentStory.getImageList());
            }
        }

        getFragmentLast().setImagePathList(allImagePathsList);
    }

    public boolean isNeedRefreshFragmentLastSelectedPhotosGridView() {
        return needRefreshFragmentLastSelectedPhotosGridView;
    }

    public void setNeedRefreshFragmentLastSelectedPhotosGridView(boolean needRefreshFragmentLastSelectedPhotosGridView) {
        this.needRefreshFragmentLastSelectedPhotosGridView = needRefreshFragmentLastSelectedPhotosGridView;
    }

    /**
     * Builds pages in template order. For example, blocks [OverAll, A, moreContent, B] give
     * fragments [story, A, B], a count of 4, and position 3 as the final page.
     */
    protected void initPages() {
        //根据点评model构建fragment
        for (CommentBlockCategory blockCategory : Utils.commentBlockInfo.getBlockInfo()) {
            if (PAGE_TYPE_OVER_ALL.equals(blockCategory.getBlockCategoryName())) {
                bindCommentStoryDraft(blockCategory);

                CommentStoryFragment fragment = CommentStoryFragment.newInstance(this, blockCategory);
                fragments.add(fragment);
            } else if (PAGE_TYPE_MORE_CONTENT.equals(blockCategory.getBlockCategoryName())) {
                //得到其余部分
                lastFragmentTagsVo = blockCategory;
            } else {
                CommentFragmentV2 fragment = CommentFragmentV2.newInstance(this, blockCategory);
                fragments.add(fragment);
            }
        }

        // Index size maps to the lazily built final page, which is why the count is one more than
        // the list.
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position < fragments.size()) {
                    return fragments.get(position);
                } else {
                    return getFragmentLast();
                }
            }

            @Override
            public int getCount() {
                return fragments.size() + 1;
            }
        };

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(getOnPageChangeListener());
    }


    /**
     * For each category in the story block, the default value is set to the AddationalComment of
     * each draft entry whose CategoryID equals the category id as text; when several match, the
     * later one wins.
     */
    public void bindCommentStoryDraft(CommentBlockCategory blockCategory) {
        if (comment != null && blockCategory != null && !Utils.isEmpty(blockCategory.getTagBlockList())) {

            for (CommentCategory commentCategory : blockCategory.getTagBlockList()) {

                for (AddInfoToSubmit addInfo : comment.getAddInfos()) {
                    if (addInfo.CategoryID.equals(String.valueOf(commentCategory.getCategoryID()))
                            ) {
                        commentCategory.setDefaultValue(addInfo.AddationalComment);
                    }
                }
            }
        }
    }

    /**
     * Marks template tags whose id appears in the draft's tag ids as selected, and takes their
     * custom text from the first extra-info entry whose CategoryID equals that tag id. It then
     * copies scores from draft entries that equal a template score entry.
     */
    public void bindDraft(CommentCategory category) {
        if (comment != null && category != null) {
            for (CommentTag commentTag : category.getCommentTagList()) {
                String tagID = String.valueOf(commentTag.getTagID());
                if (comment.getTagIDs().contains(tagID)) {

                    commentTag.setIsDefaultSelect(true);
                    if (comment.getAddInfos() != null) {
                        for (AddInfoToSubmit addInfo : comment.getAddInfos()) {
                            if (addInfo.CategoryID.equals(tagID)) {
                                commentTag.setTag(addInfo.AddationalComment);
                                commentTag.setCustomTag(addInfo.AddationalComment);
                                break;
                            }
                        }
                    }
                }
            }

            for (CommentCategory.AddScoresTemplate addScores : category.getAddScores()) {
                for (CommentCategory.AddScoresTemplate commentAddScores : comment.getAddScores()) {
                    if (commentAddScores.equals(addScores)) {
                        addScores.setScore(commentAddScores.getScore());
                    }
                }
            }
        }
    }

}
