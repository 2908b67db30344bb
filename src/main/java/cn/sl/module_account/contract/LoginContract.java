/*
 * Pairs a login screen with its presenter: each Presenter request has a success and an exception
 * callback on View, and View supplies the lifecycle owner that scopes the presenter's network
 * calls.
 */
package cn.sl.module_account.contract;

import android.arch.lifecycle.LifecycleOwner;

import cn.sl.lib_base.http.NewHttpResult;
import cn.sl.lib_component.AccountLoginBean;
import cn.sl.lib_component.UserInfoBean;

public interface LoginContract {
    interface View {
        /**
         * Gets back the id and type that were passed to loginWithThirdParty, together with the
         * response.
         */
        void responseLoginWithThirdSuccess(NewHttpResult<AccountLoginBean> response, String mLoginTId, int mLoginType);
        void responseLoginWithThirdException(String msg);
        void responseUserInfoSuccess(UserInfoBean response);
        void responseUserInfoException();
        void responseLoginVerifyCodeSuccess(NewHttpResult httpResult);
        void responseLoginVerifyCodeException();
        LifecycleOwner getLifecycleOwner();
    }

    interface Presenter {
        void loginWithThirdParty(String mLoginTId, int mLoginType);
        void requestUserInfo(int userId);
        void requestLoginVerifyCode(String phoneNum, int countryCode);
    }
}
