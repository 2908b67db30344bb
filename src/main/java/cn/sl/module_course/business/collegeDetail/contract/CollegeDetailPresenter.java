/*
 * Fetches a college's detail info and reports the outcome to the view. The request includes the
 * user's open id and token only when someone is logged in. The subscription is bound to the view's
 * lifecycle owner. A response counts as success only if it is flagged successful and carries data.
 */
package cn.sl.module_course.business.collegeDetail.contract;

import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.http.NewHttpResult;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_component.collegeDetailInfo.CollegeDetailInfoBean;

import com.rxjava.rxlife.RxLife;

import io.reactivex.Observable;

public class CollegeDetailPresenter implements CollegeDetailContract.Presenter{

    private CollegeDetailContract.View mView;
    public CollegeDetailPresenter(CollegeDetailContract.View view){
        this.mView = view;
    }

    @Override
    public void requestDetailInfo(int id) {
        Observable<NewHttpResult<CollegeDetailInfoBean>> observable = null;
        // Logged-in users send their open id and token so the server can return user-specific
        // fields; guests call the id-only overload.
        if (MasterUser.isLogined()){
            observable = HttpRequest.createApiService().collegeDetailInfo(id,MasterUser.openId(),MasterUser.userToken());
        }else {
            observable = HttpRequest.createApiService().collegeDetailInfo(id);
        }
        // Applies the shared scheduler setup, then ties the subscription to the view's lifecycle
        // so callbacks stop once that owner is destroyed.
        observable.compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(mView.getLifecycleOwner()))
                .subscribe(result -> {
                    // A successful flag with null data is treated as a failure.
                    if (result.isSuccess() && result.getResponseData() != null){
                        mView.requestDetailInfoSuccess(result.getResponseData());
                    }else {
                        mView.requestDetailInfoFailed(result.getMsg());
                    }
                },throwable -> {
                    mView.requestDetailInfoException(throwable.getMessage());
                });
    }

    @Override
    public void requestAddToStudy() {

    }

}
