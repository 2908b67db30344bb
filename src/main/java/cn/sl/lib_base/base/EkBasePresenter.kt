package cn.sl.lib_base.base

/**
 * mvpView is null before attachMvpView and after detachMvpView, so every use must null-check.
 */
open class EkBasePresenter<V:IBaseMvpView>{
    private var mView : V? = null

    fun attachMvpView(view: V){this.mView = view}

    fun detachMvpView(){this.mView = null }

    val mvpView:V? get() = mView
}
