/*
 * Separate adapter type for search history that inherits all data handling and row binding from
 * SellectPlaceAdapter.
 */
package com.cm.amap.adapter;

import android.content.Context;

/**
 * 目的地搜索历史，setData(null)时为空；行与输入提示列表相同
 */
public class SellectPlaceHistoryAdapter extends SellectPlaceAdapter {

	public SellectPlaceHistoryAdapter(Context context) {
		super(context);
	}
}
