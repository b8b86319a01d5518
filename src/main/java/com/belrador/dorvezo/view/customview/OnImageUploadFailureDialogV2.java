/*
 * Shows a modal alert that reports how many images failed to upload, with a retry button and a
 * give-up button that pass clicks on to listeners from the caller. newInstance puts the image list
 * into the fragment arguments and keeps the listeners in plain fields. onCreate reads the list
 * back and builds the title, and onCreateDialog uses that title. The back key, outside taps and
 * cancel are all blocked, so the dialog closes only through its two buttons. The inner adapter
 * draws one thumbnail per entry with the inflater captured in onCreate.
 */
package com.belrador.dorvezo.view.customview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.utils.ImagePickerUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class OnImageUploadFailureDialogV2 extends DialogFragment {

    /**
     * Taken from the host activity in onCreate. The adapter's getView uses it, so rows can only be
     * built after onCreate has run.
     */
    LayoutInflater inflater;
    private String title;
    private ArrayList<HashMap<String, String>> imagePathList;
    private TextView textViewContent;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    /**
     * Only the list goes into the arguments bundle. The listeners live in fields, so a fragment
     * the system recreates from its arguments has null listeners, which the button handlers check
     * for.
     */
    public static OnImageUploadFailureDialogV2 newInstance(ArrayList<HashMap<String, String>> imagePathList,
                           DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener) {
        OnImageUploadFailureDialogV2 frag = new OnImageUploadFailureDialogV2();
        Bundle args = new Bundle();
        // A null list is left out of the bundle. onCreate then reads null and substitutes an empty
        // list, so the title reports a count of 0.
        if (imagePathList != null)
            args.putSerializable("imagePathList", imagePathList);
        frag.setArguments(args);
        frag.setPositiveListener(posListener);
        frag.setNegativeListener(negListener);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        Serializable serializable = getArguments().getSerializable("imagePathList");
        if (null == serializable) {
            imagePathList = new ArrayList<>();
        } else {
            imagePathList = (ArrayList<HashMap<String, String>>) serializable;
        }
        // The title embeds the entry count: a list of 3 maps gives a message saying 3 images
        // failed.
        title = "提示：" + imagePathList.size() + "张图片上传失败";
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(title)
                .setCancelable(false)
                .setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveListener != null) positiveListener.onClick(dialog, which);
                    }
                }).setNegativeButton("放弃上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeListener != null) negativeListener.onClick(dialog, which);
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Returning true for the back key consumes both its down and up events, so
                        // back cannot close the dialog. Other keys pass through.
                        return (KeyEvent.KEYCODE_BACK == keyCode);
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    /**
     * Adapter over the failed images. It reads each entry map only for its "imagePath" key.
     */
    class ImageAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, String>> dataList;

        public ImageAdapter(ArrayList<HashMap<String, String>> dataList) {
            this.dataList = dataList;
            // A null list becomes empty, so getCount returns 0 instead of throwing.
            if (this.dataList == null) this.dataList = new ArrayList<HashMap<String, String>>();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and ignores convertView, so a recycled row never
            // shows a previous image.
            View view = inflater.inflate(R.layout.on_image_upload_failure_item, null);
            ImageView imageViewMain = (ImageView) (view.findViewById(R.id.imageViewMain));
            HashMap<String, String> item = dataList.get(position);

            try {
                ImagePickerUtil.setImageSrc(imageViewMain, item.get("imagePath"));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                imageViewMain.setImageResource(R.drawable.no_media);
            }

            return view;
        }
    }

}
