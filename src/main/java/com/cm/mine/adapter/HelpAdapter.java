/*
 * Shows a list of help titles, one string per recycled row. setData replaces the list and
 * clearData empties it in place, and both refresh the attached list.
 */
package com.cm.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalravan.traver.R;

import java.util.List;

public class HelpAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;

	public HelpAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<String> lists) {
		this.list = lists;
		notifyDataSetChanged();
	}

	/**
	 * 清除数据
	 */
	public void clearData() {
		// This empties the very list object passed to setData, so the caller's list is emptied
		// too. With no list set it does nothing and sends no refresh.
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
		// The title view is looked up once, when the row is inflated, and kept in the tag for
		// later reuse.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.help_item, parent, false);
			holderView.tv_help_title = (TextView) convertView
					.findViewById(R.id.tv_help_title);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.tv_help_title.setText(list.get(position));
		return convertView;
	}

	class HolderView {
		TextView tv_help_title;
	}
}
