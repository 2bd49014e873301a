/*
 * Lists the user's transactions in a pull-to-refresh list that loads one page per request.
 * onCreate and a pull-down start from page 0 and attach the adapter, while scrolling to the bottom
 * advances the page and appends to the list. Each request carries id, token, page, a timestamp and
 * a signature from Sort.GetSign. Code 1 responses become Details items, which are collected in
 * listms and handed to the adapter. Code 1000 clears the saved account and opens
 * PhoneLoginActivity.
 */
package com.cm.mine.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.cm.entity.Details;
import com.cm.mine.adapter.TransactionDetailsAdapter;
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

/**
 * 交易明细
 */
public class TransactionDetailsActivity extends DGBaseActivity<Account> implements View.OnClickListener,OnRefreshListener{
    @ViewInject(id = R.id.lv_details)
    private RefreshListView lv_details;//明细列表
    @ViewInject(id = R.id.ll_details_back, click = "onClick")
    private LinearLayout ll_details_back;//返回
    /**
     * Holds the rows shown in the list; it is emptied on pull-down and filled from listms after
     * each response.
     */
    private TransactionDetailsAdapter adapter;
    /**
     * Collects every parsed item across pages and is passed whole to adapter.setData after each
     * response.
     */
    List<Details> listms;
    /**
     * Zero-based page index sent with each request; pull-down resets it and onLoadingMore advances
     * it.
     */
    int page = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleRl.setVisibility(View.GONE);
        setContentLayout(R.layout.transaction_details_activity);
        listms = new ArrayList<>();
        adapter = new TransactionDetailsAdapter(this);
        // The activity gets both the pull-down and the load-more callbacks from the list.
        lv_details.setOnRefreshListener(this);//顶部刷新与底部加载
        // The first load counts as a refresh, so its response attaches the adapter to the list.
        GitDetailsList(true);

    }

    @Override
    public void onDownPullRefresh() {
        // Goes back to the first page and empties the adapter before requesting that page again.
        page=0;
        adapter.clearData();
        GitDetailsList(true);
    }

    @Override
    public void onLoadingMore() {
        // The page is advanced before the request is built, so the new value goes into both the
        // signed list and the URL.
        page++;//底部刷新
        GitDetailsList(false);
    }

    /**
     * isRefresh picks how the response is shown: true attaches the adapter and hides the header,
     * false notifies the adapter and hides the footer.
     */
    public void GitDetailsList(final Boolean isRefresh){
        List<String> list = new ArrayList<String>();
        list.add("id" + CommonCache.getLoginInfo(this).id);
        list.add("token" + CommonCache.getLoginInfo(this).token);
        // Each entry is a key joined directly to its value, for example "page2"; GetSign turns the
        // list into the sign parameter.
        list.add("page" + page);
        list.add("timestamp" + Sort.UrlTime());
        final String sign = Sort.GetSign(list);
        // A new Volley queue is created on every call, because this method keeps none between
        // requests.
        RequestQueue mQueue = Volley.newRequestQueue(this);
        String url = "https://www.app-server.example/App/detailsList.shtml?timestamp="+Sort.UrlTime()+"&sign="+sign+"&id="+CommonCache.getLoginInfo(this).id+"&token="+CommonCache.getLoginInfo(this).token+"&page="+page;
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("交易明细列表",response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            // Code 1000 wipes the account preferences and leaves for the login
                            // screen.
                            if (obj.getInt("code") == 1000) {
                                SharedPreferences sharedPre = TransactionDetailsActivity.this.getSharedPreferences("account", MODE_PRIVATE);//返回一个sharedpreferences对象
                                SharedPreferences.Editor editor = sharedPre.edit();//editor.用来进行数据的提交与获取。
                                editor.clear();//清除改文件中的存储的数据
                                editor.commit();
                                Intent it = new Intent(TransactionDetailsActivity.this, PhoneLoginActivity.class);
                                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(it);
                                TransactionDetailsActivity.this.finish();
                            } else if (code == 1) {
                                // On refresh the data array is parsed even when it holds no rows.
                                // On load-more, a body without "details_type" hides the footer and
                                // shows the no-more-data toast; for example, a third page with an
                                // empty data array ends here.
                                if (response.contains("details_type")||isRefresh) {
                                    JSONArray ja = obj.getJSONArray("data");
                                    // Each row needs details_type, details_time and details_num
                                    // strings; a missing key throws and skips the rest of this
                                    // update.
                                    for (int i =0;i<ja.length();i++){
                                        Details dt = new Details();
                                        JSONObject js = ja.getJSONObject(i);
                                        dt.details_type = js.getString("details_type");
                                        dt.details_time = js.getString("details_time");
                                        dt.details_num= js.getString("details_num");
                                        listms.add(dt);
                                    }
                                    adapter.setData(listms);
                                    if (isRefresh==true) {
                                        lv_details.setAdapter(adapter);
                                        lv_details.hideHeaderView();

                                    } else {
                                        adapter.notifyDataSetChanged();
                                        lv_details.hideFooterView();
                                    }
                                } else {
                                    lv_details.hideFooterView();
                                    Toast.makeText(TransactionDetailsActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, and neither hide call runs, so a header or footer that
                // is showing stays visible.
                Log.e("TAG", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest);
    }
    @Override
    public void onClick(View v) {
        // Only the back row reaches this listener, so the switch has a single case.
        switch (v.getId()){
            case R.id.ll_details_back:
                finish();
                break;
        }
    }
}
