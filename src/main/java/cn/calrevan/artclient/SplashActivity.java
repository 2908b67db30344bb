/*
 * Shows a full-screen launch screen for about two seconds while it tries to sign the user back in,
 * then opens the next screen. onStart starts a worker thread. If the chat SDK is already
 * connected, the thread preloads groups and conversations and goes straight to MainActivity;
 * otherwise it waits a fixed delay and lets enterMainActivity choose between the guide and
 * MainActivity. login reads saved credentials from PreferenceUtils and sends either the
 * phone/email request or the third-party request. A successful reply stores userId, openid and
 * token and then calls loginEM, which records its outcome in the EM_IS_LOGINED flag. Navigation
 * never waits for these network replies.
 */
package cn.calrevan.artclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.calrevan.artclient.login.LoginActivity;
import cn.calrevan.artclient.login.LoginBean;
import cn.calrevan.artclient.login.guide.GuideActivity;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.sina.weibo.sdk.utils.MD5;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * @FileName   : SplashActivity.java
 * @Description:软件的启动界面
 */
public class SplashActivity extends Activity {
    /**
     * 睡眠时间
     */
    private final static int sleepTime = 2000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏设置，隐藏窗口所有装饰
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before any content view is set, so keep both window
        // calls at the top of onCreate, right after super.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The work runs on its own thread, so the sleep calls below block that thread and not the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // In the connected branch a chat session already exists, so groups and
                // conversations are loaded here and the guide check in enterMainActivity is
                // skipped.
                if (EMChatManager.getInstance().isConnected()) {
                    long start = System.currentTimeMillis();
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                    login();
                    // login only queues the HTTP request and returns, so costTime mostly measures
                    // the two loads. If they take 500 ms, the thread sleeps 1500 ms; if they take
                    // 2500 ms, the difference is negative and there is no sleep.
                    long costTime = System.currentTimeMillis() - start;
                    //等待sleeptime时长
                    if (sleepTime - costTime > 0) {
                        try {
                            Thread.sleep(sleepTime - costTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                } else {
                    login();
                    try {
                        // In this branch the delay is a flat 2000 ms, with no adjustment for
                        // elapsed time.
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                    }
                    enterMainActivity();
                    // enterMainActivity also calls finish itself before returning here.
                    finish();
                }
            }
        }).start();

    }

    /**
     * 自动登录
     */
    private void login() {
        // A stored type of -1 selects phone or email login; any other value is sent to the server
        // as the third-party type.
        int login_type = PreferenceUtils.getIntData("THIRD_LOGIN_TYPE");
        if (login_type == -1) {// 手机号或邮箱登录
            String username = PreferenceUtils.getStringData("USERNAME");
            String passwrod = PreferenceUtils.getStringData("PASSWORD");
            // Missing credentials end the method with no request and no message, and the caller
            // still navigates on its normal schedule.
            if (StringUtils.isBlank(username) || StringUtils.isBlank(passwrod)) {
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            // String.matches needs the whole username to fit REGEX_PHONE, so 13812345678 is sent
            // as phone, while anything else, including a 10-digit number, is sent as email.
            if (username.matches(UrlConstants.REGEX_PHONE)) {
                params.put("phone", username);
            } else {
                params.put("email", username);
            }
            params.put("password", passwrod);
            VolleyUtil.requestGET(UrlConstants.LOGIN, params, new CallBack() {

                @Override
                public void onResponse(String response) {
                    //登录处理
                    try {
                        LoginBean loginBean = VolleyUtil.formatJson(
                                response, LoginBean.class);
                        // Only status 0 is handled, and any other status is silently ignored. The
                        // ids and token are saved before the chat login starts, so they persist
                        // even if that login fails.
                        if (loginBean.getStatus() == 0) {
                            LoginBean.MsgBean msgBean = loginBean.getMsg();
                            if (msgBean != null) {
                                PreferenceUtils.setIntData("userId", msgBean.getUserId());
                                PreferenceUtils.setIntData("openid", msgBean.getOpenid());
                                PreferenceUtils.setStringData("token", msgBean.getToken());
                                // The chat account name is the userId as text, and its password is
                                // the MD5 hex digest applied twice. For example, userId 42 gives
                                // the name "42" and the password hexdigest(hexdigest("42")).
                                String userName_HX = String.valueOf(msgBean.getUserId());
                                //用于集成环信
                                loginEM(userName_HX, MD5.hexdigest(MD5.hexdigest(userName_HX)));
                            } else {
                                Logs.showToast("登录异常，msg为空");
                            }
                        }
                    } catch (FormatJsonException fje) {
                        Logs.showToast(fje.toString());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only passed to the CallBack base handling; nothing here retries
                    // or clears the stored credentials.
                    super.onErrorResponse(error);
                }

            });
        } else {/* 通过第三方登陆*/

            String uid = PreferenceUtils.getStringData("THIRD_LOGIN_UID");
            if (StringUtils.isBlank(uid)) {
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            // The saved uid is sent as id and the stored login type as type, the two parameters
            // documented for LOGIN_BY_UID.
            params.put("id", uid);
            params.put("type", login_type);
            VolleyUtil.requestGET(UrlConstants.LOGIN_BY_UID, params, new CallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        LoginBean loginBean = VolleyUtil.formatJson(
                                response, LoginBean.class);
                        if (loginBean.getStatus() == 0) {
                            LoginBean.MsgBean msgBean = loginBean.getMsg();
                            // Unlike the credential branch, a null msg here is dropped without a
                            // toast. There is no onErrorResponse override, so the base CallBack
                            // handles network errors.
                            if (msgBean != null) {
                                PreferenceUtils.setIntData("userId", msgBean.getUserId());
                                PreferenceUtils.setIntData("openid", msgBean.getOpenid());
                                PreferenceUtils.setStringData("token", msgBean.getToken());
                                Logs.d(LoginActivity.class.getSimpleName(), "token saved");
                                //用于集成环信
                                String userName_HX = String.valueOf(msgBean.getUserId());
                                loginEM(userName_HX, MD5.hexdigest(MD5.hexdigest(userName_HX)));
                            }
                        }
                    } catch (FormatJsonException fje) {
                        Logs.showToast(fje.toString());
                    }
                }
            });
        }
    }

    /**
     * 登录环信服务器
     *
     * @param userName
     * @param password
     */
    private void loginEM(final String userName, final String password) {
        Logs.d(SplashActivity.class.getSimpleName(), "userName:" + userName);
        EMChatManager.getInstance().login(userName, password, new EMCallBack() {

            @Override
            public void onSuccess() {
                // The SDK calls onSuccess off the main thread, so the loads and the flag write are
                // posted to the main thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        //加载所有的群聊
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();

                        Logs.d("main", "登录聊天服务器成功！");
                        // EM_IS_LOGINED holds the latest chat login result: true here and false in
                        // onError.
                        PreferenceUtils.setBoolean("EM_IS_LOGINED", true);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                Logs.d("main", "登录聊天服务器失败！");
                PreferenceUtils.setBoolean("EM_IS_LOGINED", false);
            }
        });
    }

    private void enterMainActivity() {
        Intent intent;
        // A false IS_USEED value sends the user to GuideActivity; only a stored true goes to
        // MainActivity.
        boolean isuesrd = PreferenceUtils.getBoolean("IS_USEED");
        if (!isuesrd) {//第一次使用App时进入新手引导
            intent = new Intent(SplashActivity.this, GuideActivity.class);
        } else {
            intent = new Intent(SplashActivity.this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
