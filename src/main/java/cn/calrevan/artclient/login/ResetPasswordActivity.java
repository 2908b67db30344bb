/*
 * Runs the password reset screen, where the user enters a phone number or email, a verification
 * code and a new password twice. The get-code button accepts only a phone number, which it sends
 * to the code endpoint, and a success starts a button countdown driven by a Handler. Submitting
 * sorts the identifier into the phone or email request key, checks the passwords and sends the
 * reset request while one SweetAlertDialog shows progress. That dialog then shows success, after
 * which the screen closes, or shows an error and leaves the form as it was.
 */
package cn.calrevan.artclient.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener{

    private View tv_close;
    private EditText et_phone;
    private EditText et_sec_code;
    private Button btn_getcode;
    private EditText et_new_pass;
    private EditText et_new_pass2;
    private TextView tv_resetpw;
    /**
     * Created each time resetPassword() sends a request and updated in place by that request's
     * callbacks.
     */
    private SweetAlertDialog mSweetAlertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        tv_close = findViewById(R.id.tv_close);
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_sec_code = (EditText)findViewById(R.id.et_sec_code);
        btn_getcode = (Button)findViewById(R.id.btn_getcode);
        et_new_pass = (EditText)findViewById(R.id.et_new_pass);
        et_new_pass2 = (EditText)findViewById(R.id.et_new_pass2);
        tv_resetpw = (TextView)findViewById(R.id.tv_resetpw);
        initView();
    }

    private void initView(){
        tv_close.setOnClickListener(this);
        tv_resetpw.setOnClickListener(this);
        btn_getcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_image:
            case R.id.tv_close:
                finish();
                break;
            case R.id.btn_getcode:
                // Requesting a code accepts only a phone number, even though the same field also
                // takes an email when resetting.
                String phone = et_phone.getText().toString();
                if (StringUtils.isBlank(phone)) {
                    UIUtils.showToast(this, "手机号不能为空");
                    return;
                }
                // Matches exactly 11 digits starting with 1 followed by 3 to 9.
                if (!phone.matches("(1[3-9]\\d)\\d{8}")) {
                    UIUtils.showToast(this, "请输入正确的手机号");
                    return;
                }
                getResetCode(phone);
                break;
            case R.id.tv_resetpw:
                resetPassword();
                break;
        }
    }

    //重置密码
    private void resetPassword() {
        HashMap<String, Object> params = new HashMap<>();
        String phone_email = et_phone.getText().toString();
        if(StringUtils.isBlank(phone_email)){
            UIUtils.showToast(this, "手机号或邮箱不能为空");
            return;
        }
        // The phone pattern is tried first, and text matching neither pattern stops here with a
        // message, so params always gets exactly one of "phone" or "email".
        if (phone_email.matches("(1[3-9]\\d)\\d{8}"))
            params.put("phone", phone_email);
        else if (phone_email.matches("^[A-Za-z0-9\\u4e00-\\u9fa5._+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$"))
            params.put("email", phone_email);
        else{
            UIUtils.showToast(this, "请输入正确的手机号或邮箱");
            return;
        }
        // The code is sent as entered, without a blank check.
        String code = et_sec_code.getText().toString();
        String newpw = et_new_pass.getText().toString();
        // The only rule on the new password is that it is not blank; there is no minimum length
        // here.
        if(StringUtils.isBlank(newpw)){
            UIUtils.showToast(this, "密码不能为空");
            return;
        }
        String newpw2 = et_new_pass2.getText().toString();
        if(!newpw2.equals(newpw)){
            UIUtils.showToast(this,"两次密码不一致");
            return;
        }
        params.put("password", newpw2);
        params.put("code", code);
        // The dialog is shown only after all checks pass, so a failed check never leaves a
        // progress dialog open.
        mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("重置密码");
        mSweetAlertDialog.show();
        VolleyUtil.requestGET("https://api.service.example/user/account/resetPassword", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 0) {
                        mSweetAlertDialog.setTitleText("重置密码成功")
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // Shows success for 1000 ms, then dismisses the dialog and closes the
                        // screen in the same runnable.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSweetAlertDialog.dismiss();
                                finish();
                            }
                        }, 1000);
                    } else {
                        // A non-zero status shows the server's "msg" as the dialog body.
                        mSweetAlertDialog.setTitleText("重置密码失败")
                                .setContentText(jsonObject.getString("msg"))
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                } catch (Exception e) {
                    // Reached on any JSON problem, such as a body that is not JSON or a missing
                    // key, and shows a hint to check the network connection.
                    mSweetAlertDialog.setTitleText("重置密码错误")
                            .setContentText("请检查网络连接后重试")
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSweetAlertDialog.setTitleText("重置密码失败")
                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        });
    }



    private final int MESSAGE_GET_REGISTCODE_TIME = 300;
    private int second = 59;

    /**
     * Same countdown as sign-up: it shows 59 down to 1, one step every 1000 ms, then re-enables
     * the button with the retry text and resets the count to 59.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (second > 0) {
                btn_getcode.setText(second + "秒后重新获取");
                second--;
                if (second == 0) {
                    btn_getcode.setText("(点击重新获取)");
                    btn_getcode.setEnabled(true);
                    second = 59;
                } else {
                    handler.sendEmptyMessageDelayed(MESSAGE_GET_REGISTCODE_TIME, 1000);
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        // Cancels pending countdown ticks so they cannot reach the button after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //获取重置密码验证码
    private void getResetCode(String phone) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        VolleyUtil.requestGET("https://api.service.example/user/account/getCode", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        UIUtils.showToast(ResetPasswordActivity.this, "验证码已发送");
                        // The first tick comes 500 ms after the server confirms the send, and the
                        // button stays disabled until the countdown finishes.
                        handler.sendEmptyMessageDelayed(MESSAGE_GET_REGISTCODE_TIME, 500);
                        btn_getcode.setEnabled(false);
                    } else {
                        UIUtils.showToast(ResetPasswordActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    Logs.showToast(e.toString());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                UIUtils.showToast(ResetPasswordActivity.this, "验证码发送失败");
            }
        });
    }
}
