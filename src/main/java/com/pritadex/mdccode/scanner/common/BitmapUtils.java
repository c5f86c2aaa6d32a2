/*
 * Loads a local image at reduced size. A bounds-only pass reads the dimensions, then a second
 * decode subsamples by the smallest power of two that fits.
 */
package com.pritadex.mdccode.scanner.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具。
 */
public final class BitmapUtils {

    /** 压缩后较长边的最大像素数。 */
    private static final int MAX_SIDE = 1024;

    private BitmapUtils() {
    }

    /**
     * 按 2 的幂缩小读入本地图片，使较长边不超过 {@value #MAX_SIDE} 像素。
     *
     * @param path 图片路径
     * @return 缩小后的图片；文件无法解码时为 null
     */
    public static Bitmap getCompressedBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Example: for 4000x3000 the longer side goes 4000, 2000, then 1000, so sample is 4. An
        // unreadable file gives no positive side, so sample stays 1 and the second decode returns
        // null.
        while (side / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
