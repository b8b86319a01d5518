/*
 * Base for comment screens that keeps shared comment data alive through saved instance state. The
 * comment data and screen width, both static Utils fields, are written into the bundle and
 * restored in onCreate. onResume finishes the screen once the shared Utils.isCommentFinish flag is
 * true.
 */
package com.belrador.dorvezo.view;

import android.os.Bundle;
import android.view.WindowManager;

import com.belrador.dorvezo.entity.CommentBlockInfo;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.Utils;

/**
 * 评论模块父类
 *
 */

public class BaseCommentActivity extends BaseActivity {

    private static final String DATA_KEY_SCREEN_WIDTH = "width";
    private static final String DATA_KEY_COMMENT = "commentData";
    public static final int MAX_PHOTO_NUMBER = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // State is restored only when the bundle holds a CommentBlockInfo. If the saved width was
        // 0, the metrics are measured again and the height is taken from the default display.
        if (savedInstanceState != null && savedInstanceState.getSerializable(DATA_KEY_COMMENT) instanceof CommentBlockInfo) {
            Utils.commentBlockInfo = (CommentBlockInfo)savedInstanceState.getSerializable(DATA_KEY_COMMENT);
            Utils.screenWidth = savedInstanceState.getInt(DATA_KEY_SCREEN_WIDTH);
            if(Utils.screenWidth == 0){
                DensityUtil.InitMetricWith(getWindowManager());
                WindowManager wm = this.getWindowManager();
                Utils.screenHeight = wm.getDefaultDisplay().getHeight();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(DATA_KEY_COMMENT,Utils.commentBlockInfo);
        outState.putInt(DATA_KEY_SCREEN_WIDTH,Utils.screenWidth);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static, so each open comment screen closes as it comes back to the
        // foreground.
        if(Utils.isCommentFinish){
            finish();
        }
    }
}
