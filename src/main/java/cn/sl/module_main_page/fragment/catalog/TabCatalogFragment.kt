/*
 * Shows a course catalog page: a vertical strip of category tabs, each backed by a child detail
 * fragment, and a row of sort options (hot, most sold, price up or down, new). Once the view
 * exists, it registers on the event bus, highlights the current sort option, binds click handlers
 * and asks the presenter for categories. onGetDataSuccess then rebuilds the tabs and fragments.
 * Both sort clicks and tab selections go through refreshFragment, which tells the selected detail
 * fragment to reload with mCurrentRefreshType. Bus events can preselect a category by id or ask
 * for the categories to be loaded again.
 */
package cn.sl.module_main_page.fragment.catalog

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.sl.lib_base.eventBus.BusMessageEvent
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.LogUtils
import cn.sl.lib_component.CourseCategoryBean
import cn.sl.lib_resource.verticaltablayout.VerticalTabLayout
import cn.sl.lib_resource.verticaltablayout.widget.TabView
import cn.sl.module_main_page.R
import cn.sl.module_main_page.adapter.catalog.CatalogTabAdapter
import cn.sl.module_main_page.contract.catalog.CatalogContract
import cn.sl.module_main_page.contract.catalog.CatalogPresenter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColorResource

/**
 * description 课程页面
 */
class TabCatalogFragment : Fragment(), CatalogContract.View {

    companion object {
        fun newInstance(): TabCatalogFragment {
            return TabCatalogFragment()
        }
    }

    /**
     * Each view is looked up once, on first access, and then cached. Touching one before the
     * fragment has a view casts null to a non-null type and throws, so they are used only from
     * onViewCreated onward.
     */
    private val verticalTabLayout by lazy { view?.findViewById<View>(R.id.verticalTabLayout) as VerticalTabLayout }
    private val hotSelectionTV by lazy { view?.findViewById<View>(R.id.hotSelectionTV) as TextView }
    private val sellMostSelectionTV by lazy { view?.findViewById<View>(R.id.sellMostSelectionTV) as TextView }
    private val priceSelectionLayout by lazy { view?.findViewById<View>(R.id.priceSelectionLayout) as View }
    private val priceSelectionTV by lazy { view?.findViewById<View>(R.id.priceSelectionTV) as TextView }
    private val priceSelectionArrowIV by lazy { view?.findViewById<View>(R.id.priceSelectionArrowIV) as ImageView }
    private val newClassSelectionTV by lazy { view?.findViewById<View>(R.id.newClassSelectionTV) as TextView }

    //tab监听是否已添加
    private var mTabListenerAdded = false

    //标志数据是否已经请求过
    private var isDataRequested = false

    /**
     * Set in onAttach. getViewContext dereferences it with !!, so the presenter must not ask for
     * the context before the fragment is attached.
     */
    private var mContext: Context? = null
    override fun getViewContext(): Context = mContext!!
    override fun getLifecycleOwner(): LifecycleOwner = this

    /**
     * The two lists run in parallel: index i of mCategoryTagList is the category whose detail
     * fragment sits at index i of mDetailFragmentList, and tab position i maps to both.
     * initializeTabLayout always rebuilds them together.
     */
    private val mCategoryTagList = mutableListOf<CourseCategoryBean>()
    private val mDetailFragmentList = mutableListOf<Fragment>()

    //保存需要选中的id
    private var mSelectId = -1
    //当前选中
    private var mCurrentRefreshType: RefreshType = RefreshType.Hot

