/*
 * Shows one comment category as a titled pane of selectable tag views, wrapped into rows of up to
 * six width units. A caller sets the category with setVo, optionally sets preselected tags and
 * three-line mode, then calls refresh to rebuild the views. Taps toggle selection in the shared
 * selectedTags list, limited by the category's maximum tag count. Tags that carry extra info are
 * selected only after an input dialog confirms. In three-line mode, overflow past three rows adds
 * a more button that opens a full tag screen.
 */
package com.belrador.dorvezo.view.customview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.CommentCategory;
import com.belrador.dorvezo.entity.CommentTag;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *  点评标签View，暂停使用
 *
 */
@Deprecated
public class CommentTagsPaneView extends LinearLayout {
    private Context context;
    private TextView titleTextView;
    private LinearLayout tagsLayout;
    private EditText addInfoEditText;
    CommentCategory vo;
    /**
     * Holds the live selection, read by getSelectedTags and sent to the more screen; refresh marks
     * a tag view selected when its tag is in this list.
     */
    ArrayList<CommentTag> selectedTags = new ArrayList<>();
    ArrayList<CommentTagView> allTagViews = new ArrayList<>();
    /**
     * Holds the row count from the last refresh; it reaches 4 only when three-line mode cut the
     * list short.
     */
    private int line = 1; //当前类别的标签行数
    private boolean isIn3LineMode = true;  //表示在标签大于三行时，才会显示“更多标签”Button

