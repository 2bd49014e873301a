/*
 * Shows the logged-in user's rental orders in a refreshable list, one page per request. onCreate
 * loads page 0; a pull-down resets page to 0 and clears the adapter, and loading more increments
 * page. Both paths call GitTexiList, which signs the request parameters, fetches the page with
 * Volley and appends the parsed orders to listms. Tapping a row opens OrderInfoActivity with that
 * order's id.
 */
package com.cm.texi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.common.constants.Sort;
import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.entity.Account;
import com.cm.entity.Texi;
import com.cm.selfview.OnRefreshListener;
import com.cm.selfview.RefreshListView;
import com.cm.texi.adapter.TexiOrderAdapter;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class TexiOrderListActivity extends DGBaseActivity<Account> implements View.OnClickListener,OnRefreshListener{
	
	@ViewInject(click = "onClick", id = R.id.ll_mine_orderlist_back)
	private LinearLayout ll_mine_orderlist_back;
	
	@ViewInject(id = R.id.ll_no_order)
	private LinearLayout ll_no_order;
	
	@ViewInject(id = R.id.lv_mine_order_list)
	private RefreshListView lv_mine_order_list;
	
	/**
	 * Orders appended by each successful page load; the adapter is given this list and row clicks
	 * read from it.
	 */
	List<Texi> listms;
	
	private TexiOrderAdapter adapter;
	
	/**
	 * Page number sent with each request; 0 is the first page.
	 */
	int page = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.texi_order_list_activity);
		
		listms = new ArrayList<Texi>();
		adapter = new TexiOrderAdapter(TexiOrderListActivity.this);
		lv_mine_order_list.setOnRefreshListener(this);
		GitTexiList(true);
		lv_mine_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(TexiOrderListActivity.this, OrderInfoActivity.class);
				// position is reduced by one before indexing listms, so row position 1 opens
				// listms element 0.
				it.putExtra("order_id", listms.get(position-1).id);
				startActivity(it);
			}
			
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_mine_orderlist_back:
			this.finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onDownPullRefresh() {
		page = 0;
		adapter.clearData();
		GitTexiList(true);
	}

	@Override
	public void onLoadingMore() {
		// Loads the next page; isRefresh false makes the response notify the adapter and close the
		// footer instead of the header.
		page++;
		GitTexiList(false);
	}
	
	public void GitTexiList(final Boolean isRefresh){

		// Each entry is a parameter name joined directly to its value; this list feeds only
		// Sort.GetSign, and the URL is built separately.
		List<String> list = new ArrayList<String>();
		list.add("id"+CommonCache.getLoginInfo(TexiOrderListActivity.this).id);
		list.add("token"+CommonCache.getLoginInfo(TexiOrderListActivity.this).token);
		list.add("page"+page);
		String timestamp = Sort.UrlTime();
		list.add("timestamp"+timestamp);
		String sign = Sort.GetSign(list);
		// A new Volley queue is created on every call.
		RequestQueue mQueue = Volley.newRequestQueue(this);
		// The query repeats the values that were signed, with the same timestamp.
		String str = "?timestamp="+timestamp+"&sign="+sign+"&id="+CommonCache.getLoginInfo(TexiOrderListActivity.this).id+"&token="+CommonCache.getLoginInfo(TexiOrderListActivity.this).token+"&page="+page;
		String url = "https://www.rental-app.example/"+"App/getRentOrder.shtml"+str;
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
	        @Override
	        public void onResponse(String response) {
	        	Log.d("订单列表",response);
	        	  try {
						JSONObject obj = new JSONObject(response);
						// Only code 1 is handled; any other code, or a JSON parse failure, leaves
						// the list, header and footer as they are.
						if (obj.getInt("code") == 1) {
							// This is a substring test on the raw response text; when "taxi" is
							// absent, a refresh shows the empty-order view in place of the list.
							if (!(response.contains("taxi")) && isRefresh) {
								lv_mine_order_list.hideFooterView();
								ll_no_order.setVisibility(View.VISIBLE);
								lv_mine_order_list.setVisibility(View.GONE);
							} else if (response.contains("taxi") || isRefresh ){
								JSONArray ja = obj.getJSONArray("data");
								for (int i = 0; i < ja.length(); i++) {
									// Each item needs id, taxi_type, taxi_num, start_time and
									// is_end; a missing key throws JSONException, which stops the
									// loop and skips the adapter update.
									Texi tv = new Texi();
									JSONObject js = ja.getJSONObject(i);
									tv.id = js.getString("id");
									tv.texi_type = js.getString("taxi_type");
									tv.texi_num = js.getString("taxi_num");
									tv.texi_time = js.getString("start_time");
									tv.is_end = js.getString("is_end");
									listms.add(tv);
								}
					    		  adapter.setData(listms);
					    		  // A refresh sets the adapter and closes the header; a page load
					    		  // notifies the adapter and closes the footer.
					    		  if (isRefresh) {
					    			lv_mine_order_list.setAdapter(adapter);
					    			lv_mine_order_list.hideHeaderView();
								}else {
									adapter.notifyDataSetChanged();
									lv_mine_order_list.hideFooterView();
								} 
							}else {
								lv_mine_order_list.hideFooterView();
								Toast.makeText(TexiOrderListActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
							}
						}
	    		} catch (JSONException e) {
	    			e.printStackTrace();
	    		}
	        }
	    }, new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError error) {
	            // Network errors are only logged.
	            Log.e("TAG", error.getMessage(), error);
	        }
	    });
	    mQueue.add(stringRequest);
	}
}
