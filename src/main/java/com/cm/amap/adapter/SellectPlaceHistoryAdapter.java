package com.cm.amap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalravan.traver.R;

import java.util.List;

/**
 * 目的地搜索历史，setData(null)时为空
 */
public class SellectPlaceHistoryAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;

	public SellectPlaceHistoryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 列表按引用保存，不复制
	 */
	public void setData(List<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.select_item, parent, false);
			holderView.tv_select_item = (TextView) convertView.findViewById(R.id.tv_select_item);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.tv_select_item.setText(list.get(position));
		return convertView;
	}

	class HolderView {
		TextView tv_select_item;
	}
}
