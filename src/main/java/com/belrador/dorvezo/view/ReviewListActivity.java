/*
 * Hosts a ViewPager of ReviewFragments: one for all reviews and, after the first response, three
 * pages filtered by rating. onCreate loads the first page directly. The first-load callback then
 * parses the rating percentages, builds the score header and tab buttons, adds the rating pages
 * and refreshes the pager adapter. Selecting a page loads its first batch only if it has not
 * loaded yet, and marks the matching tab. Tab tags map to pager indexes, so button order, page
 * order and the onClick cases must stay aligned.
 */
package com.belrador.dorvezo.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.umeng.analytics.MobclickAgent;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.ReviewEntity;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.TextButton;
import com.belrador.dorvezo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ReviewListActivity extends BaseActivity implements View.OnClickListener {
    List<ReviewFragment> mListViews = new ArrayList<ReviewFragment>();
    ViewPager viewPager;
    String hotelId;
    private LinearLayout back, score_ll;
    private TextView title, review_score_totalscore, hotelinfo_reviewcount;
    private String hotelid;
    private String Score, goodPercent, normalPercent, badPercent;
    private int tftid, tfttype;
    /**
     * Set to 1 so the pages added by addPage take the rating branch of
     * ReviewFragment.getRequestParams.
     */
    private int reviewtype = 0x01;
    private String ratingtype;
    private ArrayList<TextButton> titleButtonList = new ArrayList<TextButton>();
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Page 0 has already loaded in onCreate. Other pages load lazily here, once each,
            // unless an earlier first load failed.
            if (!mListViews.get(position).isHasFirstLoad()) {
                mListViews.get(position).getData(false);
            }
            // titleList index i matches pager page i, because the buttons are added in the same
            // order as the pages.
            for (int i = 0, size = titleButtonList.size(); i < size; i++) {
                titleButtonList.get(i).setSelectedState(i == position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_viewpager);
        Intent intent = getIntent();
        hotelid = intent.getStringExtra("hotelid");
        reviewtype = 0x01;
        Score = intent.getStringExtra("score");
        /* 标题 */
        title = (TextView) findViewById(R.id.review_list_title);
        title.setText("网友说");
        back = (LinearLayout) findViewById(R.id.review_list_back);
        back.setOnClickListener(this);
        View scoreView = findViewById(R.id.review_list_scoreblock);
        score_ll = (LinearLayout) scoreView.findViewById(R.id.hotel_detail_score_ll);
        review_score_totalscore = (TextView) scoreView.findViewById(R.id.review_score_totalscore);

        hotelinfo_reviewcount = (TextView) scoreView.findViewById(R.id.hotelinfo_reviewcount);

        viewPager = (ViewPager) findViewById(R.id.vPager);
        ReviewFragment mListView = ReviewFragment.newInstance(this, getIntent());
        mListViews.add(mListView);
        final MyPagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The request is sent before the fragment's view exists. Its results are held in the
        // fragment's list until the view shows them.
        mListView.getData(false, new ReviewViewPagerActivity.OnReviewFirstLoadListener() {

            @Override
            public void onReviewFirstLoad(ReviewEntity reviewEntity) {
                if (reviewEntity == null) return;
                // RatingPercent is split into three comma-separated name:value pairs, and the
                // value after each colon is kept; "a:80,b:15,c:5" gives 80, 15 and 5.
                String[] split = reviewEntity.RatingPercent.split(",");
                goodPercent = split[0].split(":")[1];
                normalPercent = split[1].split(":")[1];
                badPercent = split[2].split(":")[1];
                setScoreUI(reviewEntity);
                // This order (13, 12, 11) makes pages 1–3 match the buttons in setScoreUI and the
                // cases in onClick.
                addPage(13);
                addPage(12);
                addPage(11);
                // Without this notify, the pager would keep showing only the single first page.
                pagerAdapter.notifyDataSetChanged();
            }
        });
        viewPager.setOnPageChangeListener(onPageChangeListener);
        SetUMengTrack(reviewtype);
    }

    private void SetUMengTrack(int type) {
        if (type == Utils.ReviewType.All.ordinal()) {

            MobclickAgent.onEvent(this, "AllReviews", "" + hotelid);
        } else if (type == Utils.ReviewType.Featrued.ordinal()) {

            MobclickAgent.onEvent(this, "FeaturedReviews", hotelid + ","
                    + tfttype + "," + tftid);
        } else {

            MobclickAgent.onEvent(this, "RatingReviews", hotelid + ","
                    + ratingtype);
        }
    }

    private void setScoreUI(ReviewEntity reviewEntity) {
        AddTextButton("全部", true, 0);

        AddTextButton("好评 " + goodPercent + "%", false, 13);

        AddTextButton("中评 " + normalPercent + "%", false, 12);

        AddTextButton("差评 " + badPercent + "%", false, 11);
        // With no score, the total block is hidden and the review count is shown in the title
        // instead.
        if ("0".equals(Score) || TextUtils.isEmpty(Score)) {
            findViewById(R.id.review_score_totalblock).setVisibility(View.GONE);
            title.append(" (" + reviewEntity.TotalCount + ")");
        } else {
            review_score_totalscore.setText(Score);
            hotelinfo_reviewcount.setText(reviewEntity.TotalCount);
        }
    }

    private TextButton AddTextButton(String text, Boolean isfirst, Integer tag) {
        TextButton tb = new TextButton(this);
        // A weight of 1 gives each button an equal share of the row.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        tb.setGravity(Gravity.CENTER);
        tb.setLayoutParams(param);
        tb.setTextSize(13);
        tb.setMinHeight(50);
        tb.setText(text);
        tb.setSelectedState(isfirst);
        // The tag holds the rating type that onClick maps to a page index.
        tb.setTag(tag);
        tb.setOnClickListener(this);
        score_ll.addView(tb);
        titleButtonList.add(tb);
        return tb;
    }

    private View getLine() {
        TextView line = new TextView(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
        line.setLayoutParams(param);
        line.setBackgroundColor(Color.GRAY);
        return line;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void addPage(int ratingType) {
        Intent intent = new Intent();
        intent.putExtra("hotelid", hotelid);
        intent.putExtra("ratingtype", ratingType);
        intent.putExtra("reviewtype", reviewtype);
        intent.putExtra("TFTID", "0");
        intent.putExtra("TFTType", "0");
        // The extras of the launching intent are copied last, so any key it also carries replaces
        // the value put above.
        intent.putExtras(getIntent());
        ReviewFragment fragment = ReviewFragment.newInstance(this, intent);
        mListViews.add(fragment);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextButton) {
            int id = (Integer) v.getTag();
            // Tags 0, 13, 12 and 11 map to pages 0–3, the order in which mListViews was filled.
            switch (id) {
                case 0:
                    viewPager.setCurrentItem(0);
                    break;
                case 13:
                    viewPager.setCurrentItem(1);
                    break;
                case 12:
                    viewPager.setCurrentItem(2);
                    break;
                case 11:
                    viewPager.setCurrentItem(3);
                    break;
                default:
                    break;
            }
        } else if (v.getId() == R.id.review_list_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        MyUtils.animExit(this);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragments already made; getCount rises from 1 to 4 after the three
            // addPage calls.
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

    }
}
