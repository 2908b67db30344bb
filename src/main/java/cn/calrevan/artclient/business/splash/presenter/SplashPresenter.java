/*
 * Fetches splash slide data from the API and reports the outcome to the view. The request is
 * scoped to the view's lifecycle owner. Any failure, whether an error flag, missing data or an
 * exception, ends in the same responseSplashSlideFailed callback.
 */
package cn.calrevan.artclient.business.splash.presenter;

import cn.calrevan.artclient.business.splash.contract.SplashContract;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.RxUtil;

import com.rxjava.rxlife.RxLife;

public class SplashPresenter implements SplashContract.Presenter {

    private final static String TAG = SplashPresenter.class.getSimpleName();
    private SplashContract.View mView;

    public SplashPresenter(SplashContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void requestSplashSlide() {
        // Both callbacks run on the main thread through asOnMain, and RxLife ends the subscription
        // with the lifecycle owner, so a destroyed view gets no callback.
        HttpRequest.createApiService().requestSplashSlide()
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(mView.lifecycleOwner()))
                .subscribe(rsp -> {
                    // A response that succeeds but has no data counts as a failure.
                    if (rsp.isSuccess() && rsp.isHaveResponseData()) {
                        mView.responseSplashSlideSuccess(rsp.getResponseData());
                    } else {
                        mView.responseSplashSlideFailed();
                    }
                }, (Throwable e) -> {
                    LogUtils.log(TAG, "exception:" + e.getMessage());
                    mView.responseSplashSlideFailed();
                });
    }
}
