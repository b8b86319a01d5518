/*
 * Dialog fragment that edits the custom text of the CommentTag behind a CommentTagView.
 * newInstance keeps the view and both listeners in plain fields rather than in arguments.
 * onCreateDialog builds an AlertDialog whose EditText is prefilled with the tag's current custom
 * text and hinted with its addInfo Tips. On OK, a blank entry changes nothing and skips the OK
 * listener. The cancel listener goes to the negative button as it is.
 */
package com.belrador.dorvezo.view.customview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.belrador.dorvezo.entity.CommentTag;

/**
 * Asks for the extra text of a tag that carries addInfo. OK stores it as the tag's custom text,
 * refreshes the tag view and calls the OK listener.
 */
public class CommentTagPaneInputDialog extends DialogFragment {

    private CommentTagView tagView;
    private DialogInterface.OnClickListener okListener, cancelListener;

    public static CommentTagPaneInputDialog newInstance(CommentTagView tagView, DialogInterface.OnClickListener okListener,
                                                        DialogInterface.OnClickListener cancelListener) {
        CommentTagPaneInputDialog dialog = new CommentTagPaneInputDialog();
        dialog.tagView = tagView;
        dialog.okListener = okListener;
        dialog.cancelListener = cancelListener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Rebuilt after a process restart the dialog has no tag to fill, so it closes itself.
        if (tagView == null) {
            dismissAllowingStateLoss();
            // An empty dialog is still returned, since onCreateDialog is declared not to return
            // null.
            return new AlertDialog.Builder(getActivity()).create();
        }
        final CommentTag tag = tagView.getVo();
        final EditText editText = new EditText(getActivity());
        // Prefilled, so reopening the dialog shows the text saved last time.
        editText.setText(tag.getCustomTag());
        if (tag.getAddInfo() != null) {
            editText.setHint(tag.getAddInfo().Tips);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(tag.getTag())
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed, so input made only of spaces counts as empty.
                        String text = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) {
                            // The dialog still closes on OK, and the tag keeps its previous text.
                            return;
                        }
                        tag.setCustomTag(text);
                        // Redraws the tag view at once with the new text.
                        tagView.refreshText();
                        if (okListener != null) {
                            okListener.onClick(dialog, which);
                        }
                    }
                })
                .setNegativeButton("取消", cancelListener)
                .create();
    }
}
