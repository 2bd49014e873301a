/*
 * Adapter over a caller-owned list of running buses with one highlighted row. setData stores the
 * list and refreshes, clearData empties that same list, and getView binds each BusList into a
 * recycled row whose background shows whether its index equals selectedPosition.
 */
package com.cm.amap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cm.entity.BusList;
import com.zalravan.traver.R;

import java.util.List;

/**
 * 行驶中的车辆：线路、车牌、当前站、还有几站、约几分钟；选中的一行高亮
 */
public class BusListAdapter extends BaseAdapter {
	private List<BusList> list;
	private Context context;
	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int selectedPosition = -1;

	public BusListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 列表按引用保存，clearData会清空调用者的列表
	 */
	public void setData(List<BusList> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void clearData() {
		if (list != null) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Only stores the index; row colours change on the next getView pass, so callers refresh the
	 * list (for example with notifyDataSetChanged) to show it.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		// A null list, before setData, counts as empty, so no rows are requested then.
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
		// Views are inflated and their TextViews looked up once; when the ListView recycles a row,
		// the holder kept in its tag is reused.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.bus_list_item, parent, false);
			holderView.tv_bus_item_name = (TextView) convertView.findViewById(R.id.tv_bus_item_name);
			holderView.tv_bus_item_number = (TextView) convertView.findViewById(R.id.tv_bus_item_number);
			holderView.tv_bus_item_station = (TextView) convertView.findViewById(R.id.tv_bus_item_station);
			holderView.tv_bus_item_num = (TextView) convertView.findViewById(R.id.tv_bus_item_num);
			holderView.tv_bus_item_time = (TextView) convertView.findViewById(R.id.tv_bus_item_time);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		BusList bus = list.get(position);
		holderView.tv_bus_item_name.setText(bus.bus_name);
		holderView.tv_bus_item_number.setText(bus.bus_number);
		// Example: bus_station X, bus_num 3 and bus_time 5 give the texts 当前：X, 还有3站 and 约5分钟.
		holderView.tv_bus_item_station.setText("当前：" + bus.bus_station);
		holderView.tv_bus_item_num.setText("还有" + bus.bus_num + "站");
		holderView.tv_bus_item_time.setText("约" + bus.bus_time + "分钟");
		// The background is set for every row because a recycled row keeps the colour of the row
		// it last showed.
		convertView.setBackgroundColor(context.getResources().getColor(
				position == selectedPosition ? R.color.bg_color : R.color.white));
		return convertView;
	}

	class HolderView {
		TextView tv_bus_item_name;
		TextView tv_bus_item_number;
		TextView tv_bus_item_station;
		TextView tv_bus_item_num;
		TextView tv_bus_item_time;
	}
}
