/*
 * Signs a user in, either with a username and password or through a third-party account authorized
 * with UMShareAPI, and then logs the same user into the Easemob chat server. Both paths call a
 * server endpoint, store userId, openid and token with PreferenceUtils, and then start two
 * independent steps: loginEM, whose success turns the progress dialog into a success dialog and
 * closes the activity, and fillUserData, which caches the user's avatar URL and name.
 * mloginingDialog is the single dialog every outcome is shown on, so showLoginingDialog must
 * create it before any success or error update. The third-party listeners store a name and icon
 * URL in fields that loginByUid then sends to the server.
 */
package cn.calrevan.artclient.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.me.setting.UserInfoBean;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.sina.weibo.sdk.utils.MD5;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private EditText et_username;
    private EditText et_password;
    private Button bt_regist;
    private Button bt_login;
    private UMShareAPI mShareAPI;
    private int mType;
    /**
     * Progress dialog created once per login attempt. The error and success helpers reuse it by
     * switching its alert type instead of opening new dialogs, so it stays null until
     * showLoginingDialog first runs.
     */
    private SweetAlertDialog mloginingDialog;
    /**
     * Avatar URL and name from the most recent third-party authorization, whichever platform
     * supplied them; loginByUid sends them as face and name.
     */
    private String mWeinxinIconUrl;
    private String mWeinxinName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every clickable control routes to this activity's onClick, which dispatches on the view
        // id.
        try {
            setContentView(R.layout.activity_login);
            et_username = (EditText) findViewById(R.id.et_username);
            et_password = (EditText) findViewById(R.id.et_password);
            findViewById(R.id.bt_goback).setOnClickListener(this);
            findViewById(R.id.bt_login).setOnClickListener(this);
            findViewById(R.id.bt_regist).setOnClickListener(this);
            findViewById(R.id.iv_qq_login).setOnClickListener(this);
            findViewById(R.id.iv_weixin_login).setOnClickListener(this);
            findViewById(R.id.tv_lostpassword).setOnClickListener(this);
            findViewById(R.id.tv_close).setOnClickListener(this);

        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login://登录
                login();
                break;
            case R.id.bt_regist://普通注册
                regist();
                break;
            case R.id.bt_goback:
                finish();
                break;
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_lostpassword://忘记密码
                forgetPassWord();
                break;
            case R.id.iv_weixin_login://微信登录
                loginByWeixin();
                break;
            case R.id.iv_qq_login://qq登录
                loginByQQ();
                break;

            default:
                break;
        }
    }

    private void loginByWeixin() {
        // WEIXIN account info is delivered to umWeixinAuthListener. This relies on
        // onActivityResult forwarding results to UMShareAPI.
        mShareAPI = UMShareAPI.get(this);
        mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umWeixinAuthListener);
    }

    private UMAuthListener umWeixinAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            try {
                // A blank uid means no usable account id came back, so no server login is
                // attempted. Otherwise the icon and name are stored before loginByUid reads them,
                // and this platform is sent as type 3.
                String uid = data.get("uid");
                if (StringUtils.isBlank(uid)) {
                    UIUtils.showToast(LoginActivity.this, "授权登录失败，请使用其他登录方式");
                } else {
                    mWeinxinIconUrl = data.get("iconurl");
                    mWeinxinName = data.get("name");
                    loginByUid(uid, 3);
                    Toast.makeText(getApplicationContext(), "登录授权成功", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any exception while reading the result, including a null data map, ends in the
                // same failure toast.
                UIUtils.showToast(LoginActivity.this, "授权登录失败，请使用其他登录方式");
            }

        }


        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {

            // Whether the WEIXIN app is installed decides between a not-installed toast and the
            // generic failure toast.
            boolean isInstall = UMShareAPI.get(LoginActivity.this).isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN);
            if (!isInstall) {

                UIUtils.showToast(LoginActivity.this, "未安装微信");
            } else {
                UIUtils.showToast(LoginActivity.this, "授权登录失败，请使用其他登录方式");
            }

        }

        // Cancelling the authorization does nothing, and the user stays on the login screen.
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    private void login() {
        final String username = et_username.getText().toString();
        final String passwrod = et_password.getText().toString();
        // If either field is blank, a warning dialog is shown and no request is sent.
        if (!StringUtils.isBlank(username) && !StringUtils.isBlank(passwrod)) {
            HashMap<String, Object> params = new HashMap<>();
            Pattern p = Pattern.compile("(1[3-9]\\d)\\d{8}");
            boolean isPhone = p.matcher(username).matches();
            if (isPhone) {
                params.put("phone", username);
            } else {
                params.put("email", username);
            }
            params.put("password", passwrod);

            // The dialog is shown before the request so that every callback below has
            // mloginingDialog to update.
            showLoginingDialog();
            VolleyUtil.requestGET("https://api.host.example/user/account/login", params, new CallBack() {
                @Override
                public void onResponse(String response) {

                    try {
                        LoginBean loginBean = VolleyUtil.formatJson(response, LoginBean.class);
                        int status = loginBean.getStatus();
                        // Status 0 means success. Any other status shows a generic failure on the
                        // same dialog.
                        if (status == 0) {


                            LoginBean.MsgBean msgBean = loginBean.getMsg();
                            if (msgBean != null) {
                                // userId must be saved before fillUserData runs, because that
                                // method reads it back from preferences. THIRD_LOGIN_TYPE -1 marks
                                // a password login, unlike the 2 or 3 that loginByUid stores.
                                PreferenceUtils.setIntData("userId", msgBean.getUserId());
                                PreferenceUtils.setIntData("openid", msgBean.getOpenid());
                                PreferenceUtils.setStringData("token", msgBean.getToken());
                                PreferenceUtils.setStringData("USERNAME",username);
                                PreferenceUtils.setStringData("PASSWORD",passwrod);
                                PreferenceUtils.setIntData("THIRD_LOGIN_TYPE", -1);//-1无第三方登录
                                Logs.d(LoginActivity.class.getSimpleName(), "token saved");
                                // The chat account name is the userId as a decimal string, and its
                                // password is the MD5 hex digest applied twice. For example,
                                // userId 42 logs in as "42" with hexdigest(hexdigest("42")).
                                String userName_HX = String.valueOf(msgBean.getUserId());
                                loginEM(userName_HX, MD5.hexdigest(MD5.hexdigest(userName_HX)));
                                // fillUserData runs alongside the chat login. The success dialog
                                // waits only for loginEM, not for this profile fetch.
                                fillUserData();

                            } else {
                                Logs.showToast("登录异常，msg为空");
                                showLoginErrorDialog("登录异常");

                            }
                        } else {
                            showLoginErrorDialog("登录失败");
                        }
                    } catch (FormatJsonException fje) {
                        // When the body cannot be mapped onto LoginBean, the raw JSON is read for
                        // a string msg so the server's own text can be shown. If that also fails,
                        // a plain failure message is shown.
                        Logs.showToast(fje.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.getString("msg");
                            showLoginErrorDialog("登录失败：" + msg);
                        } catch (Exception e) {
                            Logs.showToast(e.toString());
                            showLoginErrorDialog("登录失败");
                        }

                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // Network or HTTP failures reuse the open progress dialog as an error dialog.
                    showLoginErrorDialog("登录失败,请检查网络重试");
                }
            });
        } else {
            showLoginWarningDialog();
        }


    }

    //fillData
    public void fillUserData() {
        // Fetches the profile of the userId currently stored in preferences, then caches the first
        // entry's face URL as logoUrl and its username as name. A null or empty msg list stores
        // nothing. Only a JSON mapping failure is caught here, and onErrorResponse is not
        // overridden, so network failures are left to CallBack's own handling.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", PreferenceUtils.getIntData("userId"));
        VolleyUtil.requestGET("https://api.host.example/user/space/getUserInfo", params, new CallBack() {
            @Override
            public void onResponse(String response) {

                try {
                    UserInfoBean userInfoBean = VolleyUtil.formatJson(response, UserInfoBean.class);
                    int status = userInfoBean.getStatus();
                    if (status == 0) {
                        List<UserInfoBean.MsgBean> msgBeens = userInfoBean.getMsg();
                        if (msgBeens != null && msgBeens.size() > 0) {
                            UserInfoBean.MsgBean msgBean = msgBeens.get(0);
                            PreferenceUtils.setStringData("logoUrl", msgBean.getFace());
                            PreferenceUtils.setStringData("name", msgBean.getUsername());

                        }

                    } else {
                        Logs.showToast("获得用户信息失败");
                    }

                } catch (FormatJsonException fje) {
                    Logs.showToast(fje.toString());
                }
            }
        });

    }

    private void loginEM(String userName, String password) {
        // Logs into the chat server with the given credentials. On success, groups and
        // conversations are loaded, EM_IS_LOGINED is set to true and the success dialog is shown.
        // On error, the flag is set to false and the error dialog is shown.
        Logs.d(LoginActivity.class.getSimpleName(), "userName:" + userName);
        EMChatManager.getInstance().login(userName, password, new EMCallBack() {//回调
            @Override
            public void onSuccess() {

                // Dialog changes are posted with runOnUiThread so they run on the UI thread,
                // whatever thread the callback arrives on.
                runOnUiThread(new Runnable() {
                    public void run() {
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        Logs.d("main", "登录聊天服务器成功！");
                        PreferenceUtils.setBoolean("EM_IS_LOGINED", true);
                        showLoginSuccessDialog();
                    }
                });

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                Logs.d("main", "登录聊天服务器失败！");
                // The flag is cleared at once, while the dialog update is posted to the UI thread.
                PreferenceUtils.setBoolean("EM_IS_LOGINED", false);
                runOnUiThread(new Runnable() {
                    public void run() {
                        showLoginErrorDialog("登录聊天服务器失败");

                    }
                });
            }
        });
    }

    private void registEM(String userName, String password) {

    }

    private void showLoginSuccessDialog() {
        // Switches the progress dialog to the success type and dismisses it after 1000 ms. Its
        // dismiss listener then finishes the activity, so a successful login closes this screen
        // about one second after the chat login succeeds.
        try {
            mloginingDialog.setTitleText("登录成功").setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            mloginingDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            // The Handler is created on the thread that calls this method. loginEM calls it inside
            // runOnUiThread, so the delayed dismiss also runs on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mloginingDialog.dismiss();
                }
            }, 1000);
        } catch (Exception e1) {
        }
    }

    private void showLoginingDialog() {

        // Each call replaces the field with a new dialog, so later updates target the latest
        // attempt.
        mloginingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("登录中");
        mloginingDialog.show();
    }

    private void showLoginWarningDialog() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("用户名或密码不能为空").setConfirmText("重新输入").show();
    }

    private void showLoginErrorDialog(String msg) {
        // Requires mloginingDialog to exist already. It turns that same dialog into an error
        // dialog with a confirm button rather than opening a second one.
        mloginingDialog.setTitleText(msg).setConfirmText("确认").changeAlertType(SweetAlertDialog.ERROR_TYPE);

    }

    private void regist() {
        Intent intent = new Intent(this, RegistActivity.class);
        startActivity(intent);
    }

    private void forgetPassWord() {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        startActivity(intent);
    }

    private void loginByWeibo() {
        mShareAPI = UMShareAPI.get(this);
        SHARE_MEDIA platform = SHARE_MEDIA.SINA;
        mType = 1;
        mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
    }

    private void loginByQQ() {
        mShareAPI = UMShareAPI.get(this);
        // QQ account info is delivered to umAuthListener.
        mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, umAuthListener);
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A blank uid stops the flow with a toast and no server call.
            String uid = data.get("uid");
            if (StringUtils.isBlank(uid)) {
                UIUtils.showToast(LoginActivity.this, "授权登录失败，请使用其他登录方式");
                return;
            }
            // The name falls back from name to nickname and then to an empty string, and a blank
            // icon URL becomes an empty string, so loginByUid never sends null from this path.
            // This listener always passes type 2, whichever platform triggered it.
            mWeinxinName = data.get("name");
            mWeinxinIconUrl = data.get("iconurl");
            if (StringUtils.isBlank(mWeinxinName)) {
                mWeinxinName = data.get("nickname");
                if (StringUtils.isBlank(mWeinxinName)) {
                    mWeinxinName = "";
                }
            }
            if (StringUtils.isBlank(mWeinxinIconUrl)) {
                mWeinxinIconUrl = "";
            }
            loginByUid(uid, 2);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            Toast.makeText(getApplicationContext(), "登录授权失败", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs these results to complete a third-party authorization and to call the
        // listeners above.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void loginByUid(final String uid, final int type) {
        // Signs in with a third-party uid by sending the uid, platform type, name and face to the
        // server. On status 0, it stores the same session values as login() plus THIRD_LOGIN_UID
        // and THIRD_LOGIN_TYPE, then starts loginEM and fillUserData in the same order as the
        // password path.
        Logs.d("loginaaa", "uid:" + uid + "type:" + type);
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", uid);
        params.put("type", type);
        params.put("name", mWeinxinName);
        params.put("face", mWeinxinIconUrl);
        VolleyUtil.requestGET("https://api.host.example/user/third/AppThirdLogin", params, new CallBack() {
            @Override
            public void onResponse(final String response) {
                // The progress dialog is created only when the response arrives, so it exists
                // before any of the error or success updates below.
                showLoginingDialog();
                try {
                    LoginBean loginBean = VolleyUtil.formatJson(response, LoginBean.class);
                    int status = loginBean.getStatus();
                    if (status == 0) {


                        final LoginBean.MsgBean msgBean = loginBean.getMsg();
                        if (msgBean != null) {
                            PreferenceUtils.setIntData("userId", msgBean.getUserId());
                            PreferenceUtils.setIntData("openid", msgBean.getOpenid());
                            PreferenceUtils.setStringData("token", msgBean.getToken());
                            // The uid and type stored here mark a third-party session. The
                            // password path instead stores -1 as the type.
                            PreferenceUtils.setStringData("THIRD_LOGIN_UID", uid);
                            PreferenceUtils.setIntData("THIRD_LOGIN_TYPE", type);
                            Logs.d(LoginActivity.class.getSimpleName(), "token saved");
                            String userName_HX = String.valueOf(msgBean.getUserId());
                            loginEM(userName_HX, MD5.hexdigest(MD5.hexdigest(userName_HX)));
                            fillUserData();

                        } else {
                            Logs.showToast("登录异常，msg为空");
                            showLoginErrorDialog("登录异常");

                        }
                    } else {
                        showLoginErrorDialog("登录失败");
                    }
                } catch (FormatJsonException fje) {
                    // Uses the same fallback as login(): it reads a string msg from the raw JSON
                    // and falls back to a plain failure if that cannot be read.
                    Logs.showToast(fje.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String msg = jsonObject.getString("msg");
                        showLoginErrorDialog("登录失败：" + msg);
                    } catch (Exception e) {
                        Logs.showToast(e.toString());
                        showLoginErrorDialog("登录失败");
                    }

                }
            }


        });
    }
}
