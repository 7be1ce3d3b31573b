/*
 * Holds the fixed avatar image directory, with helpers to check external storage, write a bitmap
 * there as PNG and set the default avatar.
 */
package com.zalvatro.methods;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.zalvatro.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 头像文件的读写，路径与InfoCenterActivity、PersonalCenterActivity、ImageShower读取的相同
 */
public class FileSdCard {

	public static final String IMAGE_PATH = "mnt/sdcard/TQ_BLE/data/file/image/";

	public static boolean isSdcardExisting() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void saveImage(Bitmap bitmap, String name) {
		try {
			File dir = new File(IMAGE_PATH);
			// mkdirs creates missing parent folders; its false result for an existing directory is
			// ignored. Writing replaces a file of the same name.
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			// PNG is lossless, so the quality 100 has no effect. Errors are only printed, so
			// callers get no sign of failure.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 默认头像
	 */
	public static void setBitMap(Context context, ImageView imageView) {
		imageView.setImageResource(R.drawable.personal_zalvatro_logo);
	}
}
