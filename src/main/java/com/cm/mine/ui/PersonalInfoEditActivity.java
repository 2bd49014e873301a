/*
 * Lets the logged-in user change nickname, sex and avatar, then posts the changes to the server.
 * onCreate fills the fields from the cached login info and shows the current avatar. Tapping the
 * avatar row opens a bottom sheet whose buttons hand off to GellyUtil for the gallery or the
 * camera. onActivityResult receives the chosen image, shows a downscaled preview and keeps the
 * image in the file field. The submit button then sends a multipart POST built from that file and
 * the two text fields, and a success code writes the new values to the "account" preferences and
 * closes the screen.
 */
package com.cm.mine.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.Util.GellyUtil;
import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.entity.Account;
import com.cm.selfview.CircleImageView;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.common.methods.image.AsynImageLoader;
import com.zalravan.traver.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人信息
 */
public class PersonalInfoEditActivity extends DGBaseActivity<Account> implements View.OnClickListener {
    @ViewInject(id = R.id.et_personal_name)
    private EditText et_personal_name;//昵称
    @ViewInject(id = R.id.et_personal_sex)
    private EditText et_personal_sex;//性别
    @ViewInject(id = R.id.img_personal_photo)
    private CircleImageView img_personal_photo;//头像
    @ViewInject(id = R.id.ll_personal_edit_back, click = "onClick")
    private LinearLayout ll_personal_edit_back;//返回键
    @ViewInject(id = R.id.tv_personal_edit_yes, click = "onClick")
    private TextView tv_personal_edit_yes;//提交
    @ViewInject(id = R.id.ll_personal_photo_erit, click = "onClick")
    private LinearLayout ll_personal_photo_erit;//打开选取图片对话框
    private Dialog dialog;//窗口
    private Button takePhoto;//拍照上传
    private Button choosePhoto;//从相册选择
    private Button cancel;//取消
    Account ac;
    /**
     * Last decoded preview image, set by the 1005 and 1007 branches of onActivityResult.
     */
    private Bitmap bitmap;
    /**
     * Image chosen in onActivityResult and sent as headimg; it stays null until a picture is
     * picked, and then an empty headimg is sent instead.
     */
    private File file;
    /**
     * Root view of the dialog layout, inflated again on every showPhotoDialog call.
     */
    private View inflate;
    /**
     * Created in onCreate and used by onClick and onActivityResult to open the gallery or camera
     * and to resolve gallery URIs, so it has to exist before either runs.
     */
    private GellyUtil gellyUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base activity's title bar is hidden because this layout has its own back and submit
        // controls.
        titleRl.setVisibility(View.GONE);
        // The fields read on the next lines are views of this layout, so this call comes first.
        setContentLayout(R.layout.personal_info_edit_activity);
        // Reads the cached login account; its username and sex prefill the two editable fields.
        ac = CommonCache.getLoginInfo(this);
        et_personal_name.setText(ac.username);
        et_personal_sex.setText(ac.sex);
        gellyUtil = new GellyUtil(PersonalInfoEditActivity.this);
        // Loads the cached headerimg into the round image view straight away, so the current
        // avatar shows before any new one is picked.
        AsynImageLoader.getInstance().showImgImmediately(CommonCache.getLoginInfo(this).headerimg, img_personal_photo);
    }

    /**
     * Collects the id and token from the login cache, the picked image and the current text of
     * both fields into one multipart body and sends it asynchronously. The outcome arrives in the
     * callback below, and onClick catches the declared UnsupportedEncodingException.
     */
    private void PersongalEdit() throws UnsupportedEncodingException {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", CommonCache.getLoginInfo(this).id);
        params.addBodyParameter("token", CommonCache.getLoginInfo(this).token);
        // With no picture picked, headimg goes as an empty string, so the request carries the same
        // parameter names either way.
        if (file == null) {
            params.addBodyParameter("headimg", "");
        } else {
            params.addBodyParameter("headimg", file);
        }
        params.addBodyParameter("username", et_personal_name.getText().toString());
        params.addBodyParameter("sex", et_personal_sex.getText().toString());
        http.send(HttpRequest.HttpMethod.POST, "https://www.app-server.example/App/editAccountInfo.shtml", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e,String arg1) {
                Log.d("发布",arg1);
                Toast.makeText(PersonalInfoEditActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String resilt = arg0.result;
                try {
                    JSONObject obj = new JSONObject(resilt);
                    // data is read before code is checked, so a response without a data object
                    // ends in the catch even when code is 1.
                    JSONObject jo = obj.getJSONObject("data");
                    Log.d("修改",obj.getString("msg"));
                    // Only code 1 counts as success; any other code leaves the screen open with no
                    // message.
                    if (obj.getInt("code")==1){
                        Toast.makeText(PersonalInfoEditActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                        // Mirrors the saved values into the "account" preferences, taking
                        // headerimg from the response data rather than from the local file.
                        SharedPreferences sharedPre = getSharedPreferences("account", MODE_PRIVATE);//返回一个sharedpreferences对象
                        SharedPreferences.Editor editor = sharedPre.edit();//editor.用来进行数据的提交与获取。
                        editor.putString("username", et_personal_name.getText().toString());
                        editor.putString("sex", et_personal_sex.getText().toString());
                        editor.putString("headerimg", jo.getString("headerimg"));
                        // commit writes synchronously, so the values are stored before finish
                        // closes the screen.
                        editor.commit();
                        finish();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 选取图片对话框
     */
    public void showPhotoDialog() {
        // A new Dialog is built on each call and kept in the field, so the cancel button and
        // onActivityResult dismiss the latest one.
        dialog = new Dialog(PersonalInfoEditActivity.this, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflate = inflater.inflate(R.layout.dialog_layout, null);
        choosePhoto = (Button) inflate.findViewById(R.id.choosePhoto);
        takePhoto = (Button) inflate.findViewById(R.id.takePhoto);
        cancel = (Button) inflate.findViewById(R.id.btn_cancel);
        // All three buttons route to this activity's onClick, which tells them apart by view id.
        choosePhoto.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        cancel.setOnClickListener(this);
        dialog.setContentView(inflate);
// 获取窗口对象及参数对象
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
// 获取屏幕宽、高用
        WindowManager windowManager = getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With bottom gravity, y lifts the sheet 20 pixels off the bottom edge, and the width is
        // the display width minus 30; a 1080-pixel-wide display gives 1050.
        lp.y = 20;// 新位置Y坐标
        lp.width = d.getWidth() - 30; // 宽度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        // Serves both the injected views and the dialog buttons, which share this listener.
        switch (v.getId()) {
            case R.id.choosePhoto:
                gellyUtil.openGelly();
                break;
            case R.id.takePhoto:
                gellyUtil.openCamera();
                break;
            case R.id.btn_cancel:
                // dialog is only set by showPhotoDialog, and this button only exists inside that
                // dialog.
                dialog.dismiss();
                break;
            case R.id.ll_personal_edit_back:
                finish();
                break;
            case R.id.tv_personal_edit_yes:
                try {
                    // The request is asynchronous and nothing blocks a second tap, so each tap
                    // sends another request.
                    PersongalEdit();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_personal_photo_erit:
                showPhotoDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; any other result skips the whole block, including the super
        // call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Uses the returned URI's path directly as a file path and also saves that path
                // under "file" in the account preferences.
                case 1005:
                    if (data != null) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // inSampleSize 4 decodes at a quarter of the width and height, so a
                        // 4000x3000 photo previews as 1000x750 and uses about a sixteenth of the
                        // memory.
                        opts.inSampleSize = 4;
                        bitmap = BitmapFactory.decodeFile(data.getData().getPath(), opts);
                        img_personal_photo.setImageBitmap(bitmap);
                        file = new File(data.getData().getPath());
                        SharedPreferences sharedPre = getSharedPreferences("account", MODE_PRIVATE);//返回一个sharedpreferences对象
                        SharedPreferences.Editor editor = sharedPre.edit();//editor.用来进行数据的提交与获取。
                        editor.putString("file", file.toString());
                        editor.commit();
                        dialog.dismiss();
                    }
                    break;
                // Resolves the returned URI to a file path through GellyUtil, wraps it as a file
                // URI and decodes its path; unlike 1005, this branch writes nothing to
                // preferences.
                case 1007:
                    if (data != null) {
                        Uri uri1 = data.getData();
                        String AbsolutePath = gellyUtil.getPath(PersonalInfoEditActivity.this, uri1);
                        Uri mImageCaptureUri = Uri.parse("file:///" + AbsolutePath);
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inSampleSize = 4;
                        bitmap = BitmapFactory.decodeFile(mImageCaptureUri.getPath(), opts);
                        img_personal_photo.setImageBitmap(bitmap);
                        file = new File(mImageCaptureUri.getPath());
                        dialog.dismiss();
                    }
                    break;
                // Decodes the image at the fixed getPhotopath location and never reads the intent,
                // so a null data is fine on this branch.
                case 1008:
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = 4;
                    // This local bitmap shadows the field, so the field keeps its earlier value on
                    // this branch.
                    Bitmap bitmap = BitmapFactory.decodeFile(getPhotopath(), opts);
                    img_personal_photo.setImageBitmap(bitmap);
                    file = new File(getPhotopath());
                    dialog.dismiss();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the path of imageTest.jpg inside a mymy folder on external storage and returns the
     * same path on every call. mkdirs does nothing when the folder already exists, and its result
     * is not checked.
     */
    private String getPhotopath() {
        String pathUrl = Environment.getExternalStorageDirectory() + "/mymy/";
        String imageName = "imageTest.jpg";
        File file = new File(pathUrl);
        file.mkdirs();
        return pathUrl + imageName;
    }
}
