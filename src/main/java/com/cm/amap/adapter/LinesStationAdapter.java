/*
 * Feeds a ListView with one row per station name and draws each row as a point on a vertical route
 * line. setData stores the names and a string of comma-separated row numbers, then asks for a
 * refresh. getView reuses inflated rows through a holder kept in each row's tag. It shows the
 * marker on rows whose 1-based number appears in that string, and styles the first row as the
 * start and the last row as the end.
 */
package com.cm.amap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravan.traver.R;

import java.util.List;

public class LinesStationAdapter extends BaseAdapter{
	private List<String> list;
	private Context context;
	private String station;
	
	public LinesStationAdapter(Context context) {
		this.context = context;
	}

	/**
	 * up_station becomes the row-number string read by getView. The list is kept by reference, so
	 * clearData empties the same list object the caller passed in.
	 */
	public void setData(List<String> list, String up_station) {
		this.list = list;
		this.station = up_station;
		notifyDataSetChanged();
	}
	
	/**
	 * Does nothing before the first setData. Otherwise it empties the stored list in place, so
	 * getCount drops to 0 and the ListView redraws empty.
	 */
	public void clearData(){
		if(list != null){
			list.clear();
			notifyDataSetChanged();
		}
	}
	
	
	@Override
	public int getCount() {
		// Until setData is called the adapter reports no rows, so getView is never asked to draw
		// one.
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
		// A row is inflated only when the ListView offers no recycled view. The holder of
		// looked-up children is stored as the tag, so recycled rows skip findViewById.
		if(convertView == null){
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.lines_stations_item, parent, false);
			
			holderView.tv_station_item = (TextView) convertView.findViewById(R.id.tv_station_item);
			holderView.tv_station_title = (TextView) convertView.findViewById(R.id.tv_station_title);
			holderView.view_top = convertView.findViewById(R.id.view_top);
			holderView.view_bottom = convertView.findViewById(R.id.view_bottom);
			
			//如果有起点站 起点站上边多出来一截
			holderView.view_no_top = convertView.findViewById(R.id.view_no_top);
			holderView.img_station_hui = (ImageView) convertView.findViewById(R.id.img_station_hui);
			holderView.img_station_lan = (ImageView) convertView.findViewById(R.id.img_station_lan);
			
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		
		holderView.tv_station_item.setText(list.get(position));
		// station lists 1-based row numbers separated by commas; a row is marked only by its own number.
		if (("," + station + ",").contains("," + (position + 1) + ",")) {
			holderView.img_station_lan.setVisibility(View.VISIBLE);
		}else{
			holderView.img_station_lan.setVisibility(View.GONE);
		}
		
		// Each branch sets the visibility of every connector view and the title, because a
		// recycled row keeps whatever the previous position left. With a one-item list, position 0
		// is also the last position, and only the start branch runs.
		if(position == 0){
			// 起点站
			holderView.tv_station_title.setText("起");
			holderView.tv_station_title.setVisibility(View.VISIBLE);
			holderView.view_top.setVisibility(View.INVISIBLE);
			holderView.view_bottom.setVisibility(View.INVISIBLE);
			holderView.view_no_top.setVisibility(View.VISIBLE);
			holderView.img_station_hui.setImageResource(R.drawable.lvdian);
			
		}else if(position == list.size() - 1){
			// 终点站
			holderView.tv_station_title.setText("终");
			holderView.tv_station_title.setVisibility(View.VISIBLE);
			holderView.view_top.setVisibility(View.VISIBLE);
			holderView.view_bottom.setVisibility(View.INVISIBLE);
			holderView.view_no_top.setVisibility(View.GONE);
			holderView.img_station_hui.setImageResource(R.drawable.hongdian);
			
		}else{
			// 其他站点
			holderView.view_bottom.setVisibility(View.VISIBLE);
			holderView.view_top.setVisibility(View.VISIBLE);
			holderView.view_no_top.setVisibility(View.GONE);
			holderView.tv_station_title.setVisibility(View.INVISIBLE);
			holderView.img_station_hui.setImageResource(R.drawable.huidian);
		}
		return convertView;
	}
	
	
	/**
	 * Caches the child views of one inflated row; getView creates one instance per new row and
	 * reads it back from the tag afterwards.
	 */
	class HolderView{
		TextView tv_station_item;
		TextView tv_station_title;
		View view_top;
		View view_bottom;
		View view_no_top;
		ImageView img_station_hui;
		ImageView img_station_lan;
	}
}
