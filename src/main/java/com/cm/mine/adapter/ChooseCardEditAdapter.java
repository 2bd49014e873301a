/*
 * List adapter showing each Card's type with a delete text that is always visible. Tapping it
 * opens a DelletCardDialogs confirmation bound to that row's position. Confirming closes the
 * dialog and sends a signed delete request with the logged-in user's id and token through the
 * adapter's shared Volley queue. A response with code 1 calls deleteItem, which removes that index
 * from the list held by reference and refreshes.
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
import com.cm.common.dialog.BaseDialog;
import com.cm.entity.Card;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCardEditAdapter extends BaseAdapter {
	private List<Card> list;
	private Context context;
	/**
	 * Not assigned in this class; whatever it holds when delete is tapped is passed to the new
	 * dialog.
	 */
	BaseDialog.OnFinishedListener Onfinishedlistener;
	private RequestQueue mQueue;

	public ChooseCardEditAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Card> lists) {
		this.list = lists;
		notifyDataSetChanged();
	}

	/**
	 * 清除数据
	 */
	public void clearData() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.choose_card_edit_item, parent, false);

			holderView.tv_choose_card_edit_item = (TextView) convertView
					.findViewById(R.id.tv_choose_card_edit_item);
			holderView.tv_choose_card_item_dellet = (TextView) convertView
					.findViewById(R.id.tv_choose_card_item_dellet);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		final Card cd = list.get(position);
		holderView.tv_choose_card_edit_item.setText(cd.card_type);

		holderView.tv_choose_card_item_dellet
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A new dialog is built for each tap, carrying the position captured when
						// the row was bound.
						DelletCardDialogs dialog = new DelletCardDialogs(
								context, position, Onfinishedlistener);
						dialog.show();
					}
				});

		return convertView;
	}

	class HolderView {
		TextView tv_choose_card_edit_item;
		TextView tv_choose_card_item_dellet;
	}

	/**
	 * Runs from the response callback; the index must still point at the confirmed card, so the
	 * list must not change while the request is pending.
	 */
	private void deleteItem(int postion) {
		list.remove(postion);
		notifyDataSetChanged();
	}

	// 删除银行卡的Diloag
	class DelletCardDialogs extends BaseDialog {
		private TextView tv_dellet_card_cancel;
		private TextView tv_dellet_card_confirm;
		private OnFinishedListener finishedListener;
		int position;
		/**
		 * Shadows the adapter's context; inside the dialog, context means this field, set from the
		 * constructor argument.
		 */
		Context context;

		public DelletCardDialogs(final Context context, int position,
				OnFinishedListener onFinishedListener) {
			super(context);
			this.finishedListener = onFinishedListener;
			this.position = position;
			this.context = context;
		}

		@Override
		protected void setCustomView() {
			// setContentView must come first so the findViewById calls can find the two buttons.
			setContentView(R.layout.dialog_dellet_card);
			tv_dellet_card_cancel = (TextView) findViewById(R.id.tv_dellet_card_cancel);
			tv_dellet_card_confirm = (TextView) findViewById(R.id.tv_dellet_card_confirm);
			tv_dellet_card_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DelletCardDialogs.this.dismiss();
				}
			});

			tv_dellet_card_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before the request, so it is gone whatever the server
					// answers.
					DelletCardDialogs.this.dismiss();
					DelletCard();
				}
			});
		}

		public void DelletCard() {
			List<String> lists = new ArrayList<String>();
			lists.add("id" + CommonCache.getLoginInfo(context).id);
			lists.add("token" + CommonCache.getLoginInfo(context).token);
			// list is the adapter's field, read at the captured position, so the card id comes
			// from the adapter's current data.
			lists.add("card_id" + list.get(position).id);
			// The timestamp is read once so that the signed value and the one in the URL match.
			String timestamp = Sort.UrlTime();
			lists.add("timestamp" + timestamp);
			String sign = Sort.GetSign(lists);
			// Creates the adapter-wide queue on first use; later dialogs reuse it.
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(context);
			}
			String url = "https://www.transit-app.example/App/delletCard.shtml?timestamp="
					+ timestamp + "&sign=" + sign + "&id="
					+ CommonCache.getLoginInfo(context).id + "&token="
					+ CommonCache.getLoginInfo(context).token + "&card_id="
					+ list.get(position).id;
			StringRequest stringRequest = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.d("删除银行卡", response);
							try {
								JSONObject jb = new JSONObject(response);
								int code = jb.getInt("code");
								// Only code 1 removes the row; other codes and JSON errors leave
								// the list unchanged, and network errors are only logged.
								if (code == 1) {
									deleteItem(position);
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

	}

}
