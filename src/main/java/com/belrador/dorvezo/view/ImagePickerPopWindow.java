/*
 * Shows a bottom popup with take-photo, pick-photo and cancel entries, and every click dismisses
 * it first. Take-photo creates a timestamped jpg in the external cache, or in the internal cache
 * when there is none. It stores that path in the static filePath and starts the camera with a
 * FileProvider uri. Pick-photo starts the gallery picker. Results go to the fragment if
 * setFragment was called, otherwise to the activity, whose onActivityResult must handle requests
 * 19 and 13. getPath then turns a picked uri into a readable file path.
 */
package com.belrador.dorvezo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.belrador.dorvezo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bottom popup offering camera or album for a new picture. Results come back to the fragment
 * (or else the activity) as request 19 (camera, written to filePath) and 13 (album).
 */
public class ImagePickerPopWindow extends PopupWindow {

    /**
     * Static, so it holds the latest capture target across instances. The camera writes the photo
     * to this file, so the code handling request 19 reads it from here.
     */
    public static String filePath;
    private Activity activity;
    /**
     * Optional. When set, results arrive at this fragment's onActivityResult instead of the
     * activity's.
     */
    private Fragment fragment;

    public ImagePickerPopWindow(Activity activity, View layout) {
        super(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        // Being focusable and outside-touchable, with a background drawable set, lets a tap
        // outside the popup or the back key dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layout.findViewById(R.id.textViewTakePhoto).setOnClickListener(onClickListener);
        layout.findViewById(R.id.textViewPickPhoto).setOnClickListener(onClickListener);
        layout.findViewById(R.id.textViewCancel).setOnClickListener(onClickListener);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void show() {
        // Anchored at the bottom of the decor view with no offset. The width is full screen, as
        // set in the constructor.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All three entries dismiss the popup, and cancel does nothing else.
            dismiss();
            if (v.getId() == R.id.textViewTakePhoto) {
                // getExternalCacheDir is null when external storage is unavailable, and the
                // internal cache directory is used instead.
                File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
                File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
                filePath = file.getAbsolutePath();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The authority is the package name plus ".fileprovider". It must match a provider
                // declared with a path covering this cache directory, or getUriForFile throws.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
                // Grants the camera app write access to the output uri.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startForResult(intent, 19);
            } else if (v.getId() == R.id.textViewPickPhoto) {
                startForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 13);
            }
        }
    };

    private void startForResult(Intent intent, int requestCode) {
        // When both a fragment and an activity are set, the fragment receives the result.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The file path of a picked image. A content uri without a file behind it is copied into the
     * cache first; null when the image cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file-scheme uri returns its path directly, without checking that the file is readable.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Asks the provider for the DATA column, which can hold a file path for media-store
            // images.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // Only a non-null path the app can actually read is returned. Any other result
                // falls through to the copy below.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // A query failure is not fatal, and the copy below is still attempted.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            // The copy goes to the internal cache under a timestamped name. This method never
            // deletes the file.
            File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in chunks of 8192 bytes until read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a uri that cannot be opened or a write error, yields null.
            return null;
        }
    }
}
