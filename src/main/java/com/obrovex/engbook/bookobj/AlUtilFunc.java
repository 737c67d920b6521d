/*
 * Static helpers that decode Android bitmaps into AlBitmap holders and free them again. The
 * holders come either from app resources or from a file path, and record their width and height.
 * Each loader returns null when decoding yields no bitmap.
 */
package com.obrovex.engbook.bookobj;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obrovex.engbook.forpublic.AlBitmap;

public class AlUtilFunc {

	/**
	 * Recycles the native bitmap, then clears both references so the holder can be dropped or
	 * refilled; a null holder is ignored.
	 */
	public static void freeImage(AlBitmap bmp) {
		if (bmp != null) {
			if (bmp.bmp != null) {
				bmp.bmp.recycle();
				System.gc();
			}

			bmp.skinNonPremul = null;

			bmp.bmp = null;
		}
	}

	public static AlBitmap loadImageFromResources(Resources resources, int id) {
		AlBitmap result = null;

		Bitmap tmp_bmp = BitmapFactory.decodeResource(resources, id);

		if (tmp_bmp != null) {
			result = new AlBitmap();
			result.bmp = tmp_bmp;
			result.width = tmp_bmp.getWidth();
			result.height = tmp_bmp.getHeight();
		}

		return result;
	}

	public static AlBitmap loadSkinImageFromFile(String fileName) {
		AlBitmap result = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;


		Bitmap tmp_bmp = BitmapFactory.decodeFile(fileName, options);

		if (tmp_bmp != null) {
			result = new AlBitmap();
			result.bmp = tmp_bmp;
			result.width = tmp_bmp.getWidth();
			result.height = tmp_bmp.getHeight();
		}

		return result;
	}
}
