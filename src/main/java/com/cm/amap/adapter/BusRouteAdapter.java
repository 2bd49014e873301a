/*
 * Shows route-search results, one BusPath per row. setData keeps the caller's list; getView joins
 * the names of every bus line in the path's steps and builds a summary from the first line's
 * boarding station, the duration and the walking distance.
 */
package com.cm.amap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.zalravan.traver.R;

import java.util.List;

/**
 * 公交方案列表：乘坐的线路、上车站、用时、步行距离
 */
public class BusRouteAdapter extends BaseAdapter {
	private List<BusPath> list;
	private Context context;

	public BusRouteAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 列表按引用保存，不复制
	 */
	public void setData(List<BusPath> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_lines_item, parent, false);
			holderView.tv_route_lines = (TextView) convertView.findViewById(R.id.tv_route_lines);
			holderView.tv_route_info = (TextView) convertView.findViewById(R.id.tv_route_info);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		BusPath path = list.get(position);
		// Joins line names in step order with an arrow, e.g. lines A then B give "A → B"; no
		// separator goes before the first name.
		String lines = "";
		for (BusStep step : path.getSteps()) {
			for (RouteBusLineItem item : step.getBusLines()) {
				lines += (lines.equals("") ? "" : " → ") + item.getBusLineName();
			}
		}
		// Precondition: the first step carries at least one bus line, otherwise get(0) throws.
		RouteBusLineItem first = path.getSteps().get(0).getBusLines().get(0);
		holderView.tv_route_lines.setText(lines);
		// Duration in seconds is rounded up to whole minutes: 61 s gives (61+59)/60 = 2, 60 s
		// gives 1; walking metres are rounded to the nearest integer.
		holderView.tv_route_info.setText(first.getDepartureBusStation().getBusStationName() + "上车 · 约"
				+ (path.getDuration() + 59) / 60 + "分钟 · 步行" + Math.round(path.getWalkDistance()) + "米");
		return convertView;
	}

	class HolderView {
		TextView tv_route_lines;
		TextView tv_route_info;
	}
}
