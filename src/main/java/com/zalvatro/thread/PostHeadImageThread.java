/*
 * Uploads the saved avatar in the background. It reads zalvatro.png from the image directory and
 * encodes it as Base64. It signs user_id, logo and call_id and posts them with the api key. The
 * reply is only logged, and any failure, such as a missing file, is logged and ends the run.
 */
package com.zalvatro.thread;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.zalvatro.R;
import com.zalvatro.methods.EncryptClass;
import com.zalvatro.methods.FileSdCard;
import com.zalvatro.methods.PostStandardData;
import com.zalvatro.methods.SharedPreferencesUse;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传头像zalvatro.png，图片以Base64放在"logo"字段里
 */
public class PostHeadImageThread extends DataThread {
	private static final String TAG = PostHeadImageThread.class.getSimpleName();
	private Context context;

	public PostHeadImageThread(Context context) {
		super(context);
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		try {
			File file = new File(FileSdCard.IMAGE_PATH + "zalvatro.png");
			String userId = SharedPreferencesUse.getInstance(context).getInfo("id");
			// NO_WRAP leaves line breaks out of the encoded image.
			String logo = Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
			String call_id = PostStandardData.instance(context).callId();
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("user_id", userId);
			paramMap.put("logo", logo);
			paramMap.put("call_id", call_id);
			JSONObject obj = new JSONObject();
			obj.put("api_key", "API_KEY_PLACEHOLDER");
			// The signature covers the three fields posted below, sorted by name; api_key is not
			// part of it.
			obj.put("api_sig", EncryptClass.MD5(PostStandardData.instance(context).sigInformation(paramMap)));
			obj.put("user_id", userId);
			obj.put("logo", logo);
			obj.put("call_id", call_id);
			String postReturn = PostStandardData.instance(context).postData(obj,
					new URL(context.getResources().getString(R.string.url_uploadLogo)));
			Log.i(TAG, "上传头像返回=" + postReturn);
		} catch (Exception e) {
			Log.e(TAG, "上传头像异常" + e);
		}
	}
}
