/*
 * Feeds a list view with taxi order rows. setData stores a list and refreshes the view. getView
 * inflates texi_order_item for each new row, caches its four text views in a HolderView tag, and
 * binds type, number, time and a colored driver status. Until setData is called the list is null
 * and the count is zero.
 */
package com.cm.texi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cm.entity.Texi;
import com.zalravan.traver.R;

import java.util.List;

/**
 * 出租车订单列表适配器
 */
public class TexiOrderAdapter extends BaseAdapter {

	private List<Texi> list;
	private Context context;

	public TexiOrderAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the list reference itself, so clearData empties that same list object.
	 */
	public void setData(List<Texi> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void clearData() {
		if (null != list) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null == list ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// Inflation and view lookups happen only when no recycled row is passed; otherwise the
		// holder comes back from the row's tag.
		if (null == convertView) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.texi_order_item, parent, false);
			holderView.tv_texiorder_type_item = (TextView) convertView.findViewById(R.id.tv_texiorder_type_item);
			holderView.tv_texiorder_num_item = (TextView) convertView.findViewById(R.id.tv_texiorder_num_item);
			holderView.tv_texioder_draver_item = (TextView) convertView.findViewById(R.id.tv_texioder_draver_item);
			holderView.tv_texiorder_time_item = (TextView) convertView.findViewById(R.id.tv_texiorder_time_item);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		Texi texi = list.get(position);
		holderView.tv_texiorder_type_item.setText(texi.texi_type);
		holderView.tv_texiorder_num_item.setText(texi.texi_num);
		// An is_end of "0" shows the driver as not yet assigned, in red; any other value shows the
		// driver as assigned, in green. is_end must not be null, since equals is called on it.
		if (texi.is_end.equals("0")) {
			holderView.tv_texioder_draver_item.setText("待安排司机师傅");
			holderView.tv_texioder_draver_item.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holderView.tv_texioder_draver_item.setText("已安排司机师傅");
			holderView.tv_texioder_draver_item.setTextColor(context.getResources().getColor(R.color.green));
		}
		holderView.tv_texiorder_time_item.setText(texi.texi_time);
		return convertView;
	}

	class HolderView {
		TextView tv_texiorder_type_item;
		TextView tv_texiorder_num_item;
		TextView tv_texioder_draver_item;
		TextView tv_texiorder_time_item;
	}
}
