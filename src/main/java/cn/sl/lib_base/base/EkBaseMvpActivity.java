/*
 * Base of the MVP screens. onCreate creates the presenter and attaches this activity as its view,
 * then calls beforeOnSetContentView, sets layoutId() as content, calls setupView() and registers
 * with the default EventBus. onDestroy undoes the registration and the attachment.
 * BusMessageEvents arrive on the main thread and go to onHandleEventBusEvent, which does nothing
 * unless a subclass overrides it.
 */
package cn.sl.lib_base.base;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;

import cn.sl.lib_base.eventBus.BusMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Declared in Java so that Kotlin subclasses may use both getPresenter() and presenter.
 */
public abstract class EkBaseMvpActivity<V extends IBaseMvpView, P extends EkBasePresenter<V>> extends BaseActivity implements IBaseMvpView {

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    private P mPresenter = null;

    public P getPresenter() {
        return mPresenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        // createPresenter may return null, and getPresenter then returns null. The cast is
        // unchecked, so the subclass itself must implement V.
        if (mPresenter != null) mPresenter.attachMvpView((V) this);
        beforeOnSetContentView();
        setContentView(layoutId());
        setupView();
        // Registration comes after setupView, so an event never reaches views that are not built
        // yet.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeOnThreadMain(BusMessageEvent<Object> messageEvent) {
        onHandleEventBusEvent(messageEvent);
    }

    public void onHandleEventBusEvent(BusMessageEvent<Object> messageEvent) {
    }

    /**
     * 先于setContentView之前执行
     */
    public abstract void beforeOnSetContentView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mPresenter != null) mPresenter.detachMvpView();
    }

    public abstract P createPresenter();

    public abstract int layoutId();

    public abstract void setupView();

}
