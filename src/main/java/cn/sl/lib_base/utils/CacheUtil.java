/*
 * Manages an app cache folder and reports or clears cache usage. A static initializer picks an
 * "eku" folder under the external cache when usable, else under the internal cache, and later
 * methods build on it: a background-image file, a "bitmaps" subfolder, and the size and clear
 * operations, which also cover the context's internal cache dir. Sizes are summed recursively and
 * formatted as KB, MB, GB or TB text.
 */
package cn.sl.lib_base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import cn.sl.lib_base.base.BaseApplication;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * 
 * 缓存管理
 * 
 */

public class CacheUtil {
	private static final String IMAGE_BG = "meactivty_bg.png";
	/**
	 * Cache存储路径
	 */
	private static File cachePath;
	/**
	 * Declared before the static block, so it is already set when that block reads it; static
	 * initializers run in source order.
	 */
	private static Context context = BaseApplication.getApplicationGlobalContext();
	public static void saveBgImage(final Bitmap bitmap,
			final File file) {
		// Writing runs on a new thread, so this returns before the file exists and callers get no
		// completion signal; failures are only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (file.exists()) {
					file.delete();
				}
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
					// PNG is lossless, so the quality argument 90 has no effect on the output.
					boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();
					Log.i(CacheUtil.class.getSimpleName(),"已经保存"+ isSuccess);
					Log.i(CacheUtil.class.getSimpleName(),file.toString());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	static {
		// 外部存储已挂载或不可移除
		if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable())
				&& context.getExternalCacheDir() != null) {
			// 系统SD卡存储路径
			cachePath = new File(context.getExternalCacheDir().getPath(), "/eku");
		} else {
			//系统内存缓存路径
			cachePath = new File(context.getCacheDir().getPath(), "/eku");
		}
		// mkdir creates only the last level, so the chosen cache dir must already exist.
		if (!cachePath.exists()) {
			// 创建缓存路径
			cachePath.mkdir();
		}
	}

	public static File getCachePath() {
		return cachePath;
	}

	public static File getCacheBgImage() {
		return new File(getCachePath(), IMAGE_BG);
	}
	
	
	/**
	 * 私有化构造函数，防止外部构造
	 */
	private CacheUtil() {
	}

	/**
	 * 获取缓存的大小
	 */
	public static String getTotalCacheSize(Context context) {
		try {
			long cacheSize = getFolderSize(context.getCacheDir());
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				cacheSize += getFolderSize(cachePath);
			}
			cacheSize += getFolderSize(new File(getFileString()));

			return getFormatSize(cacheSize);
		} catch (Exception e) {
		}
		// Any exception thrown while summing or formatting yields this fixed text.
		return "0.0M";
	}

	/**
	 * Builds cachePath/bitmaps and ensures its parent exists; the bitmaps folder itself is not
	 * created here.
	 */
	private static String getFileString() {
		File cacheDir = getCachePath();
		File f = new File(cacheDir, "bitmaps");// 通过path构造函数创建File
		if (!f.getParentFile().exists()) {// 判断父目录是否存在
			f.getParentFile().mkdirs();
		}
		return f.getAbsolutePath().toString();
	}

	/**
	 * 清除软件内部缓存
	 */
	public static boolean clearAllCache(Context context) {
		deleteDir(new File(getFileString()));
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			deleteDir(cachePath);
		}
		// Only this last deletion decides the return value; the earlier two results are ignored.
		boolean result = deleteDir(context.getCacheDir());
		// Recreates the cache folder so getCacheBgImage and getFileString keep pointing into an
		// existing directory.
		cachePath.mkdirs();
		return result;
	}

	/**
	 * Deletes children depth-first and stops at the first child that fails, leaving the remaining
	 * entries and the folder itself.
	 */
	private static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * 获取目录文件大小
	 */
	private static long getFolderSize(File dir) throws Exception {
		long size = 0;
		try {
			// A null listing throws inside this try, so the size counted so far is logged past and
			// returned.
			File[] fileList = dir.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			Logger.t("CacheUtil").e("error:" + e.getMessage());
		}
		return size;
	}

	/**
	 * 格式化单位
	 */
	private static String getFormatSize(double size) {
		// Example: 1,572,864 bytes gives 1536 KB, then 1.5 MB, returned as "1.50MB"; under 1024
		// bytes returns "0KB".
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0KB";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Building from Double.toString rounds the printed decimal value rather than the exact
			// binary double.
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
		}
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ "TB";
	}

}
