/*
 * Base fragment that inflates the subclass's layoutId and, once the view exists, optionally
 * registers with the default EventBus before calling setupView. Registration and the unregister in
 * onDestroyView both depend on userEventBus, so that value should stay the same for the whole life
 * of a view. Each BusMessageEvent is delivered on the main thread and passed on to
 * onHandleEventBusEvent.
 */
package cn.sl.lib_base.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sl.lib_base.eventBus.BusMessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class EkBaseFragment:Fragment(){


    /**
     * Set in onAttach, so this stays null until the fragment is attached.
     */
    private var mCtx: Context?=null
    fun fragmentContext():Context?{return mCtx}


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mCtx = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(layoutId(),container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (userEventBus()){
            EventBus.getDefault().register(this)
        }
        setupView(view)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeOnThreadMain(messageEvent : BusMessageEvent<Any>){
        onHandleEventBusEvent(messageEvent)
    }

    /**
     * 默认关闭EventBus
     */
    open fun userEventBus():Boolean{return false}


    /**
     * Does nothing by default; subclasses override it to get every event delivered while the
     * fragment is registered.
     */
    open fun onHandleEventBusEvent(messageEvent : BusMessageEvent<Any>){}

    override fun onDestroyView() {
        super.onDestroyView()
        if (userEventBus()){ EventBus.getDefault().unregister(this) }
    }

    abstract fun layoutId():Int

    abstract fun setupView(rootView: View?)

}
