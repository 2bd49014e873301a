/*
 * Shows the user's emergency contact number, fetched from the server with the cached id and token.
 * The response decides the view: code 1 with a linkman field shows the number under a modify
 * label, and code 1 without it hides the number and shows an add label. Code 1000 clears the saved
 * account and opens PhoneLoginActivity. The button opens PhoneAddEditActivity, and the fetch runs
 * again in onResume so a changed number appears when the user comes back. One Volley queue is
 * created lazily and stopped in onDestroy.
 */
package com.cm.mine.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.common.constants.Sort;
import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.common.ui.PhoneLoginActivity;
import com.cm.entity.Account;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 紧急联系人
 */
public class PhoneAddActivity extends DGBaseActivity<Account> implements View.OnClickListener{
    @ViewInject(id = R.id.ll_home_phoneadd_back, click = "onClick")
    private LinearLayout ll_home_phoneadd_back;//返回键
    @ViewInject(id = R.id.tv_phone_add_nummber, click = "onClick")
    private TextView tv_phone_add_nummber;//电话号码
    @ViewInject(id = R.id.tv_phone_add_button, click = "onClick")
    private TextView tv_phone_add_button;//编辑按钮
    /**
     * Created on the first GetLinkMan call, reused after that and stopped in onDestroy.
     */
    private RequestQueue mQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleRl.setVisibility(View.GONE);
        setContentLayout(R.layout.phone_add_activity);
        // onResume follows onCreate and calls GetLinkMan as well, so opening the screen sends this
        // request twice.
        GetLinkMan();
    }
        /**
         * Sends a GET with id and token in the query string; Volley delivers the response on the
         * main thread, so the listener can update the views directly.
         */
        public void GetLinkMan(){
        List<String> list = new ArrayList<String>();
        list.add("id" + CommonCache.getLoginInfo(this).id);
        list.add("token" + CommonCache.getLoginInfo(this).token);
        Sort.GetSign(list);
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }
        String url = "https://www.app-server.example/App/getLinkMan.shtml?id="+CommonCache.getLoginInfo(this).id+"&token="+CommonCache.getLoginInfo(this).token;
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("获取紧急人联系电话\t",response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            // Code 1000 wipes every key in the account preferences, not only the
                            // token, and then leaves for the login screen.
                            if (obj.getInt("code") == 1000) {
                                SharedPreferences sharedPre = PhoneAddActivity.this.getSharedPreferences("account", MODE_PRIVATE);//返回一个sharedpreferences对象
                                SharedPreferences.Editor editor = sharedPre.edit();//editor.用来进行数据的提交与获取。
                                editor.clear();//清除改文件中的存储的数据
                                editor.commit();
                                Intent it = new Intent(PhoneAddActivity.this, PhoneLoginActivity.class);
                                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                 startActivity(it);
                                PhoneAddActivity.this.finish();
                            } else if (code == 1) {
                                // Searches the raw response text for "linkman"; when it is absent,
                                // the screen offers to add a contact and hides the number view.
                                if (!response.contains("linkman")) {
                                   tv_phone_add_button.setText("添加紧急联系人");
                                    tv_phone_add_nummber.setVisibility(View.GONE);
                                } else {
                                    // Reads the number from data.linkman and shows it with the
                                    // modify label.
                                    JSONObject jo = obj.getJSONObject("data");
                                    tv_phone_add_button.setText("修改紧急联系人");
                                    tv_phone_add_nummber.setText(jo.getString("linkman"));
                                    tv_phone_add_nummber.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged; the views keep whatever they showed
                // before.
                Log.e("TAG", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again on every return to the screen, which is how a number saved in
        // PhoneAddEditActivity shows up here.
        GetLinkMan();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            // The queue only exists if GetLinkMan ran; stopping it halts its dispatchers once the
            // activity is gone.
            mQueue.stop();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_home_phoneadd_back:
                finish();
                break;
            case R.id.tv_phone_add_button:
                 // No extras are passed, because the edit screen reads the login info from the
                 // cache itself.
                 Intent it = new Intent(this,PhoneAddEditActivity.class);
                startActivity(it);
                break;
        }
    }
}
