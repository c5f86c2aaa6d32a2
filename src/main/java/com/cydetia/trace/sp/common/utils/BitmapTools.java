/*
 * Shrinks a picture file for upload and can save a bitmap as a JPEG. getimage first reads only the
 * dimensions, then decodes with a whole-number sample size toward 480 wide or 800 high.
 * compressImage then re-encodes the result at falling JPEG quality until it fits in 100KB.
 */
package com.cydetia.trace.sp.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cydetia.trace.sp.common.constant.FinalConstant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩和保存（投诉、上传的图片）
 */
public class BitmapTools {
	
	/** 压缩后的目标尺寸 */
	private static final float MAX_HEIGHT = 800f;
	private static final float MAX_WIDTH = 480f;
	/** 压缩后的最大字节数（100KB） */
	private static final int MAX_SIZE = 100 * 1024;

	/**
	 * 按比例缩小并压缩图片文件，路径为空或不是图片时返回null
	 * @param srcPath 图片路径
	 */
	public static Bitmap getimage(String srcPath) {
		if (srcPath == null || srcPath.length() == 0) {
			return null;
		}
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 只读尺寸，不读像素
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 宽图按宽缩放，高图按高缩放，例如 1600x960 的图缩放比为 3
		int sampleSize = 1;
		// Only the longer side is checked. A 600x1000 portrait gives 1000/800 = 1.25, truncated to
		// 1, and a square image takes neither branch, so both decode at full size.
		if (w > h && w > MAX_WIDTH) {
			sampleSize = (int) (w / MAX_WIDTH);
		} else if (w < h && h > MAX_HEIGHT) {
			sampleSize = (int) (h / MAX_HEIGHT);
		}
		// Keeps inSampleSize at least 1. A file that cannot be decoded leaves the bounds at -1, so
		// decodeFile then returns null, and so does this method.
		if (sampleSize <= 0) {
			sampleSize = 1;
		}
		newOpts.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap);
	}

	/**
	 * 降低JPEG质量直到不超过100KB
	 */
	private static Bitmap compressImage(Bitmap image) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps through 100, 90 and down to 10, so there are at most nine re-encodes, and
		// the loop stops at 10 even if the result is still over 100KB. Only the encoded byte count
		// is limited; the pixel dimensions stay the same.
		while (baos.size() > MAX_SIZE && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap != null ? bitmap : image;
	}

	/**
	 * 把图片存成JPEG文件，返回文件路径，图片为空或保存失败时返回空串
	 */
	public static String saveBitmapToSDcard(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		File dir = new File(FinalConstant.APK_IMG);
		if (!dir.exists() && !dir.mkdirs()) {
			return "";
		}
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Saved at quality 100, so the file can be larger than the 100KB that compressImage
			// reached.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			FileUtils.close(out);
		}
	}
}
