/*
 * A single-page variant of the comment pager activity that loads its template through
 * getAddCommentTemplate. It turns off the draft dialog and hides the title bar's right text view.
 * Its one page is a CommentStoryAddContentFragment built from the first block of the shared
 * Utils.commentBlockInfo. The comment it returns for submission carries the CommentID extra from
 * the launching intent.
 */
package com.belrador.dorvezo.view.comment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belrador.dorvezo.api.CommentAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.CommentBlockCategory;
import com.belrador.dorvezo.entity.CommentBlockInfo;
import com.belrador.dorvezo.entity.CommentToSubmit;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.utils.Utils;

public class CommentAddContentViewPagerActivity extends CommentViewPagerActivityV2 {

    /**
     * Created lazily by the adapter and cached, so repeated getItem calls return the same
     * instance.
     */
    CommentStoryAddContentFragment fragment;

    @Override
    protected void getData(DorvezoRequestParams params, ProgressSubscriber<CommentBlockInfo> subscriber) {
        CommentAPI.getInstance().getAddCommentTemplate(params.toMap(), subscriber);
    }

    @Override
    protected boolean needShowDraftDialog() {
        return false;
    }

    @Override
    protected void doAfterView() {
        titleView.getTextViewRight().setVisibility(View.GONE);
    }

    @Override
    protected void initPages() {
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Fragment getItem(final int position) {
                if (fragment == null) {
                    // Only the first block category is used. When the shared info is null or
                    // empty, the fragment gets null instead.
                    if (Utils.commentBlockInfo != null && Utils.commentBlockInfo.getBlockInfo() != null && Utils.commentBlockInfo.getBlockInfo().size() > 0) {
                        CommentBlockCategory vo = Utils.commentBlockInfo.getBlockInfo().get(0);
                        fragment = CommentStoryAddContentFragment_.newInstance(CommentAddContentViewPagerActivity.this, vo);
                    } else {
                        fragment = CommentStoryAddContentFragment_.newInstance(CommentAddContentViewPagerActivity.this, null);
                    }
                    // Added to the parent's fragments list only once, when the fragment is first
                    // created.
                    fragments.add(fragment);
                }
                return fragment;
            }
        };

        viewPager.setAdapter(adapter);
    }

    @Override
    public CommentToSubmit getLatestCommentInfo() {
        CommentToSubmit vo = super.getLatestCommentInfo();
        if (vo != null) {
            // Copies the CommentID extra onto the comment built by the parent. A null result from
            // the parent is passed through unchanged.
            vo.setCommentID(getIntent().getStringExtra("CommentID"));
        }
        return vo;
    }
}
