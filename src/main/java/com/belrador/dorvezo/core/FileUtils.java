/*
 * The two download methods each start a thread that streams a URL to a .tmp file, renames it into
 * place and reports on the default EventBus. The H5 path then unpacks the zip into
 * LocalHtml5Util.PATH_HTML, and saves the new zip version only when that finishes without an
 * IOException. unZipAsset unpacks a bundled asset into the same directory. isAPKFileNew compares a
 * file's versionCode with the installed app's.
 */
package com.belrador.dorvezo.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belrador.dorvezo.entity.AppConfigEntity;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.utils.LocalHtml5Util;
import com.belrador.dorvezo.utils.UtilShare;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import de.greenrobot.event.EventBus;

/**
 * 文件：建目录、下载安装包和H5压缩包、解压
 */
public class FileUtils {

	public static void createPath(String path) {
		// The mkdirs result is ignored, so an existing directory and a failure both return
		// silently.
		new File(path).mkdirs();
	}

	/**
	 * 后台下载安装包到LocalHtml5Util.PATH_DOWNLOAD_APK，下载完成后才出现在该路径，并发出OnApkDownlaodFinishEvent
	 */
	public static void downloadAPK(final String url) {
		new Thread() {
			@Override
			public void run() {
				// The event is posted only on success; a failed download posts nothing.
				if (download(url, new File(LocalHtml5Util.PATH_DOWNLOAD_APK))) {
					EventBus.getDefault().post(BusCenter.OnApkDownlaodFinishEvent.newInstance());
				}
			}
		}.start();
	}

	/**
	 * 该路径的安装包是本应用且版本号比当前安装的新
	 */
	public static boolean isAPKFileNew(Context context, String path) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(path, 0);
		// A file that isn't a readable package, or whose package name differs from this app's, is
		// never reported as new.
		if (archive == null || !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			// Strictly greater: equal versionCodes, e.g. 42 and 42, give false.
			return archive.versionCode > pm.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 后台下载新版H5压缩包，解压到本地H5目录后记下新版本号；结束时（成功或失败）发出OnHtmlZipUpdateFinishEvent
	 */
	public static void downloadHtmlZipFile(final AppConfigEntity.AppVerEntity appVerEntity) {
		new Thread() {
			@Override
			public void run() {
				File zip = new File(LocalHtml5Util.PATH_DOWNLOAD_ZIP);
				boolean isSuccess = false;
				// A failed download reports false and returns before PATH_HTML is touched.
				if (!download(appVerEntity.getNewVersionZipUrl(), zip)) {
					EventBus.getDefault().post(BusCenter.OnHtmlZipUpdateFinishEvent.newInstance(false, LocalHtml5Util.PATH_HTML));
					return;
				}
				try (InputStream is = new FileInputStream(zip)) {
					unZip(is, LocalHtml5Util.PATH_HTML, true);
					// Reached only after every entry was written; if unZip throws partway, the
					// files already written stay but the saved version doesn't change and
					// isSuccess stays false.
					UtilShare.saveLocalAppZipVersion(appVerEntity.getNewVersion());
					isSuccess = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
				EventBus.getDefault().post(BusCenter.OnHtmlZipUpdateFinishEvent.newInstance(isSuccess, LocalHtml5Util.PATH_HTML));
			}
		}.start();
	}

	/**
	 * 把assets中的压缩包解压到本地H5目录；overwrite为false时保留已有的同名文件
	 */
	public static void unZipAsset(Context context, String assetName, boolean overwrite) {
		try (InputStream is = context.getAssets().open(assetName)) {
			unZip(is, LocalHtml5Util.PATH_HTML, overwrite);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void unZip(InputStream is, String dir, boolean overwrite) throws IOException {
		ZipInputStream zis = new ZipInputStream(is);
		byte[] buffer = new byte[8192];
		ZipEntry entry;
		// Each entry's canonical path must equal the target or start with it plus a separator. The
		// separator keeps a sibling such as html2 from passing as a prefix of html, and an entry
		// like ../x aborts the whole unpack.
		String dirPath = new File(dir).getCanonicalPath();
		while ((entry = zis.getNextEntry()) != null) {
			File file = new File(dir, entry.getName());
			String filePath = file.getCanonicalPath();
			if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
				throw new IOException("Zip entry outside target directory: " + entry.getName());
			}
			if (entry.isDirectory()) {
				file.mkdirs();
				continue;
			}
			// With overwrite false an existing file's entry is skipped unread; getNextEntry moves
			// past its remaining bytes.
			if (file.exists() && !overwrite) {
				continue;
			}
			// Parents are created because a zip can list a file before, or without, an entry for
			// its directory.
			file.getParentFile().mkdirs();
			try (OutputStream os = new FileOutputStream(file)) {
				int len;
				// zis.read returns -1 at the end of the current entry, so only that entry's bytes
				// are copied.
				while ((len = zis.read(buffer)) > 0) {
					os.write(buffer, 0, len);
				}
			}
		}
	}

	private static boolean download(String url, File target) {
		// Writing to target.tmp first means the target path only receives a finished download; the
		// rename's result is returned, so a failed rename also counts as failure.
		File temp = new File(target.getPath() + ".tmp");
		try {
			target.getParentFile().mkdirs();
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// 20-second connect and read timeouts; exceeding either throws an IOException, which
			// deletes the temp file and returns false.
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			try (InputStream is = connection.getInputStream(); OutputStream os = new FileOutputStream(temp)) {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = is.read(buffer)) > 0) {
					os.write(buffer, 0, len);
				}
			} finally {
				connection.disconnect();
			}
			return temp.renameTo(target);
		} catch (IOException e) {
			e.printStackTrace();
			temp.delete();
			return false;
		}
	}
}
