/*
 * Describes a cover image and builds the built-in default covers from drawable resources. fromRes
 * is the one factory the static helpers use: it sets the local type, both resource ids, an
 * android.resource Uri and the resource entry name. The two default arrays are read in parallel by
 * index, so the large cover at position i pairs with the small cover at the same position.
 */
package com.belrador.dorvezo.entity;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.belrador.dorvezo.R;

import java.util.ArrayList;
import java.util.List;

public class CoverEntity {
	public static final int COVER_TYPE_LOCAL = 1;
	public final static int COVER_TYPE_URL = 2;

	/**
	 * Parallel to DEFAULT_COVER_SMALL_RES_ID: getDefaultCoverList and getDefaultCoverByName index
	 * both arrays with the same i, so the two arrays must keep the same length and order.
	 */
	public static int[] DEFAULT_COVER_RES_ID = { R.drawable.default_cover_1, R.drawable.default_cover_2,
			R.drawable.default_cover_3, R.drawable.default_cover_4, R.drawable.default_cover_5,
			R.drawable.default_cover_6 };

	public static int[] DEFAULT_COVER_SMALL_RES_ID = { R.drawable.default_cover_small_1,
			R.drawable.default_cover_small_2, R.drawable.default_cover_small_3, R.drawable.default_cover_small_4,
			R.drawable.default_cover_small_5, R.drawable.default_cover_small_6 };
	private int type;

	private int coverRes; // 封面实际指向的资源图片id
	private int coverSmallRes; // 对应的cover封面的原始id
	private int coverUrl;

	/**
	 * 缓存本地文件的Uri
	 */
	private Uri uri;
	/**
	 * 作为图片的标识
	 */
	private String name;

	public static CoverEntity fromRes(Context context, int coverResId, int coverSmallResId) {
		CoverEntity cover = new CoverEntity();
		cover.setType(COVER_TYPE_LOCAL);
		cover.setCoverRes(coverResId);
		cover.setUri(Uri.parse("android.resource://" + context.getPackageName() + "/" + coverResId));
		// The resource entry name becomes the cover's name, and getDefaultCoverByName compares
		// against this same name when it looks a cover up.
		cover.setName(context.getResources().getResourceEntryName(coverResId));
		cover.setCoverSmallRes(coverSmallResId);
		return cover;
	}

	public static CoverEntity getDefaultCover(Context context) {
		// Falls back to default_cover_1 only if the array has been emptied, which can happen
		// because these arrays are public and mutable.
		int coverResId = DEFAULT_COVER_RES_ID.length > 0 ? DEFAULT_COVER_RES_ID[0] : R.drawable.default_cover_1;
		int smallResId = DEFAULT_COVER_SMALL_RES_ID.length > 0 ? DEFAULT_COVER_SMALL_RES_ID[0]
				: R.drawable.default_cover_small_1;
		return fromRes(context, coverResId, smallResId);
	}

	public static List<CoverEntity> getDefaultCoverList(Context context) {
		List<CoverEntity> list = new ArrayList<>();
		for (int i = 0; i < DEFAULT_COVER_RES_ID.length; i++) {
			list.add(fromRes(context, DEFAULT_COVER_RES_ID[i], DEFAULT_COVER_SMALL_RES_ID[i]));
		}
		return list;
	}

	/**
	 * 根据资源名称索引cover <br>
	 * 如果匹配不到则返回默认cover
	 */
	public static CoverEntity getDefaultCoverByName(Context context, String coverName) {
		if (context != null) {
			try {
				for (int i = 0; i < DEFAULT_COVER_RES_ID.length; i++) {
					// A null or empty name never matches, so the loop runs to the end and the
					// default cover is returned.
					if (!TextUtils.isEmpty(coverName) && coverName.equals(context.getResources().getResourceEntryName(DEFAULT_COVER_RES_ID[i]))) {
						return fromRes(context, DEFAULT_COVER_RES_ID[i], DEFAULT_COVER_SMALL_RES_ID[i]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached when no name matched or a resource lookup threw; the result is the first
			// default cover.
			return getDefaultCover(context);
		}
		// Without a context no resources can be read, so null is returned instead of a default
		// cover.
		return null;
	}

	public int getCoverRes() {
		return coverRes;
	}

	public void setCoverRes(int coverRes) {
		this.coverRes = coverRes;
	}

	public int getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(int coverUrl) {
		this.coverUrl = coverUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCoverSmallRes() {
		return coverSmallRes;
	}

	public void setCoverSmallRes(int coverSmallRes) {
		this.coverSmallRes = coverSmallRes;
	}

}
