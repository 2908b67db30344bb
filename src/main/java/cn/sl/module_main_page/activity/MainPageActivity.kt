/*
 * Hosts the app's four bottom tabs and swaps their fragments inside mainContentLayout. setupView
 * hides the floating icon, wires the tab clicks and opens the course tab. It then gives the
 * presenter the manifest channel value for a version check and the floating view for icon info.
 * Each tab method clears the previously selected icon and text through tempView and tempTextView,
 * selects its own pair, refreshes the red dots, sets the floating icon's visibility and calls
 * switchFragment. Event-bus codes can also switch tabs or hide red dots.
 */
package cn.sl.module_main_page.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.support.v4.app.Fragment
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.eventBus.BusMessageEvent
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.LogUtils
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_resource.imageView.CustomFloatingView
import cn.sl.module_main_page.R
import cn.sl.module_main_page.contract.mainPage.MainPagePresenter
import cn.sl.module_main_page.contract.mainPage.MainPageView
import cn.sl.module_main_page.fragment.catalog.TabCatalogFragment
import cn.sl.module_main_page.fragment.index.TabCourseFragment
import cn.sl.module_main_page.fragment.mine.TabMineFragment
import cn.sl.module_main_page.fragment.study.TabNewStudyFragment
import com.alibaba.android.arouter.facade.annotation.Route
import qiu.niorgai.StatusBarCompat

/**
 * Registers this activity with ARouter under this path, so other modules can open it by path
 * string.
 */
@Route(path = "/moduleMainPage/MainPage/Activity")
class MainPageActivity : EkBaseMvpActivity<MainPageView, MainPagePresenter>(), MainPageView {

    private val TAG = "MainPageNewActivity"
    /**
     * Icon of the currently selected tab, kept so the next tab switch can clear its selected
     * state; null before the first switch.
     */
    private var tempView: View? = null
    private var tempTextView: View? = null
    /**
     * Fragment now visible in mainContentLayout; switchFragment compares against it and hides it
     * before showing another.
     */
    private var mCurrentFragment: Fragment? = null


    /**
     * Each tab has an icon, a label and a clickable container, looked up lazily on first access,
     * so none may be read before the layout is set.
     */
    private val courseTabIconIV by lazy { findViewById<View>(R.id.btn_home) as ImageView }
    private val courseTabTextTV by lazy { findViewById<View>(R.id.tv_home) as TextView }
    private val courseTabLayout by lazy { findViewById<View>(R.id.fl_home) as View }

    private val categoryTabIconIV by lazy { findViewById<View>(R.id.btn_artist) as ImageView }
    private val categoryTabTextTV by lazy { findViewById<View>(R.id.tv_artist) as TextView }
    private val categoryTabLayout by lazy { findViewById<View>(R.id.fl_artist) as View }

    private val studyTabIconIV by lazy { findViewById<View>(R.id.btn_study) as ImageView }
    private val studyTabTextTV by lazy { findViewById<View>(R.id.tv_study) as TextView }
    private val studyTabLayout by lazy { findViewById<View>(R.id.fl_study) as View }

    private val mineTabIconIV by lazy { findViewById<View>(R.id.btn_me) as ImageView }
    private val mineTabTextTV by lazy { findViewById<View>(R.id.tv_mine) as TextView }
    private val mineTabLayout by lazy { findViewById<View>(R.id.fl_my) as View }

    /**
     * Red-dot views are handed to the presenter, which decides their visibility; some bus events
     * hide them directly.
     */
    private val tabStudyRedDot by lazy { findViewById<View>(R.id.tabStudyRedDot) as View }
    private val tabMineRedDot by lazy { findViewById<View>(R.id.tabMineRedDot) as View }
    private val floatIconView by lazy { findViewById<View>(R.id.floatView) as CustomFloatingView }

    /**
     * Each fragment is created once and reused, which lets switchFragment use isAdded to choose
     * between show and add.
     */
    private val courseTabFragment by lazy { TabCourseFragment() }
    private val mineTabFragment by lazy { TabMineFragment() }
    private val newStudyTabFragment by lazy { TabNewStudyFragment.newInstance() }
    private val catalogFragment by lazy { TabCatalogFragment.newInstance() }

