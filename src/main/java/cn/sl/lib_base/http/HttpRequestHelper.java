/*
 * Provides static entry points for server calls. Each method takes an ApiService from HttpRequest,
 * fills in the arguments, and returns an RxJava Observable. Schedulers are set either through
 * RxUtil.applyDefaultSchedulers or directly with the io pool and the Android main thread. The two
 * course collect methods instead subscribe themselves and post a bus event on success. The common
 * GET methods use the converter-less service, so the caller receives the raw body string.
 */
package cn.sl.lib_base.http;

import android.annotation.SuppressLint;

import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_component.AccountLoginBean;
import cn.sl.lib_component.FloatIconInfoBean;
import cn.sl.lib_component.UserCourseOrderBean;
import cn.sl.lib_component.UserInfoBean;
import cn.sl.lib_component.myCollection.CollectBean;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequestHelper {

    /**
     * 公共的 get 请求
     * */
    public static Observable<String> commonGetRequest(String url, Map<String,Object> paramMap){
        // Uses the scalars-converter service, so the body comes back as a String that the caller
        // must parse itself.
        return HttpRequest.createApiServiceNoConverter()
                .commonGetRequest(url, paramMap)
                .compose(RxUtil.applyDefaultSchedulers());
    }
    /**
     * Overload with no extra parameter map; it uses the same converter-less service and
     * schedulers.
     */
    public static Observable<String> commonGetRequest(String url){
        return HttpRequest.createApiServiceNoConverter()
                .commonGetRequest(url)
                .compose(RxUtil.applyDefaultSchedulers());
    }

    /**
     *  收藏
     * */
    public static Observable<CollectBean> otherCollectInfo(int type, int openId, String token) {
        return HttpRequest.createApiService()
                .collectInfo(type, openId, token)
                .compose(RxUtil.applyDefaultSchedulers());
    }

    public static Observable<NewHttpResult> loginedAccountRequestBindPhoneVerifyCode(String phone,
                                                                                     int nc,
                                                                                     String token,
                                                                                     int openId){
        // Keys become request fields under exactly these names, so renaming one changes what the
        // server receives.
        Map<String,Object> map = new HashMap<>();
        map.put("phone",phone);
        map.put("nc",nc);
        map.put("token",token);
        map.put("openid",openId);

        // Unlike the methods using RxUtil, schedulers are set inline: the request runs on the io
        // pool and results arrive on the Android main thread.
        return HttpRequest.createApiService()
                .requestLoginedBindPhoneVerifyCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<NewHttpResult> loginedAccountRequestBindPhone(String phone,
                                                                            int nc,
                                                                            String verifyCode,
                                                                            String token,
                                                                            int openId){
        Map<String,Object> map = new HashMap<>();
        map.put("phone",phone);
        map.put("nc",nc);
        // Adds code on top of the fields sent by the verify-code request above.
        map.put("code",verifyCode);
        map.put("token",token);
        map.put("openid",openId);

        return HttpRequest.createApiService()
                .requestLoginedBindPhone(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<NewHttpResult> bindThirdPartyAccount(String plat,
                                                                  String account,
                                                                  String token,
                                                                  int openId){
        Map<String,Object> map = new HashMap<>();
        map.put("plat",plat);
        map.put("account",account);
        map.put("openid",openId);
        map.put("token",token);

        return HttpRequest.createApiService()
                .requestBindThirdPartyAccount(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<NewHttpResult<List<UserCourseOrderBean>>> userCourseOrderList(int openId, String token) {
        Map<String,Object> map = new HashMap<>();
        map.put("openid",openId);
        map.put("token",token);

        return HttpRequest.createApiService()
                .requestUserCourseOrderList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<NewHttpResult> deleteCourseOrder(int orderId,
                                                              int openId,
                                                              String token){
        // orderId is passed separately from the map, so ApiService sends it outside these fields.
        Map<String,Object> map = new HashMap<>();
        map.put("openid",openId);
        map.put("token",token);

        return HttpRequest.createApiService()
                .requestDeleteOrder(orderId,map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取用户信息*/
    public static Observable<UserInfoBean> userInfo(int openId) {

        // Passes only openId; no token goes with this request.
        return HttpRequest.createApiService()
                .requestUserInfo(openId)
                .compose(RxUtil.applyDefaultSchedulers());
    }

    /**
     * 课程收藏
     */
    @SuppressLint("CheckResult")
    public static void courseCollect(int courseId){
        // The subscription is not kept, which is why CheckResult is suppressed. Both the request
        // and the result callback run on the io pool, not the main thread. Identity is read from
        // MasterUser at call time.
        HttpRequest.createApiService().courseCollect(MasterUser.openId(), MasterUser.userToken(), courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(result -> {
            Logger.e("课程收藏结果:"+new Gson().toJson(result));
            if(result.isSuccess()){
                // Posts simple event 12324 through BusProvider only when isSuccess is true. The
                // empty error handler drops network errors, so nothing is posted when the call
                // fails.
                BusProvider.postSimpleEvent(12324);
            }
        }, throwable -> {

        });
    }
    /**
     * 课程删除收藏
     */
    @SuppressLint("CheckResult")
    public static void courseDeleteCollect(int courseId){
        HttpRequest.createApiService().courseDeleteCollect(MasterUser.openId(), MasterUser.userToken(), courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(result -> {
            Logger.e("课程删除收藏结果:"+new Gson().toJson(result));
            if(result.isSuccess()){
                // Uses the same event code as courseCollect, so a subscriber cannot tell adding
                // from removing by the code alone.
                BusProvider.postSimpleEvent(12324);
            }
        }, throwable -> {

        });
    }

    /**
     * 账号登录
     */
    public static Observable<NewHttpResult<AccountLoginBean>> loginWithAccount(String account,
                                                                               String password,
                                                                               String deviceToken,
                                                                               String deviceBrand) {

        // Unlike the account-bound calls, no openId or token is sent here.
        return HttpRequest.createApiService().requestLoginWithAccount(account, password, deviceToken, deviceBrand)
                .compose(RxUtil.applyDefaultSchedulers());
    }

    /**
     * 浮动图标信息*/
    public static Observable<NewHttpResult<FloatIconInfoBean>> floatIconInfo(){
        // Takes no arguments; as with the other methods, nothing is sent until the Observable is
        // subscribed.
        return HttpRequest.createApiService().floatIconInfo().compose(RxUtil.applyDefaultSchedulers());
    }

}
