/*
 * A single shared loader that sets an ImageView from a URL. Repeated URLs are served from an
 * in-memory map; other URLs are downloaded on a new thread. The map is written only on the view's
 * UI thread through post, and only after a successful decode. Failures are logged and leave the
 * view unchanged.
 */
package com.common.methods.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载网络图片，加载过的图片缓存在内存中
 */
public class AsynImageLoader {

	private static AsynImageLoader instance;
	private Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public static synchronized AsynImageLoader getInstance() {
		if (instance == null) {
			instance = new AsynImageLoader();
		}
		return instance;
	}

	public void showImgImmediately(final String url, final ImageView imageView) {
		// A null or empty url returns without touching the view, so the view keeps its previous
		// image.
		if (url == null || url.isEmpty()) {
			return;
		}
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					final Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();
					// Content that does not decode gives a null bitmap, so it is neither cached
					// nor shown.
					if (bmp == null) {
						return;
					}
					imageView.post(new Runnable() {
						@Override
						public void run() {
							cache.put(url, bmp);
							imageView.setImageBitmap(bmp);
						}
					});
				} catch (Exception e) {
					Log.e("AsynImageLoader", url, e);
				}
			}
		}).start();
	}
}
