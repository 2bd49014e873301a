/*
 * Feeds a list of cards to a list view, showing each card's card_type in one recycled text row.
 * setData swaps the list and refreshes, and a null list shows zero rows.
 */
package com.cm.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cm.entity.Card;
import com.zalravan.traver.R;

import java.util.List;

public class ChooseCardAdapter extends BaseAdapter {
	private List<Card> list;
	private Context context;

	public ChooseCardAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Card> lists) {
		this.list = lists;
		notifyDataSetChanged();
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
		// The position doubles as the id, so ids change whenever setData replaces the list.
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// A row is inflated only when no recycled view is offered, and its text view is cached in
		// a HolderView tag. Recycled rows read the tag back instead of calling findViewById again.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.choose_card_item, parent, false);
			holderView.tv_choose_card_item = (TextView) convertView
					.findViewById(R.id.tv_choose_card_item);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.tv_choose_card_item.setText(list.get(position).card_type);
		return convertView;
	}

	class HolderView {
		TextView tv_choose_card_item;
	}
}
