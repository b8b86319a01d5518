/*
 * A two-choice control for recommend or not recommend, with a third state meaning nothing is
 * chosen yet. setStatus stores the state and repaints both options' icons and text colours. The
 * click handlers and init all go through setStatus. The image and text fields are assigned by the
 * binding subclass before init runs, and refreshView needs them to be set.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;

public class RecommendRadioView extends RelativeLayout {
    /**
     * Status values are -1 for nothing chosen, 0 for not recommended and 1 for recommended.
     */
    public static final int RECOMMEND_STATUS_NOT_SELECT = -1;
    public static final int RECOMMEND_STATUS_NOT_RECOMMEND = 0;
    public static final int RECOMMEND_STATUS_RECOMMEND = 1;

    ImageView imageViewRecommend;
    ImageView imageViewNotRecommend;

    TextView textViewRecommend;
    TextView textViewNotRecommend;

    View layoutRecommend;
    View layoutNotRecommend;


    private int recommendStatus = RECOMMEND_STATUS_NOT_SELECT;

    public RecommendRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendRadioView(Context context) {
        this(context, null);
    }

    void init() {
        setStatus(RECOMMEND_STATUS_NOT_SELECT);
    }

    void onRecommendClick() {
        setStatus(RECOMMEND_STATUS_RECOMMEND);
    }

    void onNotRecommendClick() {
        setStatus(RECOMMEND_STATUS_NOT_RECOMMEND);
    }

    /**
     * Any int is stored. A value other than -1, 0 or 1 matches no case in refreshView, so the
     * views keep their previous look.
     */
    public void setStatus(int status) {
        this.recommendStatus = status;
        refreshView();
    }

    public int getRecommendStatus() {
        return this.recommendStatus;
    }

    /**
     * Both sides are repainted on every call, so choosing one option puts the other back to its
     * unselected icon and colour.
     */
    private void refreshView() {
        switch (recommendStatus) {
            case RECOMMEND_STATUS_NOT_SELECT:
                imageViewRecommend.setImageResource(R.drawable.icon_recommend_yes);
                imageViewNotRecommend.setImageResource(R.drawable.icon_recommend_no);
                textViewRecommend.setTextColor(getResources().getColor(R.color.shang_bg_dc));
                textViewNotRecommend.setTextColor(getResources().getColor(R.color.shang_bg_dc));
                break;
            case RECOMMEND_STATUS_NOT_RECOMMEND:
                imageViewRecommend.setImageResource(R.drawable.icon_recommend_yes);
                imageViewNotRecommend.setImageResource(R.drawable.icon_recommend_no_select);
                textViewRecommend.setTextColor(getResources().getColor(R.color.shang_bg_dc));
                textViewNotRecommend.setTextColor(getResources().getColor(R.color.shang_aaa));
                break;
            case RECOMMEND_STATUS_RECOMMEND:
                imageViewRecommend.setImageResource(R.drawable.icon_recommend_yes_setlect);
                imageViewNotRecommend.setImageResource(R.drawable.icon_recommend_no);
                textViewRecommend.setTextColor(getResources().getColor(R.color.shang_common_blue));
                textViewNotRecommend.setTextColor(getResources().getColor(R.color.shang_bg_dc));
                break;
        }
    }

}
