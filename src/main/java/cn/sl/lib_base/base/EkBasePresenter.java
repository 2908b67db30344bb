package cn.sl.lib_base.base;

/**
 * mvpView is null before attachMvpView and after detachMvpView, so every use must null-check.
 * Declared in Java so that Kotlin callers may use both getMvpView() and mvpView.
 */
public class EkBasePresenter<V extends IBaseMvpView> {
    private V mView = null;

    public void attachMvpView(V view) {
        this.mView = view;
    }

    public void detachMvpView() {
        this.mView = null;
    }

    public V getMvpView() {
        return mView;
    }
}
