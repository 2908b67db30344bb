/*
 * Runs the sign-up screen, where a user registers with either a phone number plus SMS code or an
 * email address. The visibility of ll_send_code is the only record of which mode is active, and
 * the click handler, the validation in regist() and the choice of request key all read it. The
 * occupation list is loaded once in onCreate, and the label picked from it is read back from
 * tv_seleted_occupation at submit time. A single SweetAlertDialog is created as a progress dialog
 * when the register request starts and is later turned into a success or error dialog. A Handler
 * drives the resend countdown after a code is sent.
 */
package cn.calrevan.artclient.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.me.setting.LabelBean;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_mobile_num;
    private EditText et_mobile_seccode;
    private Button bt_get_regist_code;
    private Button bt_email_regist;
    private EditText et_nickname;
    private EditText et_password;
    private EditText et_password_re;
    private View btn_regist;
    private View tv_close;
    private RecyclerView rv_occupation;
    private TextView tv_seleted_occupation;
    private View rl_choose_occupation;
    private CheckBox cb_agree;
    /**
     * Container for the SMS code input; VISIBLE means phone mode and GONE means email mode, and
     * every mode check in this class tests this view.
     */
    private View ll_send_code;

    /**
     * Created by showRegistingDialog() and reused by the success and error dialogs, so those two
     * must only run after it has been created.
     */
    private SweetAlertDialog mSweetAlertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        et_mobile_num = (EditText) findViewById(R.id.et_mobile_num);
        et_mobile_seccode = (EditText) findViewById(R.id.et_mobile_seccode);
        bt_get_regist_code = (Button) findViewById(R.id.bt_get_regist_code);
        bt_email_regist = (Button)findViewById(R.id.bt_email_regist);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_re = (EditText) findViewById(R.id.et_password_re);
        tv_seleted_occupation = (TextView) findViewById(R.id.tv_seleted_occupation);
        rl_choose_occupation = findViewById(R.id.rl_choose_occupation);
        rv_occupation = (RecyclerView) findViewById(R.id.rv_occupation);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        findViewById(R.id.eku_user_agreement).setOnClickListener(this);
        btn_regist = findViewById(R.id.btn_regist);
        tv_close = findViewById(R.id.tv_close);
        ll_send_code = findViewById(R.id.ll_send_code);
        initView();
        fillData();
    }

    private void initView() {
        bt_email_regist.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        btn_regist.setOnClickListener(this);
        bt_get_regist_code.setOnClickListener(this);
        // The occupation list starts hidden and is only shown or hidden again by tapping
        // rl_choose_occupation.
        rv_occupation.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_occupation.addItemDecoration(new RecyclerViewItemDecoration(1));
        rv_occupation.setVisibility(View.GONE);
        rl_choose_occupation.setOnClickListener(this);
        et_password_re.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void fillData() {
        // Fetches the occupation labels; an adapter is attached only when the status is 0 and the
        // list is non-empty, so an empty result leaves the list with no adapter and nothing to
        // pick.
        VolleyUtil.requestGET("https://api.service.example/user/label/getOccupation", new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    LabelBean labelBean = VolleyUtil.formatJson(response, LabelBean.class);
                    if (labelBean.getStatus() == 0) {
                        List<LabelBean.MsgBean> msgBeans = labelBean.getMsg();
                        if (msgBeans != null && msgBeans.size() > 0) {
                            // The adapter is handed the selected-occupation TextView and the list
                            // itself; regist() later reads its choice from that TextView's text.
                            rv_occupation.setAdapter(new OccupationAdapter(RegistActivity.this, msgBeans, tv_seleted_occupation,rv_occupation));
                        }

                    }
                } catch (FormatJsonException fje) {
                    // A JSON parse failure is logged and the user only sees a generic message that
                    // the occupation labels could not be loaded.
                    Logs.showToast(fje.toString());
                    UIUtils.showToast(RegistActivity.this, "获得职业标签失败");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
            case R.id.tv_close:
                finish();
                break;
            case R.id.bt_email_regist:
                // Switching modes clears the input either way, so a phone number is never
                // submitted as an email or the reverse; the button text then names the other mode.
                if(ll_send_code.getVisibility() == View.GONE){//显示短信验证码,切换为手机号注册
                    ll_send_code.setVisibility(View.VISIBLE);
                    et_mobile_num.setHint("输入手机号");
                    et_mobile_num.setText("");
                    bt_email_regist.setText("用邮箱注册");
                }else{
                    ll_send_code.setVisibility(View.GONE);
                    et_mobile_num.setHint("输入邮箱");
                    et_mobile_num.setText("");
                    bt_email_regist.setText("用手机注册");
                }
                break;
            case R.id.bt_get_regist_code:
                String phone = et_mobile_num.getText().toString();
                if (StringUtils.isBlank(phone)) {
                    UIUtils.showToast(this,"请输入手机号");
                    return;
                }
               // String.matches needs the whole input to match: exactly 11 digits, starting with 1
               // and then 3 to 9, so "12…" or a 10-digit number is rejected.
               if(!phone.matches("(1[3-9]\\d)\\d{8}")){
                   UIUtils.showToast(this,"请输入正确的手机号");
                   return;
               }
                // Only the phone number is checked here; the rest of the form is checked in
                // regist().
                getRegistCode(phone);
                break;
            case R.id.rl_choose_occupation:
                if(rv_occupation.getVisibility() == View.VISIBLE){
                    rv_occupation.setVisibility(View.GONE);
                }else{
                    rv_occupation.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.btn_regist:
                regist();
                break;
        }
    }

    private void regist() {
        String username = et_mobile_num.getText().toString();
        String code = et_mobile_seccode.getText().toString();
        // In email mode the SMS code is not checked at all; only phone mode requires a non-blank
        // code.
        if(ll_send_code.getVisibility() == View.GONE)
        {
            if (StringUtils.isBlank(username)) {
                UIUtils.showToast(this,"请输入邮箱");
                return;
            }
            if(!username.matches("^[A-Za-z0-9\\u4e00-\\u9fa5._+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$")){
                UIUtils.showToast(this,"请输入正确的邮箱");
                return;
            }

        }else{
            if (StringUtils.isBlank(username)) {
                UIUtils.showToast(this,"请输入手机号");
                return;
            }
            if(!username.matches("(1[3-9]\\d)\\d{8}")){
                UIUtils.showToast(this,"请输入正确的手机号");
                return;
            }
            if (StringUtils.isBlank(code)) {
                UIUtils.showToast(this,"请输入手机验证码");
                return;
            }
        }
        String nickname = et_nickname.getText().toString();
        if (StringUtils.isBlank(nickname)) {
            UIUtils.showToast(this,"请输入个性昵称");
            return;
        }
        String pw = et_password.getText().toString();
        // isBlank runs first, so six spaces are rejected even though their length is 6; any other
        // input of 5 characters or fewer is rejected too.
        if(StringUtils.isBlank(pw) || pw.length() < 6 ){
            UIUtils.showToast(this,"请输入6位以上密码");
            return;
        }
        String pw2 = et_password_re.getText().toString();
        // The two passwords must be equal exactly, so a trailing space in only one of them fails
        // this check.
        if(!pw.equals(pw2)){
            UIUtils.showToast(this,"两次输入密码不一致");
            return;
        }
        // The occupation is taken from the label's text rather than from the adapter, so a blank
        // label means nothing has been picked.
        String occupation = tv_seleted_occupation.getText().toString();
        if(StringUtils.isBlank(occupation))
        {
            UIUtils.showToast(this,"请选择职业");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The username goes under "email" or "phone" depending on the mode; "code" is always sent
        // and is whatever the code field holds, which may be empty in email mode.
        if(ll_send_code.getVisibility() == View.GONE)
            params.put("email", username);
        else
            params.put("phone", username);
        params.put("code", code);
        params.put("password", pw);
        params.put("username", nickname);
        params.put("occupation",occupation);
        // The progress dialog must exist before the request starts, because both callbacks change
        // this same dialog instead of creating a new one.
        showRegistingDialog();
        VolleyUtil.requestGET("https://api.service.example/user/account/register", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                Logs.d(VolleyUtil.class.getSimpleName(), response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only status 0 counts as success; any other status shows the server's "msg"
                    // after the failure prefix.
                    if (jsonObject.getInt("status") == 0) {
                        showRegistSuccessDialog();
                    } else {
                        showRegistErrorDialog("注册失败:"+jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    // Any parse problem, including a missing "status" or "msg" key, ends in the
                    // generic failure dialog.
                    showRegistErrorDialog("注册失败");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                showRegistErrorDialog("注册失败");
            }
        });
        Logs.showToast("regist");
    }

    private void showRegistingDialog() {
        // Replaces any earlier dialog reference, so each submit gets a new progress dialog.
        mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("注册中");
        mSweetAlertDialog.show();

    }

    private void showRegistSuccessDialog() {
        mSweetAlertDialog.setTitleText("注册成功")
                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        // The dismiss listener closes the activity, so the timed dismiss below both hides the
        // dialog and leaves the screen.
        mSweetAlertDialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
        // Keeps the success state on screen for 1000 ms before dismissing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSweetAlertDialog.dismiss();
            }
        }, 1000);

    }

    private void showRegistErrorDialog(String msg) {
        // Turns the progress dialog into an error dialog in place; its confirm button cancels it,
        // and the user stays on the form to retry.
        mSweetAlertDialog.setTitleText(msg)
                .setConfirmText("确认")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                })
                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
    }

    private final int MESSAGE_GET_REGISTCODE_TIME = 300;
    /**
     * Seconds left in the resend countdown; it is reset to 59 when the countdown ends, so each
     * send starts from 59.
     */
    private int second = 59;

    /**
     * Each message shows the current count and then decrements it: the first shows 59 and the last
     * shows 1, then the count reaches 0, the button is re-enabled and no further message is
     * posted, which is about 59 seconds after the first tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (second > 0) {
                bt_get_regist_code.setText(second+"秒后重新发送");
                second--;
                if (second == 0) {
                    bt_get_regist_code.setText("发送验证码");
                    bt_get_regist_code.setEnabled(true);
                    second = 59;
                } else {
                    handler.sendEmptyMessageDelayed(MESSAGE_GET_REGISTCODE_TIME, 1000);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops queued countdown messages so none of them touches the button after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void getRegistCode(String phone) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        VolleyUtil.requestGET("https://api.service.example/user/account/getRegisterCode", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        UIUtils.showToast(RegistActivity.this,"验证码已发送");
                        // The countdown starts 500 ms after success, and the button stays disabled
                        // until the handler re-enables it at zero.
                        handler.sendEmptyMessageDelayed(MESSAGE_GET_REGISTCODE_TIME, 500);
                        bt_get_regist_code.setEnabled(false);
                    } else {
                        UIUtils.showToast(RegistActivity.this,jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    // Parse errors only go to the log helper; the button stays enabled and no
                    // countdown starts.
                    Logs.showToast(e.toString());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                UIUtils.showToast(RegistActivity.this,"验证码发送失败");
            }
        });
    }
}
