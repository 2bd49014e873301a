/*
 * Lets the user type an emergency contact number and saves it with a GET that carries the cached
 * id and token plus the URL-encoded number. Code 1 shows a success toast and closes the screen,
 * and PhoneAddActivity, which starts this one, fetches again in its onResume. Code 1000 clears the
 * saved account and opens PhoneLoginActivity. The Volley queue is made on the first save and
 * stopped in onDestroy.
 */
package com.cm.mine.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑紧急联系人
 */
public class PhoneAddEditActivity extends DGBaseActivity<Account> implements View.OnClickListener{
    @ViewInject(id = R.id.ll_home_phoneadd_edit_back, click = "onClick")
    private LinearLayout ll_home_phoneadd_edit_back;//返回键

    @ViewInject(id = R.id.tv_add_edit_add, click = "onClick")
    private TextView tv_add_edit_add;//添加按钮

    @ViewInject(id = R.id.et_add_edit_phone, click = "onClick")
    private EditText et_add_edit_phone;//联系电话输入框
    /**
     * Created lazily by EditLinkMan and reused if the user saves more than once.
     */
    private RequestQueue mQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the base title bar; the layout brings its own back row and add button.
        titleRl.setVisibility(View.GONE);
        setContentLayout(R.layout.phone_add_edit_activity);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue only exists if a save was attempted, hence the null check before stopping it.
        if (mQueue != null) {
            mQueue.stop();
        }
    }
    /**
     * Sends the field text as typed, so an empty field goes as an empty linkman value and the
     * server's code decides the outcome.
     */
    public void EditLinkMan(){
        List<String> list = new ArrayList<String>();
        list.add("id" + CommonCache.getLoginInfo(this).id);
        list.add("token" + CommonCache.getLoginInfo(this).token);
        list.add("linkman" + et_add_edit_phone.getText().toString());
        Sort.GetSign(list);
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }
        // Uri.encode makes the typed number query-safe, so "+86 123" is sent as "%2B86%20123".
        String url = "https://www.app-server.example/App/deitLinkMan.shtml?id="+CommonCache.getLoginInfo(this).id+"&token="+CommonCache.getLoginInfo(this).token+"&linkman="+Uri.encode(et_add_edit_phone.getText().toString());
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("修改紧急人联系电话\t",response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            // Code 1000 wipes the whole account preferences file and leaves for
                            // the login screen.
                            if (obj.getInt("code") == 1000) {
                                SharedPreferences sharedPre = PhoneAddEditActivity.this.getSharedPreferences("account", MODE_PRIVATE);//返回一个sharedpreferences对象
                                SharedPreferences.Editor editor = sharedPre.edit();//editor.用来进行数据的提交与获取。
                                editor.clear();//清除改文件中的存储的数据
                                editor.commit();
                                Intent it = new Intent(PhoneAddEditActivity.this, PhoneLoginActivity.class);
                                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(it);
                                PhoneAddEditActivity.this.finish();
                            } else if (code == 1) {
                                  // On success the screen closes; the contact screen then shows
                                  // the new number through its own refetch.
                                  Toast.makeText(PhoneAddEditActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, so the screen stays open with the typed number for
                // another try.
                Log.e("TAG", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_home_phoneadd_edit_back:
                finish();
                break;
            case R.id.tv_add_edit_add:
                EditLinkMan();
                break;
        }
    }
}
