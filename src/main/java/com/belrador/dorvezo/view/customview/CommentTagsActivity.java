/*
 * Screen listing every tag of one comment category in a scrolling pane, returning the user's picks
 * to the caller. onCreate reads the category vo and the preselected tags from the intent and
 * builds the title bar and pane in code. The pane is filled only when vo is present. The right
 * title button puts the pane's selection into the result intent and finishes with RESULT_OK.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belrador.dorvezo.entity.CommentCategory;
import com.belrador.dorvezo.entity.CommentTag;
import com.belrador.dorvezo.view.BaseActivity;

import java.util.ArrayList;

/**
 * All tags of one comment category, opened from the pane's "more" button. "完成" returns the
 * selection as selectTagList together with the CategoryID.
 */
public class CommentTagsActivity extends BaseActivity {

    private CommentTagsPaneView paneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommentCategory vo = (CommentCategory) getIntent().getSerializableExtra("vo");
        // Unchecked cast; a missing extra leaves this null, which is handled below.
        ArrayList<CommentTag> selectTagList = (ArrayList<CommentTag>) getIntent().getSerializableExtra("selectTagList");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TitleView titleView = new TitleView(this);
        titleView.setLeftIconBack();
        titleView.setBottomLineVisible(true);
        layout.addView(titleView);

        ScrollView scrollView = new ScrollView(this);
        paneView = new CommentTagsPaneView(this);
        paneView.setIn3LineMode(false);
        if (vo != null) {
            titleView.setTitle(vo.getCategoryName());
            paneView.setVo(vo);
            // With no preselected tags the pane gets an empty list, so it starts with nothing
            // selected.
            paneView.setSelectedTags(selectTagList != null ? selectTagList : new ArrayList<CommentTag>());
            // refresh runs after both the category and the selection are set, so the pane builds
            // from both.
            paneView.refresh();
        }
        scrollView.addView(paneView);
        // Height 0 with weight 1 gives the scroll view all the height left under the title bar.
        layout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        // Applied after setContentView, using usedTranslucentStatus from BaseActivity.
        titleView.setTranslucentStatus(usedTranslucentStatus);

        titleView.getTextViewRight().setText("完成");
        titleView.getTextViewRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("selectTagList", paneView.getSelectedTags());
                // Without a category the result carries selectTagList but no CategoryID.
                if (paneView.getVo() != null) {
                    data.putExtra("CategoryID", paneView.getVo().getCategoryID());
                }
                setResult(RESULT_OK, data);
                finish();
                animExit();
            }
        });
    }
}
