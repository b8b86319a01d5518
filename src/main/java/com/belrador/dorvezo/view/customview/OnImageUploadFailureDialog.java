/*
 * Lists image paths that failed to upload as a grid of thumbnails, under a fixed title, with a
 * positive button to retry and a negative button to give up. The paths go into the fragment
 * arguments, while the two button listeners live only in fields set by newInstance. Back presses,
 * outside taps and cancel are all blocked, so the dialog can close only through its buttons.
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
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.utils.ImagePickerUtil;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class OnImageUploadFailureDialog extends DialogFragment {

    /**
     * Set in onCreate and used by onCreateDialog and ImageAdapter.getView, so onCreate has to run
     * before either of them.
     */
    LayoutInflater inflater;
    private GridView imageGridView;

    private ArrayList<String> imagePathList;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private String title;

    public static OnImageUploadFailureDialog newInstance(ArrayList<String> imagePathList,
                                                         DialogInterface.OnClickListener positiveListener,
                                                         DialogInterface.OnClickListener NegativeListener) {
        OnImageUploadFailureDialog dialog = new OnImageUploadFailureDialog();
        Bundle args = new Bundle();
        // Kept in the arguments, so the paths are still there when the fragment is recreated.
        args.putStringArrayList("imagePathList", imagePathList);
        dialog.setArguments(args);
        dialog.setPositiveListener(positiveListener);
        dialog.setNegativeListener(NegativeListener);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        // A missing list becomes empty, and the grid then shows no items.
        imagePathList = getArguments().getStringArrayList("imagePathList");
        if (imagePathList == null) {
            imagePathList = new ArrayList<>();
        }
        title = "以下图片上传失败";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        View view = inflater.inflate(R.layout.dialog_on_image_upload_failure, null);
        imageGridView = (GridView) view.findViewById(R.id.gridViewImage);
        ImageAdapter adapter = new ImageAdapter(imagePathList);
        imageGridView.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // setCancelable(false) stops back presses from cancelling; the key listener below also
        // consumes the back key itself.
        builder.setView(view)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title).setCancelable(false)
                .setPositiveButton("重新上传",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // A listener may be missing after the fragment is recreated; the
                                // button then only closes the dialog.
                                if (positiveListener != null) {
                                    positiveListener.onClick(dialog, which);
                                }
                            }
                        })
                .setNegativeButton("放弃上传",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (negativeListener != null) {
                                    negativeListener.onClick(dialog, which);
                                }
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true swallows the back key. Other keys get default handling.
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                } else {
                    return false;
                }
            }
        });


        AlertDialog dialog = builder.create();
        // This also blocks outside taps on the dialog object, on top of setting the builder to not
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);


        // Create the AlertDialog object and return it
        return dialog;
    }

    public void setPositiveListener(
            DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(
            DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    class ImageAdapter extends BaseAdapter {

        private List<String> dataList;

        /**
         * A null list becomes empty, so getCount returns 0 rather than throwing.
         */
        public ImageAdapter(List<String> data) {
            dataList = data;
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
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
            // Inflates a new row on every call, ignoring convertView, and uses the fragment's
            // inflater with no parent.
            View view = inflater.inflate(
                    R.layout.on_image_upload_failure_item, null);
            ImageView imageViewMain = (ImageView) view
                    .findViewById(R.id.imageViewMain);

            String imagePath = dataList.get(position);

            // If decoding runs out of memory, the thumbnail shows the no_media placeholder, so one
            // large image does not crash the grid.
            try {
                ImagePickerUtil.setImageSrc(imageViewMain, imagePath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                imageViewMain.setImageResource(R.drawable.no_media);
            }

            return view;
        }

    }

}
