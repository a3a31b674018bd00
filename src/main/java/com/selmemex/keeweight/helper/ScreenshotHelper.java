package com.selmemex.keeweight.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotHelper {
	/**
	 * The folder that screenshots go to.
	 */
	public static String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/KeeWeight";

	/**
	 * Returns the view as it is drawn now, at its laid-out size.
	 */
	public static Bitmap takeScreenShot(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Writes the bitmap as a PNG, making the folder where needed. A failed write is only logged.
	 */
	public static void savePic(Bitmap bitmap, String folder, String fileName) {
		File dir = new File(folder);
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
