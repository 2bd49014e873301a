/*
 * Read-only list adapter that shows each Traver's car type, completion state, on and off points
 * and time in a recycled row. setData keeps the caller's list by reference, and clearData empties
 * that same list; rows have no click handling.
 */
package com.cm.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cm.entity.Traver;
import com.zalravan.traver.R;

import java.util.List;

public class MineTraverAdapter extends BaseAdapter {
	private List<Traver> list;
	private Context context;

	public MineTraverAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Traver> lists) {
		this.list = lists;
		notifyDataSetChanged();
	}

	/**
	 * 清除数据
	 */
	public void clearData() {
		// Clears the caller's own list, since only its reference is stored.
		if (this.list != null) {
			this.list.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int postion) {
		return this.list == null ? null : this.list.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// A row is inflated only when none is recycled; the HolderView tag saves lookups on reuse.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mine_traver_item, parent, false);

			holderView.tv_traver_type = (TextView) convertView
					.findViewById(R.id.tv_traver_type);
			holderView.tv_traver_complete = (TextView) convertView
					.findViewById(R.id.tv_traver_complete);
			holderView.tv_on_car = (TextView) convertView
					.findViewById(R.id.tv_on_car);
			holderView.tv_off_car = (TextView) convertView
					.findViewById(R.id.tv_off_car);
			holderView.tv_traver_time = (TextView) convertView
					.findViewById(R.id.tv_traver_time);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// list is non-null here because getCount reports 0 for a null list, so no row is
		// requested.
		Traver tv = list.get(position);
		holderView.tv_traver_type.setText(tv.car_type);
		// complete 0 shows "未完成 >" (unfinished); any other value, e.g. 1 or 2, shows "已完成 >"
		// (finished).
		if (tv.complete == 0) {
			holderView.tv_traver_complete.setText("未完成 >");
		} else {
			holderView.tv_traver_complete.setText("已完成 >");
		}

		holderView.tv_on_car.setText(tv.on_car);
		holderView.tv_off_car.setText(tv.off_car);
		holderView.tv_traver_time.setText(tv.time);

		return convertView;
	}

	class HolderView {
		TextView tv_traver_type;
		TextView tv_traver_complete;
		TextView tv_on_car;
		TextView tv_off_car;
		TextView tv_traver_time;
	}
}
