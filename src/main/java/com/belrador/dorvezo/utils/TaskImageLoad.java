/*
 * Loads one image for an ImageView off the UI thread. execute starts a worker thread that asks
 * BitmapCache for the URL in param and stores the result in the bitmap field, then posts a message
 * to the handler. The handler shows the bitmap, or clears the image if the load failed. It does
 * this only if the view is still alive and its tag still equals this task's URL.
 */
package com.belrador.dorvezo.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class TaskImageLoad {
	private TaskParam param;   
	
	private Bitmap bitmap;    
	/**
	 * A weak reference, so a pending load does not keep the view alive. The handler checks for a
	 * cleared reference.
	 */
	private final WeakReference<ImageView> imageViewReference; 
	
	/** 
	 * 执行图片下载任务
	 * @param imageView 要加载图片的控件   
	 * @param param 图片任务参数
	 */ 
	public TaskImageLoad(ImageView imageView,TaskParam param){ 
			imageViewReference = new WeakReference<ImageView>(imageView); 
			this.param = param; 
	} 
	
	/**
	 * 通过BitmapCache获取图片
	 * @param imageUrl 
	 * @return 
	 */      
	private Bitmap loadImageFile(String imageUrl) {      
	    InputStream is = null;   
	    Bitmap bitmap = null; 
	    try {    
	    	// Delegates to BitmapCache. Any exception is logged and becomes a null result.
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
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {  
	      @Override
	      public void handleMessage(Message msg) { 
	           super.handleMessage(msg); 
	           if (msg.what == 1 && imageViewReference != null) { 
	                 ImageView imageView = imageViewReference.get(); 
	                 if (imageView != null ) {  
	                	 if(bitmap!=null){
	                		 // The view's tag must be non-null and still equal this task's URL. If
	                		 // the view has been reused for another URL since the load began, the
	                		 // stale bitmap is discarded.
	                		 if(imageView.getTag().toString().equals(param.getUrl())){
		         				imageView.setImageBitmap(bitmap);   
		         			} 
	                	 }
	                	 else{
	                		 if(imageView.getTag().toString().equals(param.getUrl())){
	                			 // A failed load clears the image, but only while the view still
	                			 // belongs to this URL.
	                			 imageView.setImageBitmap(null);  
	                		 } 
	                	 }
	                 } 
	           }
      }
	};
	
	/** 
	 * 在后台线程加载图片，完成后通知handler显示
	 */ 
	public void execute(){ 
		new Thread(){  
			 @Override
			 public void run() {
					// The bitmap field is written here on the worker thread and is read by the
					// handler after the message arrives.
					bitmap =  loadImageFile(param.getUrl());
					 Message msg = new Message();
					 msg.what = 1; 
					 handler.sendMessage(msg); 
			 }
		}.start();
	} 
}
