/*
 * Shows one user's submitted items of a single type as a pull-to-refresh list. The user id and
 * item type arrive as route extras and are injected at the start of setupView. They are then
 * passed to the presenter and, through the lazy adapter, to the list. Pull-down and load-more
 * gestures on the refresh layout are forwarded to the presenter together with the refresh layout
 * and the empty-state view. An initial refresh is requested at the end of setupView, and results
 * come back through the two view callbacks, which replace or extend the one list the adapter also
 * holds.
 */
package cn.sl.module_common.business.userSpace.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.ktExtensions.vertical
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_component.UserSpaceProductDetailInfoBean
import cn.sl.module_common.R
import cn.sl.module_common.business.userSpace.adapter.UserSpaceProductListAdapter
import cn.sl.module_common.business.userSpace.adapter.itemEntity.ProductEntity
import cn.sl.module_common.business.userSpace.contract.UserSpaceProductListPresenter
import cn.sl.module_common.business.userSpace.contract.UserSpaceProductListView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.LoadingView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

import kotlin.jvm.JvmField

import qiu.niorgai.StatusBarCompat

/**
 * 个人空间 个人投稿列表
 */
@Route(path = "/moduleCommon/UserSpaceProductList/Activity")
class UserSpaceProductListActivity : EkBaseMvpActivity<UserSpaceProductListView, UserSpaceProductListPresenter>(), UserSpaceProductListView {
    /**
     * Keeps its -1 default when the launching intent carries no checkUserId extra.
     */
    @Autowired(name = "checkUserId")
    @JvmField
    var mCheckUserId = -1
    /**
     * Picks the title in setupView and is handed to both presenter and adapter; if no productType
     * extra is given it stays -1 and no title branch matches.
     */
    @Autowired(name = "productType")
    @JvmField
    var mProductType = -1 //数据类型: 1图片,2视频,3文字
    private val mDataList = mutableListOf<UserSpaceProductDetailInfoBean.DataBean>() //数据列表
    /**
     * Built on first access at the dataRV.adapter assignment, after injection, so it captures the
     * injected id and type. It keeps a reference to mDataList, so that list must be changed in
     * place and never reassigned.
     */
    private val mAdapter: UserSpaceProductListAdapter by lazy { UserSpaceProductListAdapter(this, mDataList, mCheckUserId, mProductType) }

    override fun createPresenter(): UserSpaceProductListPresenter? = UserSpaceProductListPresenter()
    override fun layoutId(): Int = R.layout.activity_user_space_product_list

    override fun beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this, true)
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
    }

    @SuppressLint("SetTextI18n")
    override fun setupView() {
        // Must run first: the presenter init and the lazily built adapter both read the fields
        // this call fills.
        ARouter.getInstance().inject(this)
        presenter?.init(mCheckUserId, mProductType) //初始化

        titleTV.visibility = View.VISIBLE
        backView.visibility = View.VISIBLE
        backView.click { finish() }

        //根据数据类型设置标题
        when (mProductType) {
            // Any other type leaves the title text unchanged.
            ProductEntity.PHOTO -> titleTV.text = "TA的图片"
            ProductEntity.VIDEO -> titleTV.text = "TA的视频"
            ProductEntity.ARTICLE -> titleTV.text = "TA的文字"
        }

        tkRefreshLayout.setHeaderView(ProgressLayout(this))
        tkRefreshLayout.setBottomView(LoadingView(this))
        tkRefreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Handler() binds to the calling thread's Looper, so the presenter call is queued
                // to run 100 ms later on that thread instead of inside the listener callback.
                Handler().postDelayed({
                    presenter?.freshAllData(tkRefreshLayout, noDataTV)
                }, 100)
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                Handler().postDelayed({
                    presenter?.loadMore(tkRefreshLayout)
                }, 100)
            }
        })
        dataRV.vertical(3)
        dataRV.adapter = mAdapter

        //刚进入界面首先执行
        presenter?.freshAllData(tkRefreshLayout, noDataTV)
    }

    /**
     * Replaces the shown items: with 30 shown, a 20-item result leaves 20.
     */
    override fun onRefreshAllDataSuccess(dataList: List<UserSpaceProductDetailInfoBean.DataBean>) {
        //下拉刷新数据
        mDataList.clear()
        mDataList.addAll(dataList)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Appends: 20 shown plus 10 loaded gives 30, and every row is then rebound.
     */
    override fun onLoadMoreDataSuccess(dataList: List<UserSpaceProductDetailInfoBean.DataBean>) {
        //加载刚新添加数据
        mDataList.addAll(dataList)
        mAdapter.notifyDataSetChanged()
    }

    private val backView: View by lazy { findViewById<View>(R.id.left_image) }
    private val titleTV: TextView by lazy { findViewById<TextView>(R.id.tv_title) }
    /**
     * Internal so it can be handed to the presenter; like the other views here it is looked up on
     * first access, so the content view must already be set by then.
     */
    internal val tkRefreshLayout: TwinklingRefreshLayout by lazy { findViewById<TwinklingRefreshLayout>(R.id.tkRefreshLayout) }
    private val dataRV: RecyclerView by lazy { findViewById<RecyclerView>(R.id.dataRV) }
    internal val noDataTV: View by lazy { findViewById<View>(R.id.noDataTV) }
}
