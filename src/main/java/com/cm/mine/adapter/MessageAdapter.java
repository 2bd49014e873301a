/*
 * Lists messages, each row showing the content, the time and a red dot when the message is unread.
 * Rows are recycled through a HolderView tag, and setData or clearData refresh the list.
 */
package com.cm.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.entity.Message;
import com.zalravan.traver.R;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<Message> list;
	private Context context;

	public MessageAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Message> lists) {
		this.list = lists;
		notifyDataSetChanged();
	}

	/**
	 * 清除数据
	 */
	public void clearData() {
		// This clears the list that was passed to setData itself, not a copy. Nothing happens
		// while no list is set.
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
		// All three child views are found once, at inflation, and cached in the tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_item, parent, false);
			holderView.img_message_read = (ImageView) convertView
					.findViewById(R.id.img_message_read);
			holderView.tv_message_content = (TextView) convertView
					.findViewById(R.id.tv_message_content);
			holderView.tv_message_time = (TextView) convertView
					.findViewById(R.id.tv_message_time);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		Message ms = list.get(position);
		// 未读显示红点
		if ("0".equals(ms.read)) {
			holderView.img_message_read.setVisibility(View.VISIBLE);
		} else {
			holderView.img_message_read.setVisibility(View.INVISIBLE);
		}
		holderView.tv_message_content.setText(ms.content);
		holderView.tv_message_time.setText(ms.time);
		return convertView;
	}

	class HolderView {
		ImageView img_message_read;
		TextView tv_message_content;
		TextView tv_message_time;
	}
}
