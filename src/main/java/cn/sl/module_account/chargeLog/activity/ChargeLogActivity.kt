/*
 * Lists the user's charge records. setupView connects a vertical RecyclerView to an adapter backed
 * by chargeLogList, then asks the presenter for data. The presenter answers through the
 * ChargeLogView callbacks. Success replaces the list contents in place and notifies the adapter.
 * Failure hides the list behind an empty-state layout with a no-records message.
 */
package cn.sl.module_account.chargeLog.activity

import android.graphics.Color
import android.view.View
import android.widget.TextView
import android.support.v7.widget.RecyclerView

import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_component.UserChargeLogBean
import cn.sl.module_account.R
import cn.sl.module_account.chargeLog.adapter.ChargeLogAdapter
import cn.sl.module_account.chargeLog.contract.ChargeLogPresenter
import cn.sl.module_account.chargeLog.contract.ChargeLogView

import com.alibaba.android.arouter.facade.annotation.Route

import qiu.niorgai.StatusBarCompat

/**
 * ARouter opens this screen by this path string, so callers need no direct reference to the class.
 */
@Route(path = "/moduleAccount/UserChargeLog/Activity")
class ChargeLogActivity : EkBaseMvpActivity<ChargeLogView, ChargeLogPresenter>(),
                          ChargeLogView{

    private val titleTV        by lazy { findViewById<TextView>(R.id.tv_title) }
    private val backView       by lazy { findViewById<View>(R.id.left_image) }
    private val dataRecyclerView by lazy { findViewById<RecyclerView>(R.id.dataRecyclerView) }
    /**
     * The adapter holds this same list instance, so it must be changed in place and never
     * reassigned.
     */
    private val chargeLogList  = mutableListOf<UserChargeLogBean>()
    private val mAdapter       by lazy { ChargeLogAdapter(chargeLogList) }
    private val noDataLayout   by lazy { findViewById<View>(R.id.noDataLayout) }

    override fun beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this, true)
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
    }

    override fun createPresenter() = ChargeLogPresenter()

    override fun layoutId() = R.layout.activity_module_account_charge_log

    override fun setupView() {
        titleTV.visibility   = View.VISIBLE
        backView.visibility  = View.VISIBLE
        titleTV.text = "充值记录"
        dataRecyclerView.vertical()
        dataRecyclerView.adapter  = mAdapter
        // If presenter is null, no request is made and neither callback runs.
        presenter?.requestData()
    }

    override fun onGetDataSuccess(dataList: List<UserChargeLogBean>) {
        // Both visibilities are reset because an earlier failure may have hidden the list.
        noDataLayout.visibility = View.GONE
        dataRecyclerView.visibility = View.VISIBLE
        with(chargeLogList){
            clear()
            addAll(dataList)
        }
        findViewById<View>(R.id.contentTV).visibility = View.VISIBLE
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Only the failure callback shows the empty-state layout. The presenter also reports a
     * successful call with an empty list here.
     */
    override fun onGetDataFailed() {
        noDataLayout.visibility      = View.VISIBLE
        dataRecyclerView.visibility  = View.GONE
        findViewById<TextView>(R.id.noDataContentTV).text = "暂无充值记录"
    }

}
