// Stand-in for uCrop's (com.yalantis.ucrop) crop screen: it hands the image to the system crop
// ("com.android.camera.action.CROP") with the output Uri, and returns that Uri as uCrop does.
// Where no system crop can take the image, it crops the centre to the asked ratio itself.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    private static final int REQUEST_CROP = 1;
    private Uri source;
    private Uri destination;
    private double ratio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        destination = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        ratio = getIntent().getDoubleExtra(UCrop.EXTRA_ASPECT_RATIO, 0);
        if (savedInstanceState != null) {
            return;
        }
        Intent crop = new Intent("com.android.camera.action.CROP");
        crop.setDataAndType(source, "image/*");
        crop.putExtra("crop", "true");
        if (ratio > 0 && !getIntent().getBooleanExtra(UCrop.EXTRA_SHOW_BOTTOM_TOOL, false)) {
            crop.putExtra("aspectX", (int) Math.round(ratio * 1000));
            crop.putExtra("aspectY", 1000);
        }
        crop.putExtra(MediaStore.EXTRA_OUTPUT, destination);
        crop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        crop.putExtra("return-data", false);
        crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(crop, REQUEST_CROP);
        } catch (ActivityNotFoundException | android.os.FileUriExposedException e) {
            cropCentre();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CROP) {
            finishWith(resultCode == RESULT_OK);
        }
    }

    private void cropCentre() {
        boolean done = false;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (ratio > 0 && w > h * ratio) {
                w = (int) Math.round(h * ratio);
            } else if (ratio > 0) {
                h = (int) Math.round(w / ratio);
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
            try (OutputStream out = getContentResolver().openOutputStream(destination)) {
                done = cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finishWith(done);
    }

    /**
     * On failure this stub returns RESULT_CANCELED, unlike uCrop, which returns UCrop.RESULT_ERROR
     * with the error. On success it returns only the output Uri, without uCrop's extras for the
     * crop's ratio, size and offset.
     */
    private void finishWith(boolean cropped) {
        if (cropped) {
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
