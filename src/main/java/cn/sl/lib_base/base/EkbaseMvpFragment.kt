/*
 * MVP base fragment that builds its presenter in onViewCreated, attaches itself as the presenter's
 * view, then calls setupView, and detaches the presenter in onDestroyView. A new presenter is
 * created each time a view is created, so presenter is null until the first onViewCreated.
 */
package cn.sl.lib_base.base

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class EkbaseMvpFragment<V:IBaseMvpView,P:EkBasePresenter<V>> : Fragment(),IBaseMvpView{

    private var fragmentContext : Context?=null
    private var mPresenter : P? = null

    val presenter:P? get() = mPresenter

    override fun getLifecycleOwner(): LifecycleOwner = this
    /**
     * Throws if called before onAttach, because the stored context is still null at that point.
     */
    override fun getViewContext(): Context = fragmentContext!!

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        fragmentContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(layoutId(),container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter = createPresenter()
        // Unchecked cast, so the subclass itself must implement V.
        mPresenter?.attachMvpView(this as V)
        setupView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detachMvpView()
    }

    abstract fun createPresenter(): P?

    abstract fun layoutId():Int

    abstract fun setupView(rootView: View?)
}
