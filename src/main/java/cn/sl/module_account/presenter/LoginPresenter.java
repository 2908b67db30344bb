/*
 * Turns each login request into a network call that runs on the default schedulers, is scoped to
 * the view's lifecycle owner and forwards its result or error to the matching View callback. It
 * holds no state beyond the view, so the calls may be made in any order and each completes on its
 * own.
 */
package cn.sl.module_account.presenter;

import android.text.TextUtils;

import cn.sl.lib_base.base.BaseApplication;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.http.HttpRequestHelper;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.module_account.contract.LoginContract;

import com.rxjava.rxlife.RxLife;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter implements LoginContract.Presenter {
    private LoginContract.View mView;

    public LoginPresenter(LoginContract.View view) {
        this.mView = view;
    }

    @Override
    public void loginWithThirdParty(String loginTId, int loginType) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id", loginTId);
        paramsMap.put("type", loginType);
        // Appending an empty string turns a null token into the text null instead of a null value.
        paramsMap.put("device_token", BaseApplication.getUmengPushToken() + "");
        // The brand key is left out when the brand is empty.
        if(!TextUtils.isEmpty(BaseApplication.getPhoneBrand())){
            paramsMap.put("device_brand", BaseApplication.getPhoneBrand()  + "");
        }
        HttpRequest.createApiService().requestThirdPartyLogin(paramsMap)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(mView.getLifecycleOwner()))
                .subscribe(response -> {
                    mView.responseLoginWithThirdSuccess(response, loginTId, loginType);
                }, throwable -> {
                    mView.responseLoginWithThirdException(throwable.getLocalizedMessage());
                });
    }

    @Override
    public void requestUserInfo(int userId) {
        HttpRequestHelper.userInfo(userId)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(mView.getLifecycleOwner()))
                .subscribe(response -> {
                    mView.responseUserInfoSuccess(response);
                }, throwable -> {
                    mView.responseUserInfoException();
                });
    }


    @Override
    public void requestLoginVerifyCode(String phoneNum, int countryCode) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("phone", phoneNum);
        paramsMap.put("nc", countryCode);
        HttpRequest.createApiService().requestVerifyCode(paramsMap)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(mView.getLifecycleOwner()))
                .subscribe(response -> {
                    mView.responseLoginVerifyCodeSuccess(response);
                }, throwable -> {
                    mView.responseLoginVerifyCodeException();
                });
    }
}
