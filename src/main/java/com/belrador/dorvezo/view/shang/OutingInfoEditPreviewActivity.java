/*
 * Shows one photo full size with its description, taken from the "photomodel" intent extra.
 * onCreate reads the model, and afterInitView, which must run after it, fills the text and loads
 * the image. The hardware back key is routed to onBackPressed.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.core.AsyncImageLoader;
import com.belrador.dorvezo.entity.OutingInfoPhotoModel;
import com.belrador.dorvezo.utils.ImagePickerUtil;
import com.belrador.dorvezo.view.BaseActivity;

public class OutingInfoEditPreviewActivity extends BaseActivity {


    SimpleDraweeView imageViewEditPreview;
    TextView textViewPreviewExplain;
    OutingInfoPhotoModel photoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        photoModel = (OutingInfoPhotoModel)getIntent().getSerializableExtra("photomodel");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    void afterInitView() {
        // Desc is shown as text while Url is loaded into the drawee view, using a fresh
        // AsyncImageLoader on each call.
        textViewPreviewExplain.setText(photoModel.Desc);

        ImagePickerUtil.LoadOneImage(new AsyncImageLoader(),photoModel.Url,imageViewEditPreview);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and reported as handled by returning true; other keys go
        // to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    void back(){
        onBackPressed();
    }

}
