/*
 * List adapter showing each Lines entry's name with a delete text that setData can hide. Tapping
 * delete sends a signed request carrying the line's id as collect_id. On a response with code 1,
 * the first entry with that id is removed and the list refreshed. Because it matches by id rather
 * than by position, removal still works if rows shifted while the request was pending. The list is
 * held by reference, so clearData and deletions change the caller's list.
 */
package com.cm.mine.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.common.constants.Sort;
import com.cm.entity.Lines;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineCollectAdapter extends BaseAdapter {
	private List<Lines> listLines;
	private Context context;
	boolean hideDelete;

	public MineCollectAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置数据
	 * 
	 * @param hide
	 */
	public void setData(List<Lines> lists, boolean hide) {
		this.listLines = lists;
		this.hideDelete = hide;
		notifyDataSetChanged();
	}

	/**
	 * 清除数据
	 */
	public void clearData() {
		if (this.listLines != null) {
			this.listLines.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.listLines == null ? 0 : this.listLines.size();
	}

	@Override
	public Object getItem(int postion) {
		return this.listLines == null ? null : this.listLines.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.mine_collect_item, parent, false);

			holderView.tv_collect_lines_name = (TextView) convertView
					.findViewById(R.id.tv_collect_lines_name);
			holderView.tv_collect_delete = (TextView) convertView
					.findViewById(R.id.tv_collect_delete);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		final Lines line = this.listLines.get(position);
		if (hideDelete) {
			holderView.tv_collect_delete.setVisibility(View.GONE);
		} else {
			holderView.tv_collect_delete.setVisibility(View.VISIBLE);
		}
		holderView.tv_collect_lines_name.setText(line.lines_name);
		// Rebound on every bind so that a recycled row deletes the entry it now shows.
		holderView.tv_collect_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// id is already a String; adding "" turns a null id into the text "null".
				deleteCollect(line.id + "", position);
			}
		});
		return convertView;
	}

	public void deleteCollect(final String collect_id, final int position) {
		List<String> list = new ArrayList<String>();
		// Entries join name and value with no separator, e.g. collect_id 12 becomes
		// "collect_id12", before Sort.GetSign builds the sign.
		list.add("id" + CommonCache.getLoginInfo(context).id);
		list.add("token" + CommonCache.getLoginInfo(context).token);
		list.add("collect_id" + collect_id);
		list.add("timestamp" + Sort.UrlTime());
		String sign = Sort.GetSign(list);
		// A new Volley queue is created on every delete rather than kept in a field.
		RequestQueue mQueue = Volley.newRequestQueue(context);
		String url = "https://www.transit-app.example/App/delletCollect.shtml?timestamp="
				+ Sort.UrlTime()
				+ "&sign="
				+ sign
				+ "&id="
				+ CommonCache.getLoginInfo(context).id
				+ "&token="
				+ CommonCache.getLoginInfo(context).token
				+ "&collect_id=" + collect_id;
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("删除某条收藏", response);
						try {
							JSONObject jb = new JSONObject(response);
							int code = jb.getInt("code");
							if (code == 1) {
								// Each entry's id must be non-null, since equals is called on it;
								// only the first match is removed, so a duplicate id stays.
								for (int i = 0; i < listLines.size(); i++) {
									if (listLines.get(i).id.equals(collect_id)) {
										listLines.remove(i);
										break;
									}
								}
								// Refreshes even when no entry matched, e.g. after clearData
								// emptied the list.
								notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors are only logged; the entry stays.
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);
	}

	class HolderView {
		TextView tv_collect_lines_name;
		TextView tv_collect_delete;
	}
}
