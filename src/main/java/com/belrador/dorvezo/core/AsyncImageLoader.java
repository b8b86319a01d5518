/*
 * Loads an image for a URL from three places in turn: an in-memory map of soft references keyed by
 * the full URL, a file in the app's image folder on external storage named after the URL's last
 * path segment, and a download on a new thread. Memory and disk hits are returned at once. A
 * download instead returns null and later goes through a Handler that caches the image, writes it
 * to disk as PNG and calls the ImageCallback. The static path helpers work out the storage folders
 * on first use, create them and keep them in static fields shared by every instance.
 */
package com.belrador.dorvezo.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class AsyncImageLoader {

	/**
	 * Soft references let the garbage collector free bitmaps when memory is short. A cleared
	 * reference leaves its key in the map, and the lookup then goes on to disk or network.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache;

	public AsyncImageLoader() {
		imageCache = new HashMap<String, SoftReference<Drawable>>();
	}

	/**
	 * Takes the text after the last '/', so "a/b/c.png" gives "c.png". A string with no '/' gives
	 * lastIndexOf -1 + 1 = 0, which is the whole string. A trailing '/' gives "".
	 */
	public String GetPhotoName(String PicUrl) {
		if (PicUrl == "" || PicUrl.endsWith("/")) {
			return "";
		}
		int pos = PicUrl.lastIndexOf("/") + 1;
		String PicName = PicUrl.substring(pos);

		return PicName;
	}

	/**
	 * Returns the image straight away on a cache or disk hit. Otherwise it returns null and
	 * delivers the image later through imageCallback. A null URL returns null and the callback is
	 * never called.
	 */
	public Drawable loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		if (imageUrl == null)
			return null;
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}

		// The disk file is named only by the last path segment, so two URLs that end in the same
		// name share one file. A disk hit is copied into the memory cache.
		Drawable drawable = getPhoto(GetPhotoName(imageUrl));
		if (drawable != null) {
			imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
			return drawable;
		}

		// A Handler built this way binds to the calling thread's Looper. Caching, saving and the
		// callback therefore run on that thread, not on the download thread, and the calling
		// thread must have a Looper.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCache.put(imageUrl, new SoftReference<Drawable>(
						(Drawable) message.obj));
				// savePhoto writes only when no file with that name exists yet.
				savePhoto(GetPhotoName(imageUrl), (Drawable) message.obj);
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};

		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl);
				// A failed download sends no message, so the callback is never called for this
				// URL.
				if (drawable != null) {
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}
		}.start();
		return null;
	}

	/**
	 * Any error while opening the connection is printed and leaves in as null before decoding is
	 * tried.
	 */
	public static Drawable loadImageFromUrl(String url) {
		URL source;
		InputStream in = null;
		try {
			source = new URL(url);
			in = (InputStream) source.getContent();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// An OutOfMemoryError while decoding a large image becomes a null result. The finally
			// block closes the stream on every path.
			return Drawable.createFromStream(in, "src");
		}catch (OutOfMemoryError e)  {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public interface ImageCallback {
		// 注意 此方法是用来设置目标对象的图像资源
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * Returns early for an empty name. An existing file is never overwritten. A null drawable
	 * leaves an empty file behind.
	 */
	private void savePhoto(String PhotoName, Drawable drawable) {
		if ("".equals(PhotoName)||PhotoName == null) {
			return;
		}
		File photo = new File(getImageBasePath() + PhotoName);
		if (!photo.exists()) {
			try {
				photo.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(photo);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}

			try {
				if (drawable == null) {
					fos.flush();
					fos.close();
				} else {
					BitmapDrawable bd = (BitmapDrawable) drawable;
					Bitmap bm = bd.getBitmap();
					// PNG is lossless, so the quality value of 100 does not change the output.
					bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when the file is missing or when decoding runs out of memory.
	 */
	public Drawable getPhoto(String PhotoName) {
		if (PhotoName == "") {
			return null;
		}
		File photo = new File(getImageBasePath() + PhotoName);
		if (photo.exists()) {
			try{
				return Drawable.createFromPath(getImageBasePath() + PhotoName);
			}catch (OutOfMemoryError e)  {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * True only when the external storage state equals MEDIA_MOUNTED.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Filled on first use by the getters below and shared by all instances. Each getter builds on
	 * the one before it.
	 */
	private static String basePath;
	private static String evidencePath;
	private static String imageBasePath;

	public static String getBasePath() {
		if (StringUtils.isEmptyString(basePath)) {
			if (hasSdcard()) {
				basePath = getSdCardAbsolutePath();
			} else {
				// With no mounted storage the base is the empty string, so getEvidencePath yields
				// "/Android/Data/".
				basePath = "";
			}
			// create necessary folder.
			FileUtils.createPath(basePath);
		}
		return basePath;
	}

	public static String getEvidencePath() {
		if (StringUtils.isEmptyString(evidencePath)) {
			evidencePath = getBasePath() + "/Android/Data/";
			// create necessary folder.
			FileUtils.createPath(evidencePath);
		}
		return evidencePath;
	}

	/**
	 * With a base of "/sdcard", this gives "/sdcard/Android/Data/com.belrador.dorvezo/images/".
	 * The trailing slash lets a file name be appended directly.
	 */
	public static String getImageBasePath() {
		if (StringUtils.isEmptyString(imageBasePath)) {
			imageBasePath = getEvidencePath() + "com.belrador.dorvezo/"
					+ "images/";
			// create necessary folder.
			FileUtils.createPath(imageBasePath);
		}
		return imageBasePath;
	}

	public static String getSdCardAbsolutePath() {
		// Absolute path of the external storage root, used as the base of every cached file path.
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
