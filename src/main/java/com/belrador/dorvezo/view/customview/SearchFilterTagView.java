/*
 * Displays one search filter tag as a chip, filled from a CommentTag and styled by two flags.
 * Editable chips use the layout with a delete icon, and other chips hide that icon. History chips
 * get a different background and text colour. Tapping delete posts a delete event for the tag on
 * the default EventBus, and whoever handles that event does the removal.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentTag;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;

import de.greenrobot.event.EventBus;

//搜索筛选条件标签
public class SearchFilterTagView extends LinearLayout {

    private View line = null;
    private View paneMain = null;
    private TextView textView;
    private ImageView viewDelete;
    private String text;
    private CommentTag vo;
    private Context context;
    /**
     * Fixed at construction from the initial text. setText does not recompute it.
     */
    private boolean isLongSize;

    public SearchFilterTagView(Context context) {
        // Uses a null tag that is neither history nor editable, so the chip has empty text, no
        // delete icon and the selected background.
        this(context, null, null, false, false);
    }

    public SearchFilterTagView(Context context, AttributeSet attrs, CommentTag tag, boolean isHistory, boolean isEditable) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        vo = tag;
        if (tag == null) {
            text = "";
        } else {
            // Prefers the custom tag, then the plain tag, else empty. An empty custom tag with tag
            // "Sea view" gives "Sea view", which has 8 characters, so isLongSize is true.
            text = Utils.isEmpty(tag.getCustomTag()) ? (Utils.isEmpty(tag.getTag()) ? "" : tag.getTag()) : tag.getCustomTag();
        }

        this.isLongSize = text.length() > 5;
        // Editable chips get the layout with the delete control. All others use the history
        // layout.
        if (isEditable)
            inflater.inflate(R.layout.search_filter_tag_view, this, true);
        else inflater.inflate(R.layout.search_filter_tag_view_history, this, true);

        paneMain = findViewById(R.id.textViewTagLine);// 流式布局的外布局
        textView = (TextView) findViewById(R.id.textViewTag);
        viewDelete = (ImageView) findViewById(R.id.imageViewDelete);

        textView.setText(text);
        // 有删除标记，则显示
        if (isEditable) {
            viewDelete.setOnClickListener(onDeleteClicklistener);
            viewDelete.setImageResource(isHistory ? R.drawable.icon_reply_close_gray : R.drawable.icon_reply_close);
        } else {
            viewDelete.setVisibility(View.GONE);
        }

        if (isHistory) {
            UIHelper.setViewBackgroundDrawable(paneMain, getResources().getDrawable(R.drawable.shape_search_filter_history));
            textView.setTextColor(getResources().getColor(R.color.shang_gray_text_888));
        } else {
            UIHelper.setViewBackgroundDrawable(paneMain, getResources().getDrawable(R.drawable.shape_search_filter_selected));
            textView.setTextColor(getResources().getColor(R.color.tag_text_normal));
        }
    }


    public void setText(String text) {
        this.text = text;
        textView.setText(this.text);
    }

    View.OnClickListener onDeleteClicklistener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // A chip built without a tag posts nothing.
            if (vo != null) {
                EventBus.getDefault().post(
                        BusCenter.OnDeleteFilterTagEvent.newDeleteSearchFilterInstance(vo));

            }
        }
    };

    public boolean isLongSize() {
        return isLongSize;
    }

    public CommentTag getVo() {
        return vo;
    }
}
