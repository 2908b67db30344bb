/*
 * Shows the courses that one coupon can be used on, as a tab per course category inside a
 * ViewPager, with a sort bar above the tabs. setupView first injects the routed extras, then hands
 * the coupon id to the presenter, writes the coupon banner, wires the pager and asks the presenter
 * for the course list. The presenter answers through onGetDataSuccss, which builds one fragment
 * per tab into a list shared with the pager adapter. After that, the sort bar and page changes
 * both go through refreshFragment, which tells the visible fragment to reload with the sort held
 * in mCurrentRefreshType.
 */
package com.cn.solveto.business.couponCanUseCourse.activity

import android.graphics.Color
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_base.utils.StringUtil
import cn.sl.lib_component.CouponCanUseCourseBean

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cn.solveto.R
import com.cn.solveto.business.couponCanUseCourse.adapter.CouponCanUseCourseFragmentAdapter
import com.cn.solveto.business.couponCanUseCourse.contract.CouponCanUseCoursePresenter
import com.cn.solveto.business.couponCanUseCourse.contract.CouponCanUseCourseView
import com.cn.solveto.business.couponCanUseCourse.fragment.BaseCouponCanUseCourseFragment
import com.cn.solveto.business.couponCanUseCourse.fragment.CouponCanUseCanUseCourseAllFragment
import com.cn.solveto.business.couponCanUseCourse.fragment.CouponCanUseCourseCategoryFragment
import com.cn.solveto.business.couponCanUseCourse.fragment.RefreshType
import com.flyco.tablayout.SlidingTabLayout

import kotlin.jvm.JvmField

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColorResource

import qiu.niorgai.StatusBarCompat

/**
 * 描述：优惠券可用课程
 */
@Route(path = "/moduleDiscount/CanUseMoneyOffCouponCourse/Activity")
class CouponCanUseCourseActivity : EkBaseMvpActivity<CouponCanUseCourseView, CouponCanUseCoursePresenter>(), CouponCanUseCourseView {


