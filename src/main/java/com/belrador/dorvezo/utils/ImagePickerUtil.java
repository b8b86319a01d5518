/*
 * Loads images into ImageViews in two ways. Local files are decoded at a reduced sample size and
 * kept in a static cache keyed by path. Remote URLs and URIs go through Glide on API 10 and above,
 * or through AsyncImageLoader below it, and a Glide failure on the URL path falls back to
 * AsyncImageLoader. Circle and rounded views get centre-cropped loads without the list
 * placeholder, while other views show that placeholder while loading. Cached bitmaps live until
 * clearCache recycles them all.
 */
package com.belrador.dorvezo.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.core.AsyncImageLoader;
import com.belrador.dorvezo.view.customview.CircleImageView;
import com.belrador.dorvezo.view.customview.roundedimageview.RoundedImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ImagePickerUtil {
	private static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private static int IMAGE_MAX_WIDTH = 500;
	private static int IMAGE_MAX_HEIGHT = 1000;

	/**
	 * 设置ImageView的src，并自动缓存
	 * @param imageView
	 * @param imagePath
	 */
	public static void setImageSrc(final ImageView imageView, String imagePath) {
		// A failed decode stores null, so the same path is decoded again on the next call instead
		// of being served from the cache.
		if (cache.get(imagePath) == null) {
			// 如果缓存不存在
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize makes the decoder keep 1/n of each dimension, so the cached bitmap is
			// already reduced to the limits checked in getImageScale.
			options.inSampleSize = getImageScale(imagePath);
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
			cache.put(imagePath, bitmap);
		}

		imageView.setImageBitmap(cache.get(imagePath));
	}

	private static int getImageScale(String imagePath) {
		return getImageScale(imagePath, IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT);
	}

	/**
	 * Reads only the bounds, then doubles size while either scaled side is still at or above its
	 * limit, so the result is a power of two. With the 500 by 1000 limits, a 2000 by 1500 image
	 * tests 2000, 1000 and 500 and stops at 8, giving 250 by 187. If the bounds can't be read,
	 * BitmapFactory reports -1 for both sides and the scale stays 1.
	 */
	private static int getImageScale(String imagePath, int width, int height) {
		int size = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		while (options.outWidth / size >= width || options.outHeight / size >= height) {
			size *= 2;
		}

		return size;
	}

	/**
	 * Recycles every cached bitmap before dropping the entries, so any ImageView still showing one
	 * must get a new image before it draws again.
	 */
	public static void clearCache() {
		for (Bitmap value : cache.values()) {
			recycleBitmap(value);
		}

		cache.clear();
	}

	/**
	 * 直接读取file转成base64
	 * @param imagePath
	 * @return
	 */
	public static String getImageBase64(String imagePath) {
		// Sizes the array by available() and returns null on any IOException. From API 8 the
		// platform Base64 with DEFAULT flags is used, which wraps the output into lines.
		byte[] data = null;
		try {
			InputStream in = new FileInputStream(imagePath);
			data = new byte[in.available()];
			in.read(data);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Below API 8 this package's Base64 class is used instead.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT) : Base64.encode(data);

	}

	/**
	 * 加载列表和详情大图
	 *
	 * @param asyncImageLoader
	 * @param imgUrl
	 * @param imageView
	 */
	public static void loadListViewImage(AsyncImageLoader asyncImageLoader, String imgUrl, ImageView imageView) {
		loadListViewImage(asyncImageLoader, imgUrl, imageView, 0, 0);
	}

	/**
	 * 加载列表和详情大图-定制宽高
	 * @param asyncImageLoader
	 * @param imgUrl
	 * @param imageView
	 * @param width
	 * @param height
	 */
	public static void loadListViewImage(AsyncImageLoader asyncImageLoader, String imgUrl, ImageView imageView, int width, int height) {
		// An empty URL shows the list placeholder and returns before tagging, so the view keeps
		// any earlier R.id.imageUrl tag.
		if (Utils.isEmpty(imgUrl)) {
			imageView.setImageResource(R.drawable.loadinghotellistimg);
			return;
		}
		imageView.setTag(R.id.imageUrl, imgUrl);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			System.out.println("Glide loadImage , w=" + width + ", h=" + height);
			// A zero product means at least one side is unset, so Glide sizes to the view; for
			// example, 0 by 200 takes this branch.
			if (width * height == 0) {
				if (imageView instanceof CircleImageView || imageView instanceof RoundedImageView) {
					Glide.with(imageView.getContext()).load(imgUrl).centerCrop().into(imageView);
				} else {
					Glide.with(imageView.getContext()).load(imgUrl).placeholder(R.drawable.loadinghotellistimg).centerCrop().into(imageView).onStart();
				}
			} else {
				if (imageView instanceof CircleImageView || imageView instanceof RoundedImageView) {
					Glide.with(imageView.getContext()).load(imgUrl).override(width, height).centerCrop().into(imageView);
				} else {
					Glide.with(imageView.getContext()).load(imgUrl).placeholder(R.drawable.loadinghotellistimg).centerCrop().override(width, height).into(imageView)
						.onStart();
				}
			}
		} else {
			loadImageWithAsync(asyncImageLoader, imgUrl, imageView);
		}
	}

	public static void loadUserAvatar(String avatarUrl, ImageView imageView) {
		// The avatar is requested as a 60 dp square in pixels. The loader is null, so the
		// pre-API-10 path creates its own.
		int width = DensityUtil.dip2px(imageView.getContext(), 60f);
		int height = width;
		loadListViewImage(null, avatarUrl, imageView, width, height);
	}

	/**
	 * 加载单张图片
	 *
	 * @param asyncImageLoader
	 * @param imgUrl
	 * @param imageView
	 * @param width
	 * @param height
	 */
	public static void LoadOneImage(AsyncImageLoader asyncImageLoader, String imgUrl, ImageView imageView, int width, int height) {
		if (Utils.isEmpty(imgUrl)) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			// The guarded Glide loader skips finishing Activities and falls back to
			// AsyncImageLoader if Glide throws.
			loadImageWithGlide(asyncImageLoader, imgUrl, imageView, width, height);
		} else {
			loadImageWithAsync(asyncImageLoader, imgUrl, imageView);
		}
	}

	/**
	 * 加载单张图片
	 *
	 * @param asyncImageLoader
	 * @param imgUrl
	 * @param imageView
	 */
	public static void LoadOneImage(AsyncImageLoader asyncImageLoader, String imgUrl, ImageView imageView) {
		LoadOneImage(asyncImageLoader, imgUrl, imageView, 0, 0);
	}

	public static void LoadOneImage(AsyncImageLoader asyncImageLoader, Uri imgUri, ImageView imageView) {
		if (imgUri == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			// For a URI, the Glide path has no fallback. Below API 10 the view decodes the URI
			// itself.
			loadImageWithGlide(asyncImageLoader, imgUri, imageView);
		} else {
			imageView.setImageURI(imgUri);
		}
	}

	public static void loadImageWithAsync(AsyncImageLoader asyncImageLoader, final String imgUrl, final ImageView imageView) {
		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader();
		}
		// loadDrawable either returns a cached drawable at once, or returns null and reports later
		// through imageLoaded, so both paths set the drawable.
		Drawable cacheImage = asyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// CENTER_CROP is applied only when R.id.noCenterCrop is present and false; without
				// the tag, the scale type is kept. The tag must hold a Boolean or the cast throws.
				if (imageView.getTag(R.id.noCenterCrop) != null && !(Boolean) imageView.getTag(R.id.noCenterCrop)) {
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				//防止图片异步加载错乱
				if (imgUrl.equals(imageUrl)) {
					imageView.setImageDrawable(imageDrawable);
				}

			}

		});

		if (cacheImage != null) {
			if (imageView.getTag(R.id.noCenterCrop) != null && !(Boolean) imageView.getTag(R.id.noCenterCrop)) {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			imageView.setImageDrawable(cacheImage);
		}
	}

	private static void loadImageWithGlide(AsyncImageLoader asyncImageLoader, Uri imgUri, ImageView imageView) {
		loadImageWithGlide(asyncImageLoader, imgUri, imageView, 0, 0);
	}


	private static void loadImageWithGlide(AsyncImageLoader asyncImageLoader, Uri imgUri, ImageView imageView, int width, int height) {
		// Returns without a context or when the owning Activity is finishing, so no request is
		// started for a closing screen.
		if (imageView.getContext() == null) {
			return;
		}
		if (imageView.getContext() instanceof Activity && ((Activity) imageView.getContext()).isFinishing()) {
			return;
		}
		// Glide keeps its request in the view's untagged slot and rejects a foreign object there,
		// so any such value is cleared first; keyed tags are kept.
		if (imageView.getTag() != null) {
			imageView.setTag(null);
		}
		Object tag = imageView.getTag(R.id.imageUrl);

		try {
			if (imageView instanceof CircleImageView || imageView instanceof RoundedImageView) {
				// Only circle and rounded views honour the size; other views ignore width and
				// height.
				if (width * height != 0) {
					Glide.with(imageView.getContext()).load(imgUri).override(width, height).centerCrop().into(imageView).onStart();
				} else {
					Glide.with(imageView.getContext()).load(imgUri).centerCrop().into(imageView).onStart();
				}
			} else {
				Glide.with(imageView.getContext()).load(imgUri).placeholder(R.drawable.loadinghotellistimg).centerCrop().into(imageView).onStart();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void loadImageWithGlide(AsyncImageLoader asyncImageLoader, String imgUrl, ImageView imageView, int width, int height) {
		if (imageView.getContext() == null) {
			return;
		}
		if (imageView.getContext() instanceof Activity && ((Activity) imageView.getContext()).isFinishing()) {
			return;
		}
		if (imageView.getTag() != null) {
			imageView.setTag(null);
		}

		try {
			if (imageView instanceof CircleImageView || imageView instanceof RoundedImageView) {
				if (width * height != 0) {
					imageView.setVisibility(View.VISIBLE);
					Glide.with(imageView.getContext()).load(imgUrl).override(width, height).dontAnimate().centerCrop().into(imageView).onStart();
				} else {
					Glide.with(imageView.getContext()).load(imgUrl).dontAnimate().centerCrop().into(imageView).onStart();
				}
			} else {
				Glide.with(imageView.getContext()).load(imgUrl).placeholder(R.drawable.loadinghotellistimg).centerCrop().into(imageView).onStart();
			}
		} catch (Exception e) {
			e.printStackTrace();
			loadImageWithAsync(asyncImageLoader, imgUrl, imageView);
		}
	}

	/**
	 * The given size always goes to override. Below API 10 the resource is set directly and the
	 * size is unused.
	 */
	public static void loadLocalImage(ImageView imageView, int resId, int width, int height) {
		System.out.println("Glide loadImage , w=" + width + ", h=" + height);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			Glide.with(imageView.getContext()).load(resId).override(width, height).centerCrop().into(imageView).onStart();
		} else {
			imageView.setImageResource(resId);
		}
	}

	/**
	 * 异步预加载图片
	 *
	 * @param asyncImageLoader
	 * @param imgUrl
	 */
	public static void downloadOneImage(AsyncImageLoader asyncImageLoader, String imgUrl) {
		// The empty callback means the call only fills the loader's cache for a later load; the
		// loader must not be null.
		asyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
			}

		});

	}

	/**
	 * The drawable must be a BitmapDrawable or null, otherwise the cast throws ClassCastException.
	 * The view still references the recycled bitmap, so it needs a new image before drawing.
	 */
	public static void recycleImageViewBitMap(ImageView imageView) {
		if (imageView != null)
			recycleBitmapDrawable((BitmapDrawable) imageView.getDrawable());
	}

	private static void recycleBitmapDrawable(BitmapDrawable bitmapDrawable) {
		if (bitmapDrawable != null)
			recycleBitmap(bitmapDrawable.getBitmap());
	}

	/**
	 * 回收Bitmap
	 *
	 * @param bitmap
	 */
	private static void recycleBitmap(Bitmap bitmap) {
		// Null and already recycled bitmaps are skipped, so recycling one bitmap twice through
		// clearCache and the view helpers does nothing the second time.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

}
