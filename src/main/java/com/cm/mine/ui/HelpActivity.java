/*
 * Shows a paged list of help entry titles fetched over HTTP and opens a detail screen for the
 * tapped entry. Startup, pull-down refresh and a return from the detail screen each reset page to
 * 0 and call getHelpList(true). Loading more raises page and calls getHelpList(false). The
 * response handler appends entry ids to listmsId, which the click handler reads. A response code
 * of 1000 wipes the "account" preferences and sends the user to the phone login screen.
 */
package com.cm.mine.ui;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.cm.common.ui.PhoneLoginActivity;
import com.cm.entity.Account;
import com.cm.mine.adapter.HelpAdapter;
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

public class HelpActivity extends DGBaseActivity<Account> implements
		android.view.View.OnClickListener,OnRefreshListener{
	@ViewInject(id = R.id.lv_help)
	private RefreshListView lv_help;
	@ViewInject(id = R.id.ll_help_back, click = "onClick")
	private LinearLayout ll_help_back;
	private HelpAdapter adapter;
	/**
	 * Zero-based page number sent with each request. It is reset to 0 by every refresh path and
	 * raised by one per load-more.
	 */
	int page=0;
	/**
	 * Set when a detail screen is opened, so that onResume reloads page 0 exactly once on return.
	 */
	boolean reloadOnResume=false;
	List<String> listms;
	/**
	 * Entry ids in arrival order. The click handler looks them up by list position minus one.
	 */
	List<String> listmsId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.help_activity);
		listms = new ArrayList<String>();
		listmsId = new ArrayList<String>();
		adapter=new HelpAdapter(this);
		lv_help.setOnRefreshListener(this);
		// isRefresh true makes a successful response attach the adapter to the list and hide the
		// header.
		getHelpList(true);
		lv_help.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				reloadOnResume=true;
				// position is offset by the list's header view
				Intent it =new Intent(HelpActivity.this, HelpInfoActivity.class);
				it.putExtra("help_id",listmsId.get(position-1));
				startActivity(it);
			}
		});
	}

	@Override
	public void onDownPullRefresh() {
		page=0;
		adapter.clearData();
		listmsId.clear();
		getHelpList(true);
	}

	@Override
	public void onLoadingMore() {
			// Raised before the request so that it asks for the next page. After the first load,
			// page is 0, so the first load-more requests page 1.
			page++;
			getHelpList(false);
	}
    @Override
    protected void onResume() {
    	super.onResume();
    	// Only true after an item tap, so returning from other screens does not reload.
    	if(reloadOnResume){
    		reloadOnResume=false;
    		page=0;
    		adapter.clearData();
    		listmsId.clear();
    		getHelpList(true);
    	}
    }
	/**
	 * Builds "name"+value strings for Sort.GetSign, but the URL itself carries only id, token and
	 * page. A new Volley queue is created on every call. Volley delivers the listeners on the main
	 * thread, so they can touch views directly.
	 */
	public void getHelpList(final Boolean isRefresh){
		List<String> list = new ArrayList<String>();
		list.add("id"+CommonCache.getLoginInfo(this).id);
		list.add("token"+CommonCache.getLoginInfo(this).token);	
		list.add("page"+page);	
		list.add("timestamp"+Sort.UrlTime());
		Sort.GetSign(list);
		RequestQueue mQueue = Volley.newRequestQueue(this);
		String url ="https://www.app.example/App/helpPage.shtml?id="+CommonCache.getLoginInfo(this).id+"&token="+CommonCache.getLoginInfo(this).token+"&page="+page;
		StringRequest stringRequest = new StringRequest(url,
		        new Response.Listener<String>() {
		            @Override
		            public void onResponse(String response) {
		                Log.d("帮助列表", response);
		                try {
							JSONObject obj = new JSONObject(response);
							int code=obj.getInt("code");
							// Code 1000 ends the session locally: the account preferences are
							// cleared and the login screen replaces this one.
							if (obj.getInt("code") == 1000) {
								SharedPreferences.Editor preferences = getSharedPreferences(
										"account", MODE_PRIVATE).edit();
								preferences.clear();
								preferences.commit();
								Intent it = new Intent(HelpActivity.this,
										PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								// setFlags overwrites every flag set so far, so the intent carries
								// only FLAG_ACTIVITY_CLEAR_TOP.
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
								finish();
								return;
							}
							if(code==1){
								// The data is parsed on any refresh, or on a load-more whose raw
								// text contains "title" anywhere. Any other load-more is treated
								// as having no further pages.
								if(response.contains("title")||isRefresh){
									 JSONArray ja = obj.getJSONArray("data");
									for(int i=0;i<ja.length();i++){
										listmsId.add(ja.getJSONObject(i).getString("id"));
										listms.add(ja.getJSONObject(i).getString("title"));
									}
									adapter.setData(listms);
									// A refresh installs the adapter and closes the pull-down
									// header. A load-more only notifies the adapter and closes the
									// footer.
									if(isRefresh){
										lv_help.setAdapter(adapter);
										lv_help.hideHeaderView();
									}else{
										adapter.notifyDataSetChanged();
										lv_help.hideFooterView();
									}
								}else{
									lv_help.hideFooterView();
									Toast.makeText(HelpActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
								}
					    }
						} catch (JSONException e) {
							// On malformed JSON the error is only printed, and the header or
							// footer stays shown.
							e.printStackTrace();
						}
		            }
		        }, new Response.ErrorListener() {
		           @Override
		           public void onErrorResponse(VolleyError error) {
		              // Network failures are only logged. The list and the refresh indicators are
		              // left as they are.
		              Log.e("TAG", error.getMessage(), error);
		           }
		        });
		mQueue.add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_help_back:
			finish();
			break;
		default:
			break;
		}
	}

}
