/*
 * Lets the user pick at most one coupon for a booking and hand it back to the presenter. setupView
 * first injects the routed extras, then wires the clicks and the list adapter, and asks the
 * presenter for usable coupons for mParamBookingId. The presenter answers through
 * onGetDataSuccess, which fills mCouponList and preselects a coupon. The adapter's listener
 * toggles selection on that same list, and the confirm button sends mSelectedCouponBean to
 * presenter.chooseCoupon.
 */
package com.cn.solveto.business.chooseCoupon.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_component.CouponBean

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cn.solveto.R
import com.cn.solveto.business.chooseCoupon.adapter.ChooseCouponAdapter
import com.cn.solveto.business.chooseCoupon.contract.ChooseCouponPresenter
import com.cn.solveto.business.chooseCoupon.contract.ChooseCouponView
import com.cn.solveto.business.couponUseDescription.activity.CouponUseDescriptionActivity

import org.jetbrains.anko.startActivity

import qiu.niorgai.StatusBarCompat

/**
 * 描述: 可优惠券选择页面
 */
@Route(path = "/moduleDiscount/ChooseMoneyOffCoupon/Activity")
internal class ChooseCouponActivity : EkBaseMvpActivity<ChooseCouponView, ChooseCouponPresenter>(), ChooseCouponView {

    /**
     * Coupon the caller passed in. It only seeds the choice and is matched by id against the
     * loaded list.
     */
    @Autowired(name = "selectedCoupon")
    @JvmField
    var mParamSelectedCouponBean: CouponBean? = null

    /**
     * Current choice that confirm sends to the presenter, and null means none is chosen.
     */
    private var mSelectedCouponBean : CouponBean? = null

    private val couponListRV by lazy { findViewById(R.id.id_rv_can_use_list) as RecyclerView }
    private val backView by lazy { findViewById(R.id.iv_back) as View }
    private val confirmTV by lazy { findViewById(R.id.id_tv_confirm) as TextView }
    private val couponTipTV by lazy { findViewById(R.id.id_tv_coupon_tip) as TextView }
    private val useDescriptionView by lazy { findViewById(R.id.id_desc_layout) as View }
    private val contentLayout by lazy { findViewById(R.id.id_content_layout) as View }
    private val noDataTV by lazy { findViewById(R.id.noDataTV) as View }
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than being reassigned.
     */
    private val mCouponList = mutableListOf<CouponBean>()
    private val mAdapter by lazy { ChooseCouponAdapter(this, mCouponList) }

    /**
     * Stays -1 when the launching intent has no bookingId.
     */
    @Autowired(name = "bookingId")
    @JvmField
    var mParamBookingId: Int = -1

    /**
     * 初始化MVP的Presenter
     */
    override fun createPresenter() = ChooseCouponPresenter()

    /**
     * 加载布局文件
     */
    override fun layoutId() = R.layout.activity_choose_coupon


    /**
     * Runs before the layout is set, giving a white status bar with dark icons.
     */
    override fun beforeOnSetContentView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
        StatusBarUtil.StatusBarLightMode(this, true)
    }
    /**
     * 初始化控件
     */
    override fun setupView() {
        // This must come first so both routed fields are filled before they are read below.
        ARouter.getInstance().inject(this)
        // Until the list loads, confirm sends the passed-in coupon unchanged.
        mSelectedCouponBean = mParamSelectedCouponBean

        backView.click {
            finish()
        }

        useDescriptionView.click {
            startActivity<CouponUseDescriptionActivity>()
        }

        confirmTV.click {
            presenter?.chooseCoupon(mSelectedCouponBean, this)
        }

        couponListRV.vertical()
        couponListRV.adapter = mAdapter

        mAdapter.chooseListener = object : ChooseCouponAdapter.Listener {
            @SuppressLint("SetTextI18n")
            override fun onSelectCoupon(selectCouponBean: CouponBean, position: Int) {
                // Keeps a single selection: tapping the selected row clears it, and tapping
                // another row selects it and clears the rest. For example, if row 0 is selected
                // and row 2 is tapped, row 0 becomes false and row 2 becomes true.
                mCouponList.forEachIndexed { index, couponBean ->
                    if (index==position){
                        couponBean.selected=!couponBean.selected
                        if (couponBean.selected){
                            couponTipTV.visibility = View.VISIBLE
                            couponTipTV.text = "您已经优惠券，订单可优惠￥${couponBean.showPrice/100}"
                        }else{
                            couponTipTV.visibility = View.GONE
                        }
                    }else{
                        couponBean.selected=false
                    }
                }

                // The choice is re-derived from the flags, so deselecting leaves it null.
                mSelectedCouponBean = mCouponList.firstOrNull{ it.selected }
                mAdapter.notifyDataSetChanged()
            }

        }

        // The load starts only after the listener is attached, and results arrive in
        // onGetDataSuccess.
        presenter?.requestAllowUseCouponList(mParamBookingId)

    }

    @SuppressLint("SetTextI18n")
    override fun onGetDataSuccess(dataList: List<CouponBean>) {
        // An empty result shows the no-data view and leaves any earlier mCouponList contents as
        // they were.
        contentLayout.visibility = if (dataList.isNotEmpty()) View.VISIBLE else View.GONE
        noDataTV.visibility = if (dataList.isNotEmpty()) View.GONE else View.VISIBLE

        if (dataList.isNotEmpty()) {

            mCouponList.clear()
            mCouponList.addAll(dataList)

            if (mParamSelectedCouponBean != null) {
                // A match needs the same id and bookingValid. For example, a passed coupon with id
                // 7 that is invalid for this booking falls through to the first valid one.
                var index = mCouponList.indexOfFirst { it.id == mParamSelectedCouponBean!!.id && it.bookingValid }

                // Fall back to the first coupon valid for this booking
                if (index == -1) {
                    index = mCouponList.indexOfFirst { it.bookingValid }
                }

                // When index is -1, getOrNull gives null, so with no valid coupon nothing is
                // chosen and the tip is hidden.
                mSelectedCouponBean = mCouponList.getOrNull(index)
                if (index != -1){
                    mCouponList[index].selected = true
                    couponTipTV.text = "您已经优惠券，订单可优惠￥${mCouponList[index].showPrice/100}"
                }

                couponTipTV.visibility = if (index != -1) View.VISIBLE else View.GONE
                mAdapter.notifyDataSetChanged()
                // Returning here skips the no-preselection branch below.
                return
            }

            // No coupon was passed in, so nothing is preselected and the choice stays null.
            couponTipTV.visibility = View.GONE
            mAdapter.notifyDataSetChanged()

        }

    }

}
