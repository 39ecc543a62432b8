/*
 * Encodes a Bitmap as PNG bytes.
 */
package com.dorratia.hiplayer.share.weixin;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * <br>功能简述: 微信分享用的图片转字节
 */
public class Util {

	/**
	 * PNG bytes of the bitmap; needRecycle recycles it afterwards.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG ignores the quality argument, so 100 matters only if the format changes.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes after compress because the pixels are needed for encoding.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
