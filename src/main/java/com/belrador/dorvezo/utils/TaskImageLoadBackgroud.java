/*
 * Sets a bitmap from BitmapCache as an ImageView's background. The flow matches TaskImageLoad: a
 * worker thread fetches the bitmap and posts a message, and the handler applies it only while the
 * view is alive and its tag still matches the URL.
 */
package com.belrador.dorvezo.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 加载APPbackground
 * 
 *
 */

public class TaskImageLoadBackgroud {
	private TaskParam param;
	private Bitmap bitmap;
	private final WeakReference<ImageView> imageViewReference;

	public TaskImageLoadBackgroud(ImageView imageView, TaskParam param) {
		imageViewReference = new WeakReference<ImageView>(imageView);
		this.param = param;
	}

	/**
	 * Any exception from BitmapCache is logged and yields null.
	 */
	private Bitmap loadImageFile(String imageUrl) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapCache.getInstance().getBitmap(imageUrl);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "fetchDrawable failed", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) { 
					e.printStackTrace();
				}
			}
		} 
		return bitmap;
	}

	/**
	 * Unlike TaskImageLoad, a null bitmap leaves the existing background as it is instead of
	 * clearing it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1 && imageViewReference != null) {
				ImageView imageView = imageViewReference.get();
				if (imageView != null ) {
					if(bitmap!=null){
						if(imageView.getTag().toString().equals(param.getUrl())){  
							
							// This constructor takes no Resources, so the drawable's density is
							// not matched to the display's.
							BitmapDrawable  bd = new BitmapDrawable (bitmap);
						

							imageView.setBackgroundDrawable(bd);
		         			}  
					} 
				} 
			}    
		}
	};

	/**
	 * 在后台线程加载图片，完成后通知handler设置背景
	 */
	public void execute() {
		new Thread() {
			@Override
			public void run() {
				// Runs on the worker thread. The handler reads the bitmap field only after the
				// message is delivered.
				bitmap = loadImageFile(param.getUrl());
				Message msg = new Message();
				msg.what = 1; 
				handler.sendMessage(msg);
			}
		}.start();
	}
}
