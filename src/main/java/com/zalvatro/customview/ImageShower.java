/*
 * Shows one fixed PNG from a relative sdcard path: onCreate decodes it only when the file exists,
 * otherwise leaving the image view empty, and any touch closes the activity.
 */
package com.zalvatro.customview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zalvatro.R;

import java.io.File;

public class ImageShower extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshower);
		ImageView image = (ImageView) findViewById(R.id.image_shoewer);
		File file = new File("mnt/sdcard/TQ_BLE/data/file/image/zalvatro.png");
        if(file.exists()){
            Bitmap bm = BitmapFactory.decodeFile("mnt/sdcard/TQ_BLE/data/file/image/zalvatro.png");
            image.setImageBitmap(bm);
        }
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Finishing on the first touch event makes the whole screen a close control.
		finish();
		return true;
	}
}