    /**
     * Runs before the layout is set, turning on light-mode status bar icons so they stay readable
     * on the white status bar.
     */
    override fun beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this, true)//状态栏字体颜色设置改变
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)//设置状态栏背景颜色
    }

    override fun createPresenter(): MainPagePresenter? {
        return MainPagePresenter()
    }

    override fun layoutId(): Int {
        return R.layout.activity_main_page
    }

    override fun setupView() {
        // Hidden first; toTabIndex below then lets the presenter decide whether it shows.
        floatIconView.visibility = View.GONE
        bindListeners()
        LogUtils.e(TAG, "渠道名字:${readUMengChannelValueFromMeta()}") //渠道名字
        toTabIndex()//HOme页面
        //渠道名字
        presenter?.checkAppVersion(readUMengChannelValueFromMeta())
        //最新运营活动漂浮图标
        presenter?.floatIconInfo(floatIconView)


    }

    private fun bindListeners() {
        courseTabLayout.click { toTabIndex() }
        categoryTabLayout.click { toTabCategory() }
        studyTabLayout.click { toTabStudy() }
        mineTabLayout.click { toTabMe() }
    }


    /**
     * The course tab is the only one whose floating-icon visibility comes from the presenter; the
     * other three force it to GONE.
     */
    private fun toTabIndex() {
        tempView?.isSelected = false
        tempTextView?.isSelected = false
        courseTabIconIV.isSelected = true
        courseTabTextTV.isSelected = true
        tempView = courseTabIconIV
        tempTextView = courseTabTextTV

        presenter?.checkRedDotShowState(tabStudyRedDot, tabMineRedDot)
        presenter?.apply {
            // isShowFloatIconView returns a View visibility constant that is assigned directly.
            floatIconView.visibility = this.isShowFloatIconView()
        }

        switchFragment(courseTabFragment)
    }

    private fun toTabCategory() {
        tempView?.isSelected = false
        tempTextView?.isSelected = false
        categoryTabIconIV.isSelected = true
        categoryTabTextTV.isSelected = true
        tempView = categoryTabIconIV
        tempTextView = categoryTabTextTV

        // Red dots are rechecked on every tab switch, so state changed elsewhere shows up when the
        // user changes tabs.
        presenter?.checkRedDotShowState(tabStudyRedDot, tabMineRedDot)


        floatIconView.visibility = View.GONE
        switchFragment(catalogFragment)
    }

    private fun toTabStudy() {
        tempView?.isSelected = false
        tempTextView?.isSelected = false
        studyTabIconIV.isSelected = true
        studyTabTextTV.isSelected = true
        tempView = studyTabIconIV
        tempTextView = studyTabTextTV

        floatIconView.visibility = View.GONE

        presenter?.checkRedDotShowState(tabStudyRedDot, tabMineRedDot)

        switchFragment(newStudyTabFragment)
    }

    private fun toTabMe() {
        tempView?.isSelected = false
        tempTextView?.isSelected = false
        mineTabIconIV.isSelected = true
        mineTabTextTV.isSelected = true
        tempView = mineTabIconIV
        tempTextView = mineTabTextTV

        floatIconView.visibility = View.GONE

        presenter?.checkRedDotShowState(tabStudyRedDot, tabMineRedDot)

        switchFragment(mineTabFragment)
    }

    /**
     * Repeated taps on the same tab return early. Example: setupView adds the course fragment
     * while mCurrentFragment is null. A category tap hides course and adds catalog. Tapping course
     * again finds it added, so it hides catalog and shows course.
     */
    private fun switchFragment(targetFragment: Fragment) {
        if (targetFragment == mCurrentFragment) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        if (targetFragment.isAdded) {
            if (mCurrentFragment != null) {
                transaction.hide(mCurrentFragment!!).show(targetFragment)
            } else {
                transaction.show(targetFragment)
            }
        } else {
            if (mCurrentFragment != null) {
                transaction.hide(mCurrentFragment!!).add(R.id.mainContentLayout, targetFragment)
            } else {
                transaction.add(R.id.mainContentLayout, targetFragment)
            }
        }
        // Every switch goes on the back stack; commitAllowingStateLoss lets the commit run even
        // after state is saved, at the cost of that transaction not being restored.
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
        mCurrentFragment = targetFragment
    }

    /**
     * Message codes arrive from other modules through the bus; codes not listed are ignored after
     * the base handling.
     */
    override fun onHandleEventBusEvent(messageEvent: BusMessageEvent<Any>) {
        super.onHandleEventBusEvent(messageEvent)
        when (messageEvent.messageCode) {
            4096 -> {
                presenter?.checkRedDotShowState(tabStudyRedDot, tabMineRedDot)
            }

            4097 -> {
                tabMineRedDot.visibility = View.INVISIBLE
            }

            196609 -> {
                toTabIndex()
            }

            // Switches to the study tab, then posts the follow-up code 196611 for listeners that
            // act once that tab is shown.
            196610 -> {
                toTabStudy()
                BusProvider.postSimpleEvent(196611)
            }

            //去首页分类列表
            12288 -> {
                LogUtils.e(TAG, "切换到:${messageEvent.messageData}")
                toTabCategory()
                // messageData must be an Int here, or the cast throws.
                val resId = messageEvent.messageData as Int
                // Re-posted as a sticky 12289 event so the catalog fragment receives the id even
                // if it registers after this post.
                BusProvider.postStickyEvent(BusMessageEvent<Any>(12289).apply {
                    this.messageData = resId
                })
            }

            12304 -> {
                tabStudyRedDot.visibility = View.INVISIBLE
            }

            196624 -> {
                tabMineRedDot.visibility = View.INVISIBLE
            }

        }

    }


    /**
     * Returning true shows the inflated menu.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        val id = item!!.itemId

        //noinspection SimplifiableIfStatement
        return if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            true
        } else super.onOptionsItemSelected(item)

    }

    /**
     * Back handling is left fully to the presenter; super is not called, so the default finish
     * does not happen here.
     */
    override fun onBackPressed() {
        presenter?.onClickBackButton()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the mine tab fragment, whatever its request code.
        mineTabFragment.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reads the UMENG_CHANNEL entry from the application's manifest meta-data; a missing key gives
     * the string "null" via Kotlin's nullable toString, while a missing meta-data bundle throws.
     */
    private fun readUMengChannelValueFromMeta(): String {
        val appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        return appInfo.metaData.get("UMENG_CHANNEL").toString()
    }


}
