package com.galtevia.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.galtevia.common.AppState;
import com.galtevia.parser.FileNameUtil;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.MemoryImageCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * Returns a bitmap for an image URL by trying the in-memory cache, then a local file in dir, then
 * downloading the URL into that file and decoding it. Both decode paths downsample against
 * AppState.INSTANCE.lastHeight and lastWidth. getImageDir gives a directory callers can pass as
 * dir.
 */
public final class BitmapCache {
	public static Bitmap loadBitmap(String imageUrl, File dir) {
		String fileName = FileNameUtil.fromUrl(imageUrl);
		int dot = imageUrl.lastIndexOf(".");
		fileName = fileName + (dot > imageUrl.lastIndexOf("/") ? imageUrl.substring(dot) : "");

		BitmapFactory.Options opts = new BitmapFactory.Options();
		FileOutputStream fos = null;
		InputStream in = null;
		try {
			File file;

			// 缓存
			Bitmap cached = MemoryImageCache.getInstance().get(fileName);
			if (cached != null) {
				return cached;
			}
			// 本地文件
			file = new File(dir, fileName);
			if (file.exists()) {
				InputStream is = null;
				try {
					is = new FileInputStream(new File(file.getPath()));
					// The bounds-only pass fills outHeight and outWidth without allocating pixels,
					// so the size can be checked first.
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(file.getPath(), opts);
					opts.inJustDecodeBounds = false;
					final int height = opts.outHeight;
					final int width = opts.outWidth;
					int inSampleSize = 1;

					// Example: a 2000x1000 image against 800x480 gives height ratio round(2.5)=3
					// and width ratio round(2.08)=2, and the smaller one, 2, is used; a ratio of 0
					// is treated by BitmapFactory as 1.
					if (height > AppState.INSTANCE.lastHeight
							|| width > AppState.INSTANCE.lastWidth) {
						final int heightRatio = Math.round((float) height
								/ (float) AppState.INSTANCE.lastHeight);
						final int widthRatio = Math.round((float) width
								/ (float) AppState.INSTANCE.lastWidth);
						inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
					}

					opts.inSampleSize = inSampleSize;
					opts.inDither = false;
					opts.inPreferredConfig = Bitmap.Config.ARGB_8888; // 默认是Bitmap.Config.ARGB_8888
					opts.inTempStorage = new byte[16 * 1024];
					opts.inPurgeable = true;
					opts.inInputShareable = true;
					// The stream is still at its start because the bounds pass read through the
					// path, not through is.
					return BitmapFactory.decodeStream(is, null, opts);
				} catch (Exception e) {
					// Any failure reading the local file falls through to the download below,
					// which overwrites the file.
					e.printStackTrace();
				} finally {
					if (is != null) {
						is.close();
					}
				}
				// 本地文件读取失败时重新下载
			}
			// 远程文件,先保存到本地
			fos = new FileOutputStream(file);
			in = HttpClient.openStream(imageUrl);
			// The empty file just created is deleted so a later call does not find it and try to
			// decode it.
			if (in == null) {
				fos.close();
				file.delete();
				return null;
			}
			int rsize = 0;
			byte data[] = new byte[1024];
			while ((rsize = in.read(data)) != -1) {
				fos.write(data, 0, rsize);
			}

			// 对文件生成bitmap
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), opts);
			// The pixel budget is the product of the two stored dimensions, e.g. 800*480 = 384000.
			opts.inSampleSize = calculateInSampleSize(opts,
					AppState.INSTANCE.lastHeight * AppState.INSTANCE.lastWidth);
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(file.getPath(), opts);

		} catch (IOException | InterruptedException | ExecutionException | TimeoutException e) {
			e.printStackTrace();
			if (fos != null) {
				// The partial file is removed only once fos was opened, so errors before the
				// download starts leave the existing file in place.
				new File(dir, fileName).delete();
			}
			return null;
		} finally {
			// 释放资源
			try {
				// Runs on every exit, including the early returns, so both streams are closed.
				if (fos != null) {
					fos.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 自动计算bitmap压缩的样本
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int maxPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the per-side shrink needed to meet the pixel budget, e.g. 4000x3000
		// against 384000 gives ceil(sqrt(31.25)) = 6; -1 means no limit, which gives 1.
		int lowerBound = (maxPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxPixels));
		if (128 >= lowerBound && maxPixels == -1) {
			lowerBound = 1;
		}
		int upperBound = 8;

		// Factors above 8 are rounded up to a multiple of 8, e.g. 10 becomes (10+7)/8*8 = 16.
		if (lowerBound > upperBound) {
			return (lowerBound + 7) / 8 * 8;
		}

		int powerOfTwo = 1;
		// Smaller factors are rounded up to a power of two, so 6 becomes 8 and 3 becomes 4.
		while (powerOfTwo < lowerBound) {
			powerOfTwo <<= 1;
		}
		return powerOfTwo;
	}

	/**
	 * The app's external Pictures dir is used when storage is mounted; otherwise the internal
	 * files dir.
	 */
	public static File getImageDir(Context context) {
		String filepath;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			filepath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
					.getPath();
		} else {
			filepath = context.getFilesDir().getPath();
		}
		return new File(filepath);
	}
}
