/*
 * Fetches the course category list and passes it to the view. The response is delivered tied to
 * the view's lifecycle owner. A successful, non-empty result goes to onGetDataSuccess, and any
 * other outcome only shows a toast.
 */
package cn.sl.module_main_page.contract.catalog

import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.utils.UIUtil
import io.reactivex.functions.Consumer

class CatalogPresenter(private val mvpView: CatalogContract.View) : CatalogContract.Presenter {

    override fun requestRemoteData() {
        val observable = HttpRequest.createApiService().courseCategoryList()
        observable.applySchedulers()
            .asOnMain(mvpView.getLifecycleOwner())
            .subscribe(Consumer { result ->
                if (result.isSuccess && result.isHaveResponseData && !result.responseData.isEmpty()) {
                    mvpView.onGetDataSuccess(result.responseData)
                } else {
                    // Any failed, empty or missing response ends here, so the view is never called
                    // and keeps whatever it showed before.
                    UIUtil.showToast("暂无分类数据")
                }
            }, Consumer {
                // Errors raised by the stream itself show this separate toast, and the view is not
                // told.
                UIUtil.showToast("获取课程数据不成功")
            })
    }
}
