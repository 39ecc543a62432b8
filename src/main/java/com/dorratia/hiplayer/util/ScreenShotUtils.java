/*
 * Draws the activity window's decor view into a new ARGB_8888 bitmap. It can also write that
 * bitmap as a PNG to a fixed file under the SD card root and then recycle the bitmap.
 */
package com.dorratia.hiplayer.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorratia.core.frame.util.SdcardUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <br>功能简述: 截取当前窗口，分享时用作图片
 */
public class ScreenShotUtils {
	/** shotBitmap 写入的截图文件 */
	public static final String PIC_PATH = SdcardUtil.getRootPath() + "screenshot.png";

	/**
	 * A new Bitmap of the window's decor view each call; the caller may recycle it.
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// The size comes from the laid-out decor view, so the window must already be measured;
		// createBitmap throws for a width or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Writes the current screen as PNG to PIC_PATH.
	 */
	public static void shotBitmap(Activity activity) {
		Bitmap bitmap = takeScreenShot(activity);
		try {
			// Each call overwrites the same file.
			FileOutputStream out = new FileOutputStream(PIC_PATH);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The bitmap is recycled whether or not the write succeeded, because the file is the only
		// output kept.
		bitmap.recycle();
	}
}
