/*
 * Shows short toasts and maps AMap search error codes to messages.
 */
package com.cm.amap.utils;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;

public class ToastUtil {

	public static void show(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 高德搜索错误码的提示
	 */
	public static void showerror(Context context, int rCode) {
		// Codes 1802, 1804 and 1806 all give the network message; any other unlisted code is shown
		// with its number.
		if (rCode == 1802 || rCode == 1804 || rCode == 1806) {
			show(context, "网络连接失败，请检查网络");
		} else if (rCode == AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER) {
			show(context, "搜索参数有误");
		} else {
			show(context, "查询失败，错误码：" + rCode);
		}
	}
}
