/*
 * Lists transaction records, each row showing details_type, details_num and details_time as given.
 * setData swaps the list and clearData empties it, and both refresh the view.
 */
package com.cm.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cm.entity.Details;
import com.zalravan.traver.R;

import java.util.List;

public class TransactionDetailsAdapter extends BaseAdapter {
	private List<Details> list;
	private Context context;

	public TransactionDetailsAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Details> lists) {
		this.list = lists;
		notifyDataSetChanged();
	}

	/**
	 * 清除数据
	 */
	public void clearData() {
		// This empties the list object handed to setData, so the caller sees it emptied. No
		// refresh is sent when no list was set.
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
		// The three text views are found once, when a row is first inflated, and cached in its
		// tag, so recycled rows skip the lookups.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.transaction_details_item, parent, false);
			holderView.tv_details_type = (TextView) convertView
					.findViewById(R.id.tv_details_type);
			holderView.tv_details_num = (TextView) convertView
					.findViewById(R.id.tv_details_num);
			holderView.tv_details_time = (TextView) convertView
					.findViewById(R.id.tv_details_time);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		Details dt = list.get(position);
		// Every field is written on each bind, so a recycled row never keeps text from an earlier
		// record.
		holderView.tv_details_type.setText(dt.details_type);
		holderView.tv_details_num.setText(dt.details_num);
		holderView.tv_details_time.setText(dt.details_time);
		return convertView;
	}

	class HolderView {
		TextView tv_details_type;
		TextView tv_details_num;
		TextView tv_details_time;
	}
}
