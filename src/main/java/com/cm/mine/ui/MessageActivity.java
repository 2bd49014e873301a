/*
 * Shows the signed-in user's messages in a pull-to-refresh list that is fetched one page at a time
 * from the server. onCreate, a pull-down, and returning after opening a message all reset page to
 * 0 and reload. Pulling up increments page and appends the results. GitMsgList parses each item
 * into a Message in listms, then either sets the adapter and hides the header on refresh, or
 * notifies the adapter and hides the footer on load-more. Tapping a row opens MessageInfoActivity
 * with that message's content, time and id.
 */
package com.cm.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.common.constants.Sort;
import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.entity.Account;
import com.cm.entity.Message;
import com.cm.mine.adapter.MessageAdapter;
import com.cm.selfview.OnRefreshListener;
import com.cm.selfview.RefreshListView;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**我的消息
 */
public class MessageActivity extends DGBaseActivity<Account> implements View.OnClickListener,OnRefreshListener{
	@ViewInject (click="onClick",id = R.id.ll_home_message_back)
	private LinearLayout ll_home_message_back;
	@ViewInject(id = R.id.lv_message)
	private RefreshListView lv_message;
	@ViewInject(id = R.id.ll_no_msg)
	private LinearLayout ll_no_msg;
	private MessageAdapter adapter;
	List<Message>listms;
  /**
   * Zero-based page index sent to the server. It is reset to 0 on every full reload.
   */
  int page=0 ;
  /**
   * Set when a message is opened, so that onResume reloads from page 0 after the user comes back.
   */
  boolean reloadOnResume=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE); 
		setContentLayout(R.layout.message_activity);
		listms=new ArrayList<Message>();
		adapter = new MessageAdapter(this);
		lv_message.setOnRefreshListener(this);
		GitMsgList(true);
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				reloadOnResume=true;
				Intent it = new Intent(MessageActivity.this,
						MessageInfoActivity.class);
				// Row positions sit one ahead of listms indexes, so position 1 maps to
				// listms.get(0).
				it.putExtra("content", listms.get(position-1).content);
				it.putExtra("time", listms.get(position-1).time);
				it.putExtra("msg_id", listms.get(position-1).id+"");
				startActivity(it);
			}
		});

		 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_home_message_back:
			finish();
			break;

		default:
			break;
		}
	}
	//下拉刷新
			@Override
			public void onDownPullRefresh() {
				page=0;
                adapter.clearData();
				GitMsgList(true);
			}

			//加载更多
			@Override
			public void onLoadingMore() {
				// page is advanced before the request. If that request fails, the next load-more
				// skips to the following page.
				page += 1;
				GitMsgList(false);
			}
	@Override
			protected void onResume() {
				super.onResume();
				if(reloadOnResume){
					reloadOnResume=false;
					page=0;
					adapter.clearData();
					GitMsgList(true);
				}
				
			}
	//消息列表
	public void GitMsgList(final Boolean isRefresh) {
		
		//加密规则
		List<String> list = new ArrayList<String>();
		list.add("id"+CommonCache.getLoginInfo(this).id );
		list.add("token"+CommonCache.getLoginInfo(this).token );
		list.add("page"+page );
		// The page and timestamp are included in the values passed to Sort.GetSign, and its result
		// travels in the URL as sign.
		list.add("timestamp"+Sort.UrlTime());
		String sign= Sort.GetSign(list);

		RequestQueue mQueue = Volley.newRequestQueue(this);
		String url = "https://www.transit.example/App/getMsgList.shtml?timestamp="+ Sort.UrlTime()+"&sign="+sign
				+ "&id="
				+ CommonCache.getLoginInfo(this).id
				+ "&token="
				+ CommonCache.getLoginInfo(this).token
				+ "&page="+page;
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						Log.d("消息列表", response);

						try {
							JSONObject obj = new JSONObject(response);

							int code = obj.getInt("code");
							
							if (code == 1) {
								// Items are parsed only when the raw reply text contains
								// "content". A reply without it counts as empty: a refresh then
								// shows ll_no_msg in place of the list, while load-more only hides
								// the footer.
								if(response.contains("content")){
								JSONArray ja;
								
									ja = obj
											.getJSONArray("data");
									
									for (int i = 0; i < ja.length(); i++) {
										Message ms = new Message();
										JSONObject js=ja.getJSONObject(i);
										// Each item needs id, content, time and read. A missing
										// key throws before setData, so none of the page is shown
										// and the header or footer stays visible.
										ms.id=js.getInt("id");
										ms.content=js.getString("content");
										ms.time=js.getString("time");
										ms.read=js.getString("read");
										listms.add(ms);
									}
									adapter.setData(listms);
								
								if(isRefresh){
									lv_message.setAdapter(adapter);
									lv_message.hideHeaderView();
								}else{
									adapter.notifyDataSetChanged();
									lv_message.hideFooterView();
								}
							}else if(isRefresh){
								ll_no_msg.setVisibility(View.VISIBLE);
					    		  lv_message.setVisibility(View.GONE);
							}else{
								lv_message.hideFooterView();
							}
							}
					
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors are only logged, and the refresh header or load-more footer is
						// not hidden.
						Log.e("TAG", error.getMessage(), error);
					}
				});

		mQueue.add(stringRequest);
	}

}