    public CommentTagsPaneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Sample data is built only for the layout editor preview; at runtime nothing shows until
        // setVo and refresh are called.
        if (isInEditMode()) {
            initData();
            refresh();
        }
    }

    public CommentTagsPaneView(Context context) {
        this(context, null);
    }

    /**
     *  刷新布局
     *
     *  */
    public void refresh(){
        // Without a category there is nothing to draw, so the current views stay as they are.
        if (vo == null) {
            return;
        }

        // Clears the previously inflated layout so that repeated refresh calls do not stack
        // copies.
        removeAllViews();
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.comment_tags_pane_view, this,
                true);


        titleTextView = findViewById(R.id.textViewTitle);
        tagsLayout = findViewById(R.id.layoutTags);

        tagsLayout.removeAllViews();
        allTagViews.clear();

        titleTextView.setText(vo.getCategoryName());
        LinearLayout currentLine = new LinearLayout(context);

        // 标签的宽度设置
        int tagLayoutWidth = DensityUtil.px2dip(context, Utils.screenWidth) - 15*2;
        // Widths are in dp: the screen width less 15 on each side, then split for two long tags
        // with one 12 gap. For example, 360 dp gives 330, so a long tag is (330-12)/2 = 159.
        int longTagWidth = (tagLayoutWidth - 12) / 2;
        // Three short tags share a row with two 12 gaps, so 330 gives (330-24)/3 = 102.
        int shortTagWidth = (tagLayoutWidth - 24) / 3;

        //标签的个数和位置计算：每行容量为6，short标签占2，long标签占3。
        int currentInt = 0;
        line = 1;
        for (CommentTag current : vo.getCommentTagList()
        ) {
            CommentTagView commentTagView = new CommentTagView(context, current);

            // A short tag counts 2 and a long tag counts 3. Three shorts fill 6 exactly. Long,
            // short, short gives 3, 5, 7, and the last short starts a new row with a count of 2.
            currentInt += (commentTagView.isLongSize() ? 3 : 2);
            if (currentInt > 6) { //当前行已经放满了
                line++;

                // The tag that would open a fourth row is dropped and the loop stops. Line stays
                // at 4, which later triggers the more button, and the third row is added after the
                // loop.
                if (line > 3 && isIn3LineMode) {
                    break;
                }

                tagsLayout.addView(currentLine);
                currentLine = new LinearLayout(context);
                // The new row already holds the tag that overflowed, so its width starts the new
                // count.
                currentInt = 0 + (commentTagView.isLongSize() ? 3 : 2);
            }

            commentTagView.setOnClickListener(onClickTagListener);

            // Matching relies on CommentTag equality, so preselected tags must compare equal to
            // the category's tags.
            if (selectedTags.contains(current)) {
                commentTagView.setSelected(true);
            } else {
                commentTagView.setSelected(false);
            }


            currentLine.addView(commentTagView);
            allTagViews.add(commentTagView);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );

            layoutParams.setMargins(0, 0, 12, 12);
            // The dp widths computed above are converted to pixels here.
            layoutParams.width = DensityUtil.dip2px(context, (commentTagView.isLongSize() ? (float) longTagWidth : shortTagWidth));
            commentTagView.setLayoutParams(layoutParams);
        }

        //将最后一行添加至tagsLayout中
        tagsLayout.addView(currentLine);
        tagsLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        //添加“增加信息”的EditText
        addInfoEditText = getAddInfoEditText();
        tagsLayout.addView(addInfoEditText);
        // The input field is added to the layout but starts hidden.
        addInfoEditText.setVisibility(GONE);

        // Line exceeds 3 only when the loop broke early, so the button appears only when some tags
        // were left out.
        if (line > 3 && isIn3LineMode) {
            //如果行数大于3，则需要添加一个“更多标签”按钮
            tagsLayout.addView(getMoreButton());
        }
    }

    private View getMoreButton() {
        MoreButton moreButton = new MoreButton(context);

        return moreButton;
    }

    private EditText getAddInfoEditText() {
        EditText editText = new EditText(context);

        return editText;
    }

    private View.OnClickListener onClickTagListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onTagClicked(v);
        }
    };

    private void onTagClicked(View v) {
        if (v instanceof CommentTagView) {
            CommentTagView tagView = (CommentTagView) v;
            CommentTag vo = tagView.getVo();

            // Taps on a selected tag always clear it. A tag with add info waits for the dialog,
            // and any other tag goes through the limit check.
            if (tagView.isSelected()) {  //之前是选中状态，现在点击后相当于将其取消
                tagView.setSelected(false);
                selectedTags.remove(vo);
            }else if (vo.getAddInfo() != null) {
                showInputDialog(tagView);
            }else{
                onTagSelect(tagView);
            }
        }
    }

    private void onTagSelect(CommentTagView view) {
        CommentTag vo = view.getVo();

        // A maximum of 1 works like a radio group: the old choice is cleared and the new one
        // replaces it. Higher limits add a tag until the list size reaches the limit, and after
        // that a toast is shown instead.
        if (getVo().getMaxTags() == 1) {
            clearAllSelect();
            view.setSelected(true);
            selectedTags.add(vo);
        } else if (getVo().getMaxTags() > selectedTags.size()) {
            view.setSelected(true);
            selectedTags.add(vo);
        }else{
            MyUtils.showToast(context,"最多选中"+getVo().getMaxTags()+"个标签");
        }
    }

    /**
     * Ten sample tags with mixed lengths fill several rows in the preview.
     */
    private void initData() {
        vo = new CommentCategory();
        vo.setCategoryID(1);
        vo.setCategoryName("Title");

        ArrayList<CommentTag> list = new ArrayList<>();

        addTag(list, 1, "游啊啊");
        addTag(list, 2, "游泳池有哟哟");
        addTag(list, 3, "三个字");
        addTag(list, 4, "蝶恋花");

        addTag(list, 10, "卜算子");
        addTag(list, 5, "适合骑自行车");
        addTag(list, 6, "有儿童乐园呢");
        addTag(list, 7, "有免费儿童餐");
        addTag(list, 8, "中餐厅很贵");
        addTag(list, 9, "早餐很贵");

        vo.setCommentTagList(list);
    }
    private void addTag(ArrayList<CommentTag> list, int id, String str) {
        CommentTag cvo = new CommentTag();
        cvo.setTagID(id);
        cvo.setTag(str);

        list.add(cvo);
    }

    /**
     * Clears both the views' selected state and the list, so the two stay consistent.
     */
    private void clearAllSelect() {
        for (CommentTagView view : allTagViews) {
            view.setSelected(false);
        }

        selectedTags.clear();
    }

    private void showInputDialog(final CommentTagView tagView) {
        // The dialog needs the support fragment manager, which only a FragmentActivity context
        // provides.
        if (!(context instanceof FragmentActivity)) {
            MyUtils.showToast(context,"不是FragmentActivity啊");
            return;
        }

        DialogFragment dialog = CommentTagPaneInputDialog.newInstance(tagView,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Selection, and the max-tags check with it, happens only when the dialog
                        // reports a click.
                        onTagSelect(tagView);
                    }
                }, null);

        //show dialog
        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();

        // An earlier instance shown under the same tag is removed in the same transaction, so only
        // one dialog is ever shown.
        Fragment prev = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("CommentTagPaneInputDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // With this back stack entry, the back key pops the dialog transaction.
        ft.addToBackStack(null);

        // Exceptions from show are caught and printed, so a failed show leaves the tag unselected.
        try {
            dialog.show(ft, "CommentTagPaneInputDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVo(CommentCategory vo) {
        this.vo = vo;
    }

    public ArrayList<CommentTag> getSelectedTags() {
        return selectedTags;
    }

    /**
     * The list is replaced by reference, so later taps change the caller's list. Call refresh to
     * redraw the selection marks.
     */
    public void setSelectedTags(ArrayList<CommentTag> selectedTags) {
        this.selectedTags = selectedTags;
    }

    public boolean isIn3LineMode() {
        return isIn3LineMode;
    }

    public void setIn3LineMode(boolean in3LineMode) {
        isIn3LineMode = in3LineMode;
    }

    public CommentCategory getVo() {
        return vo;
    }

    public int getLine() {
        return line;
    }

    interface OnTagListSetListener extends Serializable{
        void onTagListSet();
    }


    /**
     * Inner class that reads the outer pane's context, selectedTags and vo when clicked.
     */
    class MoreButton extends LinearLayout implements View.OnClickListener{

        public MoreButton(Context context) {
            super(context);
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            mInflater.inflate(R.layout.comment_tag_view_more, this, true);

            View textView = findViewById(R.id.textViewTag);

            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Launching only works from an Activity context. The selection and category go in as
            // extras with request code 11, so the host's onActivityResult receives the result.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;

                Intent intent = new Intent(activity, CommentTagsActivity.class);
                intent.putExtra("selectTagList",selectedTags);
                intent.putExtra("vo",vo);

                activity.startActivityForResult(intent,11);
                MyUtils.animEnter(activity);
            }
        }
    }
}
