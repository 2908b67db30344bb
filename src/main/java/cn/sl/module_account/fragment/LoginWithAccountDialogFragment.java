/*
 * Shows a full-screen username-and-password login dialog over an optional looping intro video.
 * onCreateView wires the form: the login button becomes tappable only while the password is
 * non-empty, and a tap validates the input and the agreement checkbox before requestLogin sends
 * the credentials. Results reach the host only through the CallbackListener. The video view
 * created in onCreateView is paused, resumed and stopped by the matching lifecycle callbacks.
 */
package cn.sl.module_account.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.sl.lib_base.base.BaseApplication;
import cn.sl.lib_base.http.HttpRequestHelper;
import cn.sl.lib_base.utils.NetworkStateUtil;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_component.AccountLoginBean;
import cn.sl.lib_resource.dialog.SpotDialog;
import cn.sl.module_account.R;

import com.orhanobut.logger.Logger;
import com.pili.pldroid.player.widget.PLVideoView;
import com.rxjava.rxlife.RxLife;

import java.io.File;

public class LoginWithAccountDialogFragment extends DialogFragment {
    private static final String TAG = LoginWithAccountDialogFragment.class.getSimpleName();
    /**
     * Host context from onAttach, used for drawables, toasts and the progress dialog, so those
     * calls need the fragment to be attached.
     */
    private Context mContext;
    /**
     * May stay null, in which case each login outcome is simply skipped.
     */
    private CallbackListener mCallbackListener;
    /**
     * Assigned in onCreateView; onPause, onResume and onDestroyView use it, so they assume the
     * view has been created.
     */
    private PLVideoView id_pl_video_view;

    public LoginWithAccountDialogFragment() {

    }

    public static LoginWithAccountDialogFragment newInstance() {
        return new LoginWithAccountDialogFragment();
    }

