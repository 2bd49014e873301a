/*
 * Lets the user request a cash withdrawal up to a limit passed in by the caller, paid to the first
 * bank card on file. onCreate shows the limit, prefills the amount with it and loads the card
 * list; onResume loads the list again, so a card added or changed on another screen shows up. The
 * card button's label doubles as state: the add-card prompt means no card was found, and onClick
 * uses that text to choose between adding a card and submitting. Drawal sends the amount and
 * card_id, and both network calls log the user out on code 1000.
 */
package com.cm.mine.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class WithDrawalActivity extends DGBaseActivity<Account> implements View.OnClickListener {
    @ViewInject(click = "onClick",id = R.id.ll_with_drawal_back)
    private LinearLayout ll_with_drawal_back;
    @ViewInject(id = R.id.tv_max_number)
    private TextView tv_max_number;
    @ViewInject(click = "onClick",id = R.id.tv_with_drawal)
    private TextView tv_with_drawal;
    @ViewInject(click = "onClick",id = R.id.tv_drawal_addcard)
    private TextView tv_drawal_addcard;
    @ViewInject(id = R.id.et_drawal_num)
    private EditText et_drawal_num;
    /**
     * Limit text from the Intent, such as "120元". The amount field gets it without the 元 unit.
     */
    String max ;
    /**
     * Id of the first card returned by cardList. It stays null until a card list containing
     * card_type arrives.
     */
    String card_id;
    String card_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleRl.setVisibility(View.GONE);
        setContentLayout(R.layout.with_drawal_activity);
        // The "max" extra must be set, because replace is called on it two lines below.
        max = getIntent().getStringExtra("max");
        tv_max_number.setText("本次最高可提现"+max);
        // Strips the unit, so "120元" prefills the field with "120".
        et_drawal_num.setText(max.replace("元", ""));
        cardList();

    }
    //提现
    public void  Drawal() {
        // The signed list and the query hold the same fields, and one timestamp value is used for
        // both so that the sign matches what is sent.
        List<String> list = new ArrayList<>();
        list.add("id" + CommonCache.getLoginInfo(this).id);
        list.add("token" + CommonCache.getLoginInfo(this).token);
        list.add("drawal_num"+ et_drawal_num.getText().toString());
        list.add("card_id"+ card_id);
        String timestamp = Sort.UrlTime();
        list.add("timestamp" + timestamp);
        String sign = Sort.GetSign(list);
        com.android.volley.RequestQueue mQueue = Volley
                .newRequestQueue(this);
        // Every parameter in the signed list also appears in the query, along with the sign
        // itself.
        String requestUrl = "https://www.transit-app.example/App/drawal.shtml?timestamp="+ timestamp+"&sign="+ sign+"&id="+  CommonCache.getLoginInfo(this).id+"&token="+  CommonCache.getLoginInfo(this).token+"&drawal_num="+ et_drawal_num.getText().toString()+"&card_id="+ card_id;
        StringRequest stringRequest = new StringRequest(requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("提现", response);
                        JSONObject obj;
                        try {
                            obj = new JSONObject(response);
                            int code =obj.getInt("code");
                            // Code 1000 means the login has lapsed, so the saved account is
                            // cleared and the login screen is opened.
                            if(obj.getInt("code")==1000){
                                SharedPreferences.Editor editor = getSharedPreferences("account",
                                        MODE_PRIVATE).edit();
                                editor.clear();
                                editor.commit();
                                Intent it =new Intent(WithDrawalActivity.this, PhoneLoginActivity.class);
                                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(it);
                                finish();
                            }
                            else  if(code==1) {
                                // On code 1 the request is accepted and the screen closes. Any
                                // other code shows the server's msg and keeps the screen open for
                                // another try.
                                Toast.makeText(WithDrawalActivity.this, "申请提现成功，请等待打款",Toast.LENGTH_SHORT).show();
                             finish();

                            }
                            else {
                                Toast.makeText(WithDrawalActivity.this, obj.getString("msg"),Toast.LENGTH_SHORT).show();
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
    //银行卡列表
    public void  cardList() {
        List<String> list = new ArrayList<>();
        list.add("id" + CommonCache.getLoginInfo(WithDrawalActivity.this).id);
        list.add("token" + CommonCache.getLoginInfo(WithDrawalActivity.this).token);
        Sort.GetSign(list);
        com.android.volley.RequestQueue mQueue = Volley
                .newRequestQueue(WithDrawalActivity.this);
        // Fetches the bank cards. It is called from both onCreate and onResume, so it runs each
        // time this screen comes back to the front.
        String requestUrl = "https://www.transit-app.example/App/cardList.shtml?id="+  CommonCache.getLoginInfo(WithDrawalActivity.this).id+"&token="+  CommonCache.getLoginInfo(WithDrawalActivity.this).token;
        StringRequest stringRequest = new StringRequest(requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("银行卡列表", response);
                        JSONObject obj;
                        try {
                            obj = new JSONObject(response);
                            int code =obj.getInt("code");
                            if(obj.getInt("code")==1000){
                                SharedPreferences.Editor editor = getSharedPreferences("account",
                                        MODE_PRIVATE).edit();
                                editor.clear();
                                editor.commit();
                                Intent it =new Intent(WithDrawalActivity.this, PhoneLoginActivity.class);
                                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(it);
                                finish();
                            }
                            else  if(code==1) {
                                // getJSONArray throws if data is missing or is not an array, and
                                // the outer catch then logs it.
                                JSONArray js =obj.getJSONArray("data");
                                // The check is on the raw text, so any card object in data selects
                                // the first card. With no card, the label resets to the add-card
                                // prompt.
                                if (response.contains("card_type")) {
                                    try {
                                        // The String(byte[], String) constructor declares
                                        // UnsupportedEncodingException, hence the inner catch. The
                                        // card type becomes the button label.
                                        String type = new String(js.getJSONObject(0).getString("card_type").getBytes("UTF-8"), "UTF-8");
                                        tv_drawal_addcard.setText(type);
                                        // card_id is set only here, so Drawal always sends the
                                        // first card in the list.
                                        card_id= js.getJSONObject(0).getString("id");
                                        tv_drawal_addcard.setTextColor(getResources().getColor(R.color.c_333333));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                }else{
                                    // onClick tests for this exact text, so a change here must be
                                    // matched there.
                                    tv_drawal_addcard.setText("+添加银行卡");
                                    tv_drawal_addcard.setTextColor(getResources().getColor(R.color.gray_activity_time));
                                }
                            }                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, so the label keeps its previous text and card_id keeps
                // its previous value.
                Log.e("TAG", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest);

    }
    @Override
    protected void onResume() {
        // Refreshes the card label and card_id when the user returns from adding or choosing a
        // card.
        super.onResume();
        cardList();    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_with_drawal_back://返回
                finish();
                break;
            case R.id.tv_with_drawal://确认提现
                // If the label still shows the prompt, no card has loaded, so the withdrawal
                // request is not sent.
                if(tv_drawal_addcard.getText().toString().equals("+添加银行卡")){
                    Toast.makeText(this,"请添加银行卡",Toast.LENGTH_SHORT).show();
                }else{
                    Drawal();
                }

                break;
            case R.id.tv_drawal_addcard://添加银行卡
                    // With no card, the button opens the add-card screen; otherwise it opens the
                    // card list. onResume picks up any change when the user returns.
                    if (tv_drawal_addcard.getText().equals("+添加银行卡")) {
                        Intent it = new Intent(this, CardAddActivity.class);
                        startActivity(it);
                    }
                    else{
                        Intent it = new Intent(this, CardListActivity.class);
                        startActivity(it);
                    }


                break;
        }
    }
}