    //刷新
    private val mPresenter by lazy { CatalogPresenter(this) }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_tab_course_catalog_page, container, false)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sticky event can arrive before the data request below completes. Because
        // isDataRequested is still false at that point, handleEventMessageSticky only stores
        // mSelectId, and initializeTabLayout applies it later.
        BusProvider.register(this)
        //初始化效果
        setSelectionTextEffect(mCurrentRefreshType)
        bindListeners()
        mPresenter.requestRemoteData()
    }

    private fun bindListeners() {
        //重新刷新界面数据
        hotSelectionTV.click {
            // Clicking the option that is already active does nothing, so the same sort is not
            // reloaded.
            if (mCurrentRefreshType != RefreshType.Hot) {
                mCurrentRefreshType = RefreshType.Hot
                setSelectionTextEffect(RefreshType.Hot)
                refreshFragment(verticalTabLayout.selectedTabPosition, mCurrentRefreshType)
            }
        }
        sellMostSelectionTV.click {
            if (mCurrentRefreshType != RefreshType.Most_Sell) {
                mCurrentRefreshType = RefreshType.Most_Sell
                setSelectionTextEffect(RefreshType.Most_Sell)
                refreshFragment(verticalTabLayout.selectedTabPosition, mCurrentRefreshType)
            }
        }
        priceSelectionLayout.click {
            // The price option toggles. From Price_Down it goes to Price_Up, from Price_Up to
            // Price_Down, and from any other type it starts at Price_Up. Example: Hot, click,
            // Price_Up, click, Price_Down, click, Price_Up.
            if (mCurrentRefreshType == RefreshType.Price_Up || mCurrentRefreshType == RefreshType.Price_Down) {
                if (mCurrentRefreshType != RefreshType.Price_Up) {
                    mCurrentRefreshType = RefreshType.Price_Up
                    setSelectionTextEffect(RefreshType.Price_Up)
                    refreshFragment(verticalTabLayout.selectedTabPosition, mCurrentRefreshType)
                } else {
                    if (mCurrentRefreshType != RefreshType.Price_Down) {
                        mCurrentRefreshType = RefreshType.Price_Down
                        setSelectionTextEffect(RefreshType.Price_Down)
                        refreshFragment(verticalTabLayout.selectedTabPosition, mCurrentRefreshType)
                    }
                }
            } else {
                mCurrentRefreshType = RefreshType.Price_Up
                setSelectionTextEffect(RefreshType.Price_Up)
                refreshFragment(verticalTabLayout.selectedTabPosition, mCurrentRefreshType)
            }
        }
        newClassSelectionTV.click {
            //这里按新订排序
            if (mCurrentRefreshType != RefreshType.New) {
                mCurrentRefreshType = RefreshType.New
                setSelectionTextEffect(RefreshType.New)
                refreshFragment(verticalTabLayout.selectedTabPosition, mCurrentRefreshType)
            }
        }
    }

    /**
     * 设置选项的图标和字体颜色
     */
    private fun setSelectionTextEffect(
        refreshType: RefreshType,
    ) {
        // Every option is first reset to the plain color, regular weight and neutral arrow, so
        // afterwards only the option for refreshType is highlighted by the when below.
        hotSelectionTV.textColorResource = R.color.color_333333
        sellMostSelectionTV.textColorResource = R.color.color_333333
        priceSelectionArrowIV.imageResource = R.drawable.img_tab_catalog_arrow
        priceSelectionTV.textColorResource = R.color.color_333333
        newClassSelectionTV.textColorResource = R.color.color_333333
        hotSelectionTV.paint.isFakeBoldText = false
        sellMostSelectionTV.paint.isFakeBoldText = false
        priceSelectionTV.paint.isFakeBoldText = false
        newClassSelectionTV.paint.isFakeBoldText = false
        when (refreshType) {
            RefreshType.Hot -> {
                //热销
                hotSelectionTV.textColorResource = R.color.color_e8320d
                hotSelectionTV.paint.isFakeBoldText = true
            }
            RefreshType.Most_Sell -> {
                //销量最多
                sellMostSelectionTV.textColorResource = R.color.color_e8320d
                sellMostSelectionTV.paint.isFakeBoldText = true
            }
            RefreshType.Price_Up -> {
                //升序箭头向上
                priceSelectionTV.textColorResource = R.color.color_e8320d
                priceSelectionTV.paint.isFakeBoldText = true
                priceSelectionArrowIV.imageResource = R.drawable.img_tab_catalog_arrow_up
            }
            RefreshType.Price_Down -> {
                //降序箭头向下
                priceSelectionTV.textColorResource = R.color.color_e8320d
                priceSelectionTV.paint.isFakeBoldText = true
                priceSelectionArrowIV.imageResource = R.drawable.img_tab_catalog_arrow_down
            }
            RefreshType.New -> {
                //最新
                newClassSelectionTV.textColorResource = R.color.color_e8320d
                newClassSelectionTV.paint.isFakeBoldText = true
            }
        }
    }

    override fun onGetDataSuccess(dataList: List<CourseCategoryBean>) {
        // Marks the data as loaded, so later sticky events switch tabs directly instead of only
        // storing the id.
        isDataRequested = true
        initializeTabLayout(dataList)
    }

    //初始化课程tab列表
    private fun initializeTabLayout(dataList: List<CourseCategoryBean>) {
        // Each call, whether the first load or a reload through event 12325, discards the old tabs
        // and fragments. New fragments are created with the current sort type, so they match the
        // highlighted option.
        mCategoryTagList.clear()
        mCategoryTagList.addAll(dataList)
        //清空所有tab
        verticalTabLayout.removeAllTabs()
        mDetailFragmentList.clear()
        //遍历添加Fragment
        var mScrollPosition = -1
        mCategoryTagList.forEachIndexed { index, catalog ->
            val detailFragment = CatalogDetailFragment.newInstance(catalog.id, mCurrentRefreshType)
            mDetailFragmentList.add(detailFragment)
            // If mSelectId is -1 or no category has that id, mScrollPosition stays -1 and no tab
            // is forced.
            if (mSelectId == catalog.id) {
                mScrollPosition = index
            }
        }

        //设定适配器
        val catalogTabAdapter = CatalogTabAdapter(mCategoryTagList)
        verticalTabLayout.setupWithFragment(
            childFragmentManager, R.id.containerLayout,
            mDetailFragmentList, catalogTabAdapter
        )
        // Reloads call this method again; the flag stops a further listener being added on each
        // one, which would otherwise run refreshFragment once per extra listener on every tab
        // change.
        if (!mTabListenerAdded) verticalTabLayout.addOnTabSelectedListener(object :
            VerticalTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabView?, position: Int) {
                refreshFragment(position, mCurrentRefreshType)
            }

            override fun onTabReselected(tab: TabView?, position: Int) {

            }
        })
        mTabListenerAdded = true
        //需要跳转到的Tab，如果有就给他跳转
        if (mScrollPosition != -1) {
            verticalTabLayout.setTabSelected(mScrollPosition)
        }
    }

    /**
     * 刷新已选中的Fragment
     */
    private fun refreshFragment(selectedTabPosition: Int, currentRefreshType: RefreshType) {
        // Returns early when there is no selection or no data yet, for example on a sort click
        // before the first response. The cast holds because initializeTabLayout fills the list
        // only with CatalogDetailFragment instances.
        if (selectedTabPosition == -1 || mDetailFragmentList.isEmpty()) {
            return
        }
        (mDetailFragmentList[selectedTabPosition] as CatalogDetailFragment).refresh(
            currentRefreshType
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun handleEventMessageSticky(messageEvent: BusMessageEvent<Any>) {
        when (messageEvent.messageCode) {
            // This event carries a category id as an Int. The id is always kept in mSelectId, so a
            // later rebuild also selects it. When data is already loaded, the matching tab index
            // is looked up and selected; an unknown id gives -1 and is ignored.
            12289 -> {
                mSelectId = messageEvent.messageData as Int
                val changeId = mSelectId
                if (isDataRequested) {
                    val tabIndex = mCategoryTagList.indexOfFirst { it.id == mSelectId }
                    LogUtils.e("收到的切换到分类的通知:changeId:$changeId == tabIndex:$tabIndex")
                    if (tabIndex != -1) {
                        verticalTabLayout.setTabSelected(tabIndex)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEventMessage(messageEvent: BusMessageEvent<Any>) {
        when (messageEvent.messageCode) {
            // Requests the categories again. The success callback then rebuilds all tabs and
            // detail fragments through initializeTabLayout.
            12325 -> {
                mPresenter.requestRemoteData()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so a recreated view registers once more
        // rather than twice.
        BusProvider.unRegister(this)
    }
}
