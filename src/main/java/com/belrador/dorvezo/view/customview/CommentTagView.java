package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.CommentTag;
import com.belrador.dorvezo.utils.Utils;

/**
 * One selectable comment tag. It shows the custom text when there is one, else the tag name.
 */
public class CommentTagView extends AppCompatTextView {

    private CommentTag vo;

    public CommentTagView(Context context, CommentTag tag) {
        super(context);
        vo = tag;
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        refreshText();
        setSelected(false);
    }

    /**
     * Called again after the input dialog stores a custom text on the tag.
     */
    public void refreshText() {
        setText(TextUtils.isEmpty(vo.getCustomTag()) ? (vo.getTag() == null ? "" : vo.getTag()) : vo.getCustomTag());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBackgroundDrawable(Utils.shape.getCommentTagBackground(getContext(), selected));
        setTextColor(getResources().getColor(selected ? R.color.themeColor : R.color.tag_text_normal));
    }

    /**
     * More than five characters take the wider cell.
     */
    public boolean isLongSize() {
        return getText().length() > 5;
    }

    public CommentTag getVo() {
        return vo;
    }
}
