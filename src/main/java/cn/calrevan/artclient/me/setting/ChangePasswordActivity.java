/*
 * Lets the user change their password. Tapping the header confirm button opens a progress dialog
 * and checks the three input fields locally; only then is a request sent with the old and new
 * password plus the stored openid and token. The same dialog instance is reused for every outcome,
 * switching its type to error or success, so mSweetAlertDialog must be set before resetPw runs. On
 * success the new password is saved to preferences and the screen closes after a second.
 */
package cn.calrevan.artclient.me.setting;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_title;
    private View left_image;
    private EditText et_oldpass;
    private EditText et_newpass;
    private EditText et_newpassre;
    private Button right_button;
    /**
     * Created fresh on each confirm tap and shared with resetPw and its network callback, which
     * change its text and type.
     */
    private SweetAlertDialog mSweetAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        tv_title= (TextView) findViewById(R.id.tv_title);
        left_image= findViewById(R.id.left_image);
        right_button= (Button) findViewById(R.id.right_button);
        et_oldpass= (EditText) findViewById(R.id.et_oldpass);
        et_newpass= (EditText) findViewById(R.id.et_newpass);
        et_newpassre= (EditText) findViewById(R.id.et_newpassre);
        initView();
        initData();
    }


    protected void initView() {
        tv_title.setText("更改密码");
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(this);
        right_button.setVisibility(View.VISIBLE);
        right_button.setText("完成");
        right_button.setOnClickListener(this);
        et_oldpass= (EditText) findViewById(R.id.et_oldpass);
        et_newpass= (EditText) findViewById(R.id.et_newpass);
        et_newpassre= (EditText) findViewById(R.id.et_newpassre);
    }

    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.right_button:
                // Validation failures later reuse this progress dialog, so it is built and shown
                // before any check runs.
                mSweetAlertDialog=new SweetAlertDialog(this,SweetAlertDialog.PROGRESS_TYPE);
                mSweetAlertDialog.setTitleText("修改密码");
                mSweetAlertDialog.show();
                resetPw();
                break;
        }
    }

    /**
     * Checks run in order: blank current password, blank new password, then a mismatch between the
     * two new entries. The first failure rewrites the dialog and returns without sending anything.
     * StringUtils.isBlank treats whitespace-only input such as "   " as empty, but the equality
     * check compares the raw strings, so "abc" and "abc " count as different.
     */
    private void resetPw() {
        final String  oldpass = et_oldpass.getText().toString();
        String  newpass = et_newpass.getText().toString();
        String newpassre_str = et_newpassre.getText().toString();
        if (StringUtils.isBlank(oldpass)) {
            mSweetAlertDialog
                    .setTitleText("请输入当前密码")
                    .setConfirmText("输入")
                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            return;
        }
        if (StringUtils.isBlank(newpass)) {
            mSweetAlertDialog
                    .setTitleText("请输入新密码")
                    .setConfirmText("输入")
                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            return;
        }
        if (!newpass.equals(newpassre_str)) {
            mSweetAlertDialog
                    .setTitleText("两次输入新密码不一致")
                    .setConfirmText("重新输入")
                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            return;
        }



        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("oldPassword",oldpass);
        // After the equality check above, this holds the same value as newpass.
        params.put("newPassword",newpassre_str);
        params.put("openid",PreferenceUtils.getIntData("openid"));
        params.put("token",PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.app-server.example/user/set/setPassword", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int status=jsonObject.getInt("status");
                    // A status of 0 marks success; any other value shows the server's msg field as
                    // the dialog content. If the body is not JSON or lacks status or msg, the
                    // catch below shows a generic failure instead.
                    if(status==0){
                        PreferenceUtils.setStringData("PASSWORD", newpass);
                        mSweetAlertDialog.setTitleText("修改密码成功").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // The Handler posts to the looper of the thread running this callback and
                        // delays dismissal and finish by 1000 ms, so the success state stays
                        // visible.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSweetAlertDialog.dismiss();
                                finish();
                            }
                        }, 1000);
                    }else{
                        String retreason = jsonObject.getString("msg");
                        mSweetAlertDialog
                                .setTitleText("修改密码失败")
                                .setContentText(retreason)
                                .setConfirmText("确认")
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                } catch (Exception e) {
                    mSweetAlertDialog
                            .setTitleText("修改密码失败")
                            .setConfirmText("确认")
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mSweetAlertDialog
                        .setTitleText("修改密码错误")
                        .setConfirmText("确认")
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });
    }
}