    /**
     * Filled by ARouter injection from the "couponId" extra; -1 stays when the extra is missing.
     */
    @JvmField
    @Autowired(name = "couponId")
    var mParamCouponId = -1
    /**
     * Minimum spend for the coupon; zero or below is treated as a coupon with no threshold.
     */
    @JvmField
    @Autowired(name = "canUsePrice")
    var mParamCanUsePrice = 0
    @JvmField
    @Autowired(name = "showPrice")
    var mParamShowPrice = 0
    /**
     * These views are looked up on first access, so none of them may be touched before the layout
     * has been set.
     */
    private val backView: View by lazy {
        findViewById<View>(R.id.iv_back)
    }
    private val titleTV: TextView by lazy {
        findViewById<TextView>(R.id.tv_title)
    }
    private val hotSelectionTV: TextView by lazy {
        findViewById<TextView>(R.id.hotSelectionTV)
    }
    private val mostSellSelectionTV: TextView by lazy {
        findViewById<TextView>(R.id.mostSellSelectionTV)
    }
    private val priceSelectionLayout: View by lazy {
        findViewById<View>(R.id.priceSelectionLayout)
    }
    private val priceSelectionTV: TextView by lazy {
        findViewById<TextView>(R.id.priceSelectionTV)
    }
    private val priceSelectionArrowIV: ImageView by lazy {
        findViewById<ImageView>(R.id.priceSelectionArrowIV)
    }
    private val slidingTabLayout: SlidingTabLayout by lazy {
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout)
    }
    private val resultViewPager: ViewPager by lazy {
        findViewById<ViewPager>(R.id.resultViewPager)
    }
    private val couponsNumTV: TextView by lazy {
        findViewById<TextView>(R.id.id_tv_coupons_num)
    }
    /**
     * Holds the tab fragments in tab order and is the same list the adapter reads, so index i is
     * both tab i and page i. It stays empty until data arrives.
     */
    private val mFragmentListCanUse = ArrayList<BaseCouponCanUseCourseFragment>()
    /**
     * The sort currently applied, shared by the sort bar and page switching so that a newly shown
     * tab reloads with the same sort.
     */
    private var mCurrentRefreshType: RefreshType = RefreshType.Hot
    override fun beforeOnSetContentView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
        StatusBarUtil.StatusBarLightMode(this, true)

    }

    override fun layoutId(): Int {
        return R.layout.activity_can_use_coupon_course
    }

    override fun createPresenter(): CouponCanUseCoursePresenter? {
        return CouponCanUseCoursePresenter()
    }

    override fun setupView() {
        // Must run before the presenter is initialised and before the banner text is built,
        // because both read the injected fields.
        ARouter.getInstance().inject(this)
        presenter?.init(mParamCouponId)
        backView.visibility = View.VISIBLE
        titleTV.visibility = View.VISIBLE
        titleTV.text = "优惠可用课程"

        // For example, canUsePrice 100 and showPrice 20 give "spend 100 yuan, get 20 off", while
        // canUsePrice 0 and showPrice 20 give a 20 yuan no-threshold coupon. The amounts are
        // coloured red.
        val priceContent = if (mParamCanUsePrice <= 0) {
            "<font color='#333d40'>以下课程可使用无门槛</font>" +
                    "<font color='#e8320d'>${mParamShowPrice}元</font>" +
                    "<font color='#333d40'>优惠券</font>"
        } else {
            "<font color='#333d40'>以下课程可使用满</font>" +
                    "<font color='#e8320d'>${mParamCanUsePrice}元</font>" +
                    "<font color='#333d40'>减</font>" +
                    "<font color='#e8320d'>${mParamShowPrice}元</font>" +
                    "<font color='#333d40'>优惠券</font>"
        }
        couponsNumTV.text = StringUtil.fromHtml(priceContent)

        resultViewPager.adapter = mTabAdapter
        resultViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Reloads the newly selected page with the current sort, so a sort chosen on one tab
            // carries over to the others.
            override fun onPageSelected(position: Int) {
                refreshFragment(position, mCurrentRefreshType)
            }
        })

        bindListeners()

        //加载数据
        presenter?.courseList()
    }

    private fun bindListeners() {
        backView.click {
            finish()
        }
        hotSelectionTV.click {
            if (mCurrentRefreshType != RefreshType.Hot) {
                mCurrentRefreshType = RefreshType.Hot
                setSelectionTextEffect(mCurrentRefreshType)
                // Tapping a sort that is already active does nothing, so no reload is repeated.
                refreshFragment(slidingTabLayout.currentTab, mCurrentRefreshType)
            }
        }
        mostSellSelectionTV.click {
            if (mCurrentRefreshType != RefreshType.Most_Sell) {
                mCurrentRefreshType = RefreshType.Most_Sell
                setSelectionTextEffect(mCurrentRefreshType)
                refreshFragment(slidingTabLayout.currentTab, mCurrentRefreshType)
            }
        }
        // The price control cycles through the price sorts. From Hot or Most_Sell, a tap goes to
        // Price_Up. From Price_Up it goes to Price_Down, and from Price_Down it goes back to
        // Price_Up.
        priceSelectionLayout.click {
            if (mCurrentRefreshType != RefreshType.Price_Up && mCurrentRefreshType != RefreshType.Price_Down) {
                mCurrentRefreshType = RefreshType.Price_Up
                setSelectionTextEffect(RefreshType.Price_Up)
                refreshFragment(slidingTabLayout.currentTab, RefreshType.Price_Up)
            } else if (mCurrentRefreshType != RefreshType.Price_Up) {
                mCurrentRefreshType = RefreshType.Price_Up
                setSelectionTextEffect(mCurrentRefreshType)
                refreshFragment(slidingTabLayout.currentTab, RefreshType.Price_Up)
            } else if (mCurrentRefreshType != RefreshType.Price_Down) {
                mCurrentRefreshType = RefreshType.Price_Down
                setSelectionTextEffect(mCurrentRefreshType)
                refreshFragment(slidingTabLayout.currentTab, RefreshType.Price_Down)
            }
        }
    }

    /**
     * Resets all three sort labels to the default colour and weight and resets the arrow to its
     * neutral image. It then highlights only the chosen sort, and for the price sorts it also
     * shows the up or down arrow.
     */
    private fun setSelectionTextEffect(refreshType: RefreshType) {
        hotSelectionTV.textColorResource = R.color.color_333333
        mostSellSelectionTV.textColorResource = R.color.color_333333
        priceSelectionArrowIV.imageResource = R.drawable.img_tab_catalog_arrow
        priceSelectionTV.textColorResource = R.color.color_333333
        hotSelectionTV.paint.isFakeBoldText = false
        mostSellSelectionTV.paint.isFakeBoldText = false
        priceSelectionTV.paint.isFakeBoldText = false
        when (refreshType) {
            RefreshType.Hot -> {
                hotSelectionTV.textColorResource = R.color.color_e8320d
                hotSelectionTV.paint.isFakeBoldText = true
            }
            RefreshType.Most_Sell -> {
                mostSellSelectionTV.textColorResource = R.color.color_e8320d
                mostSellSelectionTV.paint.isFakeBoldText = true
            }
            RefreshType.Price_Up -> {
                priceSelectionTV.textColorResource = R.color.color_e8320d
                priceSelectionTV.paint.isFakeBoldText = true
                priceSelectionArrowIV.imageResource = R.drawable.img_tab_catalog_arrow_up
            }
            RefreshType.Price_Down -> {
                priceSelectionTV.textColorResource = R.color.color_e8320d
                priceSelectionTV.paint.isFakeBoldText = true
                priceSelectionArrowIV.imageResource = R.drawable.img_tab_catalog_arrow_down
            }
            else -> {

            }
        }
    }

    /**
     * 通知Fragment刷新数据
     */
    private fun refreshFragment(position: Int, refreshType: RefreshType) {
        // A position of -1 means no tab is selected, and an empty list means the data has not
        // loaded. In both cases there is no fragment to notify.
        if (position == -1 || mFragmentListCanUse.isEmpty()) {
            return
        }
        mFragmentListCanUse[position].refresh(refreshType)
    }

    /**
     * The adapter is built lazily around mFragmentListCanUse itself, so additions to that list
     * show up after notifyDataSetChanged.
     */
    private val mTabAdapter: CouponCanUseCourseFragmentAdapter by lazy {
        CouponCanUseCourseFragmentAdapter(supportFragmentManager, mFragmentListCanUse)
    }

    override fun onGetDataSuccss(bean: CouponCanUseCourseBean) {
        // Every load starts from the Hot sort, and the bar is redrawn to match.
        mCurrentRefreshType = RefreshType.Hot
        setSelectionTextEffect(mCurrentRefreshType)
        val listTab = ArrayList<String>()
        // Titles and fragments are added in step, so the "all categories" tab is index 0 in both.
        // Each tag then follows in the order of bean.tagList. With two tags, for example, there
        // are three tabs.
        listTab.add("全部分类")

        //先添加全部分类
        mFragmentListCanUse.add(CouponCanUseCanUseCourseAllFragment.newInstance(mParamCouponId))
        //各分类
        for (tag in bean.tagList) {
            listTab.add(tag.title)
            mFragmentListCanUse.add(CouponCanUseCourseCategoryFragment.newInstance(tag.id, mParamCouponId))
        }
        mTabAdapter.notifyDataSetChanged()

        // The tab layout is bound only after the adapter has been notified, so the pager already
        // has one page per title.
        slidingTabLayout.setViewPager(resultViewPager, listTab.toTypedArray())
    }
}
