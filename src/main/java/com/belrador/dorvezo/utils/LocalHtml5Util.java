/*
 * Maps mobile web page URLs to a local HTML copy under the app's files directory and back. It also
 * keeps that copy current: the bundled asset zip is unpacked when the folder is missing or the
 * saved version is below VERSION_IN_APK. A newer zip is downloaded when the server config asks for
 * it.
 */
package com.belrador.dorvezo.utils;

import android.net.Uri;
import android.os.Environment;

import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.core.FileUtils;
import com.belrador.dorvezo.entity.AppConfigEntity;

import java.io.File;

public class LocalHtml5Util {


	/**
	 * These paths resolve at class load, so DorvezoApp.getInstance() must already work when this
	 * class is first used.
	 */
	private static final String PATH_ROOT = DorvezoApp.getInstance().getFilesDir().getAbsoluteFile().getPath();
	private static final String PATH_SDCARD_ROOT = Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DOWNLOADS;


	public static final String LOCAL_APK_NAME = "hotelapp_release.apk";
	public static final int VERSION_IN_APK = 284;
	public static final String PATH_HTML = PATH_ROOT + File.separator + "local";
	public static final String LOCAL_ZIP_NAME = "app_html.zip";
	public static final String PATH_DOWNLOAD_ZIP = PATH_ROOT + File.separator + LOCAL_ZIP_NAME;
	public static final String PATH_DOWNLOAD_APK = PATH_SDCARD_ROOT + File.separator + LOCAL_APK_NAME;

	public static final String DIR_DOWNLOAD_DOCUMENT = PATH_SDCARD_ROOT + File.separator;

	public static boolean checkLocalHtml() {
		File file = new File(PATH_HTML);
		return file.exists();
	}

	/**
	 * Skips when the folder exists and the saved version is at least the bundled one. Otherwise it
	 * saves the version only after unZipAsset returns.
	 */
	public static void unzipFileInAPKWhenNecessary() {
		if (checkLocalHtml() && VERSION_IN_APK <= UtilShare.getLocalAppZipVersion()) {
			//已经是最新版本
			return;
		}
		FileUtils.unZipAsset(DorvezoApp.getInstance(), LOCAL_ZIP_NAME, true);
		UtilShare.saveLocalAppZipVersion(VERSION_IN_APK);
	}

	public static void checkAndUpdateH5ZipFile() {
		AppConfigEntity.AppVerEntity appVerEntity = Utils.common.getH5AppVerEntity(DorvezoApp.getInstance());
		if (appVerEntity != null && appVerEntity.needUpdate()) {
			FileUtils.downloadHtmlZipFile(appVerEntity);
		}
	}

	public static String mUrlToLocal(String url) {
		if (url == null) {
			return null;
		}
		if (!"m.hotelapp.example".equalsIgnoreCase(Uri.parse(url).getHost())) {//非移动端页面
			return url;
		}
		String relativeUrl = url.split("(?i)m\\.hotelapp\\.example", 2)[1];
		relativeUrl = PATH_HTML + relativeUrl;
		String localUrl = "file://" + relativeUrl;
		D.dTimer("mUrlToLocal return file: " + localUrl);
		return localUrl;
	}

	public static String localFileToMUrlIfNotExists(String localFileUrl) {
		if (localFileUrl == null) {
			return null;
		}
		Uri uri = Uri.parse(localFileUrl);
		if (!"file".equalsIgnoreCase(uri.getScheme())) {//非本地文件
			return localFileUrl;
		}

		// Only the path part is checked. When that file is missing, the local prefix is swapped
		// back to the mobile host over http.
		File file = new File(uri.getPath());
		if(file.exists()){
			return localFileUrl;
		}
		String mUrl = localFileUrl.replace("file://" + PATH_HTML, "http://m.hotelapp.example");

		return mUrl;

	}

}
