/*
 * Starts the gallery-pick or camera-capture activity on behalf of the wrapped Activity, whose
 * onActivityResult receives the outcome under the matching request code, and turns a returned
 * image Uri into a file path.
 */
package com.cm.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像：相册选图（1007）、拍照（1008，存到 /mymy/imageTest.jpg）
 */
public class GellyUtil {
	private Activity activity;

	public GellyUtil(Activity activity) {
		this.activity = activity;
	}

	public void openGelly() {
		Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(it, 1007);
	}

	public void openCamera() {
		File dir = new File(Environment.getExternalStorageDirectory() + "/mymy/");
		// mkdirs returns false when the folder already exists; the result is ignored, so an
		// existing folder is reused.
		dir.mkdirs();
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to this file instead of returning it in the result
		// Intent, so the caller reads it from the same path after code 1008.
		it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, "imageTest.jpg")));
		activity.startActivityForResult(it, 1008);
	}

	/** 图片Uri转文件路径 */
	public String getPath(Context context, Uri uri) {
		// Only content Uris are looked up in the media store; any other scheme, and a content Uri
		// that yields no cursor or no row, falls back to the Uri's own path.
		if ("content".equals(uri.getScheme())) {
			Cursor c = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						return c.getString(0);
					}
				} finally {
					c.close();
				}
			}
		}
		return uri.getPath();
	}
}
