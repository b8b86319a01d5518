/*
 * Abstract contract for one page of the comment form: subclasses expose their comment layout, tag
 * panes, selected tag IDs and extra text entries, and isReady reports whether the page's input is
 * acceptable.
 */
package com.belrador.dorvezo.view.comment;

import android.widget.LinearLayout;

import com.belrador.dorvezo.entity.AddInfoToSubmit;
import com.belrador.dorvezo.view.customview.CommentTagsPaneViewV2;
import com.belrador.dorvezo.view.shang.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCommentFragment extends BaseFragment {
    public abstract LinearLayout getLayoutComment();

    public abstract boolean isReady();

    public abstract ArrayList<CommentTagsPaneViewV2> getCommentTagsPaneList();

    public abstract List<String> getTagIDs();

    public abstract List<AddInfoToSubmit> getAddInfos();
}
