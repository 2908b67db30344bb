package cn.sl.lib_base.base

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.os.Bundle
import cn.sl.lib_base.eventBus.BusMessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class EkBaseMvpActivity<in V:IBaseMvpView,P: EkBasePresenter<V>>: BaseActivity(),IBaseMvpView {

    override fun getViewContext(): Context = this

    override fun getLifecycleOwner(): LifecycleOwner = this

    private var mPresenter : P ?= null
    fun getPresenter(): P?{return mPresenter}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created and attached before setContentView and setupView, so both can
        // already use getPresenter().
        mPresenter = createPresenter()
        // Unchecked cast: the subclass itself must implement V.
        mPresenter?.attachMvpView(this as V)
        beforeOnSetContentView()
        setContentView(layoutId())
        setupView()
        // Always registers, so every activity subclass receives BusMessageEvent posts until
        // onDestroy.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeOnThreadMain(messageEvent : BusMessageEvent<Any>) = onHandleEventBusEvent(messageEvent)

    open fun onHandleEventBusEvent(messageEvent: BusMessageEvent<Any>){}

    /**
     * 先于setContentView之前执行
     */
    abstract fun beforeOnSetContentView()

    /**
     * After this, mvpView is null, so late presenter callbacks must handle a missing view.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mPresenter?.detachMvpView()
    }

    abstract fun createPresenter():P?

    abstract fun layoutId() : Int

    abstract fun setupView()

}