    public void setCallbackListener(CallbackListener mCallbackListener) {
        this.mCallbackListener = mCallbackListener;
    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Assigns mContext only below API 23; from API 23 up, the Context overload above sets it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mContext = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.pop_bottom_to_top_dialog_fragment_anim_style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog already exists here, so its window can be styled; the title feature has to be
        // removed before the dialog's content is set.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.fragment_module_account_login_with_account, container);

        View backIV = rootView.findViewById(R.id.backIV);
        View loginTV = rootView.findViewById(R.id.loginTV);
        EditText userNameET = rootView.findViewById(R.id.userNameET);
        EditText passwordET = rootView.findViewById(R.id.passwordET);

        View id_protocol_layout = rootView.findViewById(R.id.id_protocol_layout);
        CheckBox id_protocol_checkbox = rootView.findViewById(R.id.id_protocol_checkbox);
        View id_protocol_text1 = rootView.findViewById(R.id.id_protocol_text1);
        View id_protocol_text2 = rootView.findViewById(R.id.id_protocol_text2);

        id_pl_video_view = rootView.findViewById(R.id.id_pl_video_view);
        id_pl_video_view.setDisplayAspectRatio(2);
        id_pl_video_view.setLooping(true);
        // 播放本地视频
        String videoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/eku_login_intro.mp4";
        File videoFile = new File(videoPath);
        if (videoFile.exists()) {
            id_pl_video_view.setVideoPath(videoPath);
            id_pl_video_view.start();
        }

        // 默认不可点击
        loginTV.setClickable(false);
        backIV.setOnClickListener(v -> {
            LoginWithAccountDialogFragment.this.dismiss();
        });
        // Only the password decides clickability and background, so the username is checked again
        // on tap.
        passwordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String password = editable.toString();
                if (TextUtils.isEmpty(password)) {
                    loginTV.setClickable(false);
                    loginTV.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_login_button_bg_alpha));
                } else {
                    loginTV.setClickable(true);
                    loginTV.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_login_button_bg_normal));
                }
            }
        });
        // Makes the whole protocol row a tap target that toggles the checkbox.
        id_protocol_layout.setOnClickListener(v -> {
            id_protocol_checkbox.setChecked(!id_protocol_checkbox.isChecked());
        });
        // 用户协议和隐私政策
        id_protocol_text1.setOnClickListener(v -> {
            RouterUtil.toH5PreviewActivity("http://cdn.app.example/Agreement/service.html", "示例用户协议");
        });
        id_protocol_text2.setOnClickListener(v -> {
            RouterUtil.toH5PreviewActivity("http://cdn.app.example/Agreement/privacy.html", "隐私政策");
        });
        // Checks run in order: empty username, empty password, a mobile-network notice that does
        // not return, then the agreement checkbox. Input is trimmed here but not in the watcher,
        // so a password of three spaces enables the button yet is rejected on tap.
        loginTV.setOnClickListener(v -> {
            String userName = userNameET.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                UIUtil.showToast(mContext, "未输入用户名");
                return;
            }
            String password = passwordET.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                UIUtil.showToast(mContext, "未输入密码");
                return;
            }
            if (NetworkStateUtil.isMobile()) {
                UIUtil.showToast(mContext, "正在使用移动网络");
            }
            if (!id_protocol_checkbox.isChecked()) {
                UIUtil.showToast(mContext, getResources().getString(R.string.check_protocol_tip_text));
                return;
            }
            requestLogin(userName, password);
        });

        // setOnClickListener re-enables clicking, so restore the default disabled state here.
        loginTV.setClickable(false);

        setWindowParams();

        return rootView;
    }

    /**
     * Shows a progress dialog, sends the credentials with the push token and phone brand, and
     * reports back through mCallbackListener; the progress dialog is dismissed on both the result
     * path and the error path.
     */
    private void requestLogin(String userName, String password) {
        SpotDialog.showProgressDialog(mContext);
        // Falls back to an empty brand when the application reports none.
        String phoneBrand = "";
        if (!TextUtils.isEmpty(BaseApplication.getPhoneBrand())) {
            phoneBrand = BaseApplication.getPhoneBrand();
        }
        HttpRequestHelper.loginWithAccount(userName, password, BaseApplication.getUmengPushToken(), phoneBrand)
                .as(RxLife.asOnMain(this))
                .subscribe(response -> {
                    SpotDialog.dismissProgress();
                    // Status 0 passes the response data on; any other status goes to onLoginFailed
                    // with the server message.
                    if (response.getStatusCode() == 0) {
                        Logger.t(TAG).e("账号登录成功");
                        if (mCallbackListener != null) {
                            mCallbackListener.onLoginWithAccountSuccess(response.getResponseData());
                        }
                    } else {
                        if (mCallbackListener != null) {
                            mCallbackListener.onLoginFailed(response.getMsg());
                        }
                    }
                }, throwable -> {
                    // Request errors go to onLoginException with the throwable message, which may
                    // be null.
                    SpotDialog.dismissProgress();
                    Logger.t(TAG).e("账号密码登录onError:" + throwable.getMessage());
                    if (mCallbackListener != null) {
                        mCallbackListener.onLoginException(throwable.getMessage());
                    }
                });
    }

    /**
     * Centering, zero decor padding and match-parent sizes make the dialog fill the screen edge to
     * edge.
     */
    private void setWindowParams() {
        Window window = getDialog().getWindow();

        //设置居中
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置宽高
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume restarts the video only if it is not already playing.
        id_pl_video_view.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!id_pl_video_view.isPlaying()) {
            id_pl_video_view.start();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops playback before the view is torn down; a recreated view gets a new player in
        // onCreateView.
        id_pl_video_view.stopPlayback();
        super.onDestroyView();
    }

    /**
     * onLoginException covers request errors and onLoginFailed covers a non-zero server status.
     */
    public interface CallbackListener {
        void onLoginWithAccountSuccess(AccountLoginBean accountLoginBean);
        void onLoginException(String errorMsg);
        void onLoginFailed(String errorMsg);
    }

}
