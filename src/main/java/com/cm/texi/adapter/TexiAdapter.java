/*
 * Feeds a list view with taxi rows. setData stores a list and refreshes the view. getView inflates
 * texi_item for each new row, caches its child views in a HolderView tag, and binds each Texi's
 * type, number, range and price. Until setData is called the list is null, so the count is zero.
 */
package com.cm.texi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.entity.Texi;
import com.cm.selfview.ShangshabanChangeTextSpaceView;
import com.zalravan.traver.R;

import java.util.List;

/**
 * 出租车列表适配器
 */
public class TexiAdapter extends BaseAdapter {

	private List<Texi> list;
	private Context context;

	public TexiAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The list is kept by reference, not copied, so a later clearData empties the caller's own
	 * list.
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
		// A null convertView means no recycled row was passed, so the layout is inflated and its
		// views are looked up once; recycled rows get the cached holder back from the tag.
		if (null == convertView) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.texi_item, parent, false);
			holderView.img_texi_pic = (ImageView) convertView.findViewById(R.id.img_texi_pic);
			holderView.tv_texi_name = (ShangshabanChangeTextSpaceView) convertView.findViewById(R.id.tv_texi_name);
			holderView.tv_texi_num = (TextView) convertView.findViewById(R.id.tv_texi_num);
			holderView.tv_texi_range = (TextView) convertView.findViewById(R.id.tv_texi_range);
			holderView.tv_texi_price = (TextView) convertView.findViewById(R.id.tv_texi_price);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		Texi texi = list.get(position);
		// Positions 0 and 1 get texi_2 as their background and every later row gets texi_1; both
		// branches set it, so a recycled row never keeps its old image.
		if (position <= 1) {
			holderView.img_texi_pic.setBackground(context.getResources().getDrawable(R.drawable.texi_2));
		} else {
			holderView.img_texi_pic.setBackground(context.getResources().getDrawable(R.drawable.texi_1));
		}
		holderView.tv_texi_name.setText(texi.texi_type);
		holderView.tv_texi_num.setText(texi.texi_num);
		holderView.tv_texi_range.setText(texi.texi_range);
		// Price and time are joined around "元/", so a price of 10 and a time of 小时 show as
		// "10元/小时".
		holderView.tv_texi_price.setText(texi.texi_price + "元/" + texi.texi_time);

		return convertView;
	}

	class HolderView {
		ImageView img_texi_pic;
		ShangshabanChangeTextSpaceView tv_texi_name;
		TextView tv_texi_num;
		TextView tv_texi_range;
		TextView tv_texi_price;
	}
}
