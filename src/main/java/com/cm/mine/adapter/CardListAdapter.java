/*
 * List adapter showing each Card's number in a row whose delete text setData can hide. Tapping
 * delete sends a signed request with the logged-in user's id and token through a lazily created
 * Volley queue, and a response with code 1 removes the tapped row. The caller's list is kept by
 * reference, so clearData and deletions change it too.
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
import com.cm.entity.Card;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardListAdapter extends BaseAdapter {
	private List<Card> listCards;
	private Context context;
	boolean hideDelete;
	private RequestQueue mQueue;

	public CardListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置数据
	 * 
	 * @param hide
	 */
	public void setData(List<Card> lists, boolean hide) {
		// Caller changes to this list appear only after the next notify.
		this.listCards = lists;
		this.hideDelete = hide;
		notifyDataSetChanged();
	}

	/**
	 * 清除数据
	 */
	public void clearData() {
		if (this.listCards != null) {
			this.listCards.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.listCards == null ? 0 : this.listCards.size();
	}

	@Override
	public Object getItem(int postion) {
		return this.listCards == null ? null : this.listCards.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// A row is inflated only when none is recycled; the HolderView stored as the tag saves
		// repeated findViewById calls.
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
		final Card card = this.listCards.get(position);
		if (hideDelete) {
			holderView.tv_collect_delete.setVisibility(View.GONE);
		} else {
			holderView.tv_collect_delete.setVisibility(View.VISIBLE);
		}
		holderView.tv_collect_lines_name.setText(card.card_num);
		// The listener is replaced on every bind so that a recycled row deletes the card it now
		// shows, not an earlier one.
		holderView.tv_collect_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteCard(card.id, position);
			}
		});
		return convertView;
	}

	public void deleteCard(String card_id, final int position) {
		// Each signing entry is a name and value joined with no separator, e.g. card_id 7 gives
		// "card_id7"; Sort.GetSign turns the list into the sign parameter.
		List<String> list = new ArrayList<String>();
		list.add("id" + CommonCache.getLoginInfo(context).id);
		list.add("token" + CommonCache.getLoginInfo(context).token);
		list.add("card_id" + card_id);
		list.add("timestamp" + Sort.UrlTime());
		String sign = Sort.GetSign(list);
		// One queue is created on the first delete and reused afterwards.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context);
		}
		String url = "https://www.transit-app.example/App/delletCard.shtml?timestamp="
				+ Sort.UrlTime() + "&sign=" + sign + "&id="
				+ CommonCache.getLoginInfo(context).id + "&token="
				+ CommonCache.getLoginInfo(context).token + "&card_id="
				+ card_id;
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("删除银行卡", response);
						try {
							JSONObject jb = new JSONObject(response);
							int code = jb.getInt("code");
							// Only code 1 removes the row; other codes and unparsable responses
							// leave the list as it is.
							if (code == 1) {
								// Removal uses the index captured at bind time, so the list must
								// not change order while a request is pending.
								listCards.remove(position);
								notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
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
