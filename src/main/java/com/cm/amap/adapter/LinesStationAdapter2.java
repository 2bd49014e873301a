/*
 * Fills the same row layout as the name-only adapter, but from Station objects plus a boarding
 * index and an alighting index. getView first colours the boarding row green and shows its time,
 * colours the alighting row red, and colours other rows grey. It then applies the comma-separated
 * row-number marker, and last applies start and end styling. That final step overrides the title
 * text and dot image set earlier on the first and last rows. Until setData is called, getCount is
 * 0 and no row is drawn.
 */
package com.cm.amap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.entity.Station;
import com.zalravan.traver.R;

import java.util.List;

public class LinesStationAdapter2 extends BaseAdapter{
	private List<Station> list;
	private Context context;
	private int on_indext;
	private int off_indext;
	private String station;
	
	public LinesStationAdapter2(Context context) {
		this.context = context;
	}

	/**
	 * str is the comma-separated string of 1-based row numbers. on_indext and off_indext are
	 * 0-based and compared directly with getView's position, so a value such as -1 matches no row.
	 */
	public void setData(List<Station> list,String str, int on_indext,int off_indext) {
		this.list = list;
		this.station = str;
		this.on_indext = on_indext;
		this.off_indext = off_indext;
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the stored list in place and refreshes; it does nothing if setData was never called.
	 */
	public void clearData(){
		if(list != null){
			list.clear();
			notifyDataSetChanged();
		}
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
		// A row is inflated only when no recycled view is offered; its holder, including the three
		// time views, is stored as the tag for reuse.
		if(convertView == null){
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.lines_stations_item, parent, false);
			
			holderView.tv_station_item = (TextView) convertView.findViewById(R.id.tv_station_item);
			holderView.tv_station_title = (TextView) convertView.findViewById(R.id.tv_station_title);
			// 时间
			holderView.tv_station_time_item1 = (TextView) convertView.findViewById(R.id.tv_station_time_item1);
			holderView.tv_station_time_item2 = (TextView) convertView.findViewById(R.id.tv_station_time_item2);
			holderView.tv_station_time_item3 = (TextView) convertView.findViewById(R.id.tv_station_time_item3);
			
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
		Station station_item = list.get(position);
		holderView.tv_station_item.setText(station_item.name);
//		上色
		if(position == on_indext){
			// 上车点
			holderView.tv_station_item.setTextColor(context.getResources().getColor(R.color.green));
			holderView.tv_station_title.setText("上");
			holderView.tv_station_title.setVisibility(View.VISIBLE);
			holderView.img_station_hui.setImageResource(R.drawable.lvdian);
			// A time of "0" counts as no time, and then the three time views are hidden.
			if (station_item.time != null && !station_item.time.equals("0")) {
				holderView.tv_station_time_item1.setVisibility(View.VISIBLE);
				holderView.tv_station_time_item2.setVisibility(View.VISIBLE);
				holderView.tv_station_time_item3.setVisibility(View.VISIBLE);
				// Only the middle time view gets text here; the outer two are only shown or hidden
				// together with it.
				holderView.tv_station_time_item2.setText(station_item.time);
			}else{
				holderView.tv_station_time_item1.setVisibility(View.GONE);
				holderView.tv_station_time_item2.setVisibility(View.GONE);
				holderView.tv_station_time_item3.setVisibility(View.GONE);
			}
		}else if(position == off_indext){
			// 下车点
			holderView.tv_station_time_item1.setVisibility(View.GONE);
			holderView.tv_station_time_item2.setVisibility(View.GONE);
			holderView.tv_station_time_item3.setVisibility(View.GONE);
			holderView.tv_station_title.setText("下");
			holderView.tv_station_title.setVisibility(View.VISIBLE);
			holderView.tv_station_item.setTextColor(context.getResources().getColor(R.color.red));
			holderView.img_station_hui.setImageResource(R.drawable.hongdian);
		}else{
			// 其他站点
			holderView.tv_station_time_item1.setVisibility(View.GONE);
			holderView.tv_station_time_item2.setVisibility(View.GONE);
			holderView.tv_station_time_item3.setVisibility(View.GONE);
			holderView.tv_station_item.setTextColor(context.getResources().getColor(R.color.c_666666));
			holderView.tv_station_title.setVisibility(View.INVISIBLE);
			holderView.img_station_hui.setImageResource(R.drawable.huidian);
		}
		// station lists 1-based row numbers separated by commas, as in LinesStationAdapter; a row is
		// marked only by its own number.
		if (("," + station + ",").contains("," + (position + 1) + ",")) {
			holderView.img_station_lan.setVisibility(View.VISIBLE);
		}else{
			holderView.img_station_lan.setVisibility(View.GONE);
		}
		// Runs after the boarding and alighting styling. For example, with on_indext 0, row 0
		// keeps its green text and time, but its title reads "起" instead of "上" and its dot is the
		// start dot. Text colour is not touched here.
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
			// Unlike the first row and the last row, middle rows keep the title set above, so a
			// boarding or alighting row in the middle still shows "上" or "下".
			holderView.view_bottom.setVisibility(View.VISIBLE);
			holderView.view_top.setVisibility(View.VISIBLE);
			holderView.view_no_top.setVisibility(View.GONE);
			holderView.img_station_hui.setImageResource(R.drawable.huidian);
		}
		return convertView;
	}
	
	
	/**
	 * Holds one row's child views, including the three time views that only the boarding row
	 * shows.
	 */
	class HolderView{
		TextView tv_station_item;
		TextView tv_station_title;
		View view_top;
		View view_bottom;
		View view_no_top;
		ImageView img_station_hui;
		ImageView img_station_lan;
		// 时间
		TextView tv_station_time_item1;
		TextView tv_station_time_item2;
		TextView tv_station_time_item3;
	}
}
