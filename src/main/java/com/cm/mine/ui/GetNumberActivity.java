/*
 * Second step of setting the wallet password: the new password arrives as the "pwd" intent extra,
 * the screen shows the cached phone number, and a SecurityCodeView collects the verification code.
 * Its completion callback stores the code in phoneCode, and the confirm view sends id, token,
 * password and code as one GET request. On code 1 it shows a toast and returns to
 * MineWalletActivity; other codes and errors are only logged. Views are found with findViewById
 * because this screen extends AppCompatActivity rather than the shared base activity.
 */
package com.cm.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.selfview.SecurityCodeView;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import org.json.JSONException;
import org.json.JSONObject;

//输入验证码
public class GetNumberActivity extends AppCompatActivity implements SecurityCodeView.InputCompleteListener {

    private SecurityCodeView code;
    private TextView tv_code, tv_code_confirm, tv_time;
    /**
     * phoneCode stays null until the code view reports a full input; pwd is null if the starting
     * intent has no "pwd" extra.
     */
    String phoneCode, pwd;

    // 返回
    private LinearLayout ll_code_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dg_get_code_activity);

        ll_code_back = (LinearLayout) findViewById(R.id.ll_code_back);
        tv_code = (TextView) findViewById(R.id.verification_code);
        tv_code_confirm = (TextView) findViewById(R.id.tv_code_confirm);
        tv_time = (TextView) findViewById(R.id.tv_time_repeat);
        code = (SecurityCodeView) findViewById(R.id.code);
        pwd = getIntent().getStringExtra("pwd");
        // Shows the phone number from the login cache, so the user can see where the code was
        // sent.
        tv_code.setText(CommonCache.getLoginInfo(this).telphone);

        // Registers this activity as the code view's listener, so inputComplete and deleteContent
        // below receive its events.
        setListener();
        ll_code_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_code_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingPwd();
            }

        });

    }

    private void setListener() {
        code.setInputCompleteListener(this);
    }

    @Override
    public void deleteContent(boolean isDelete) {

    }

    @Override
    public void inputComplete() {
        // Runs only once all boxes are filled, which is why phoneCode reflects a complete code.
        phoneCode = code.getEditContent();
    }

    //设置钱包密码
    public void settingPwd() {
        RequestQueue mQueue = Volley.newRequestQueue(this);
        // Neither pwd nor phoneCode is URL-encoded; if confirm is tapped before any complete
        // input, string concatenation sends the text "null" as phoneCode.
        String url = "https://www.app-server.example/App/settingPassword.shtml?id=" + CommonCache.getLoginInfo(this).id + "&token=" + CommonCache.getLoginInfo(this).token + "&passWord=" + pwd + "&phoneCode=" + phoneCode;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("验证码", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    // Only code 1 gets a visible result; any other code leaves the user on this
                    // screen with no message.
                    if (code == 1) {
                        Toast.makeText(GetNumberActivity.this, "密码设置成功", Toast.LENGTH_SHORT).show();
                        // CLEAR_TOP closes the activities above an existing wallet instance in the
                        // task, so the password screens are not left on the back stack.
                        Intent it = new Intent(GetNumberActivity.this, MineWalletActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        it.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        startActivity(it);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are logged only; the screen stays open and the user may tap
                // confirm again.
                Log.e("TAG", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest);

    }
}
