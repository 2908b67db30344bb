/*
 * Shows a profile page for the user id passed in the check_user_id extra, opened through its
 * ARouter path. On setup the activity injects that id, wires the back, edit and share buttons, and
 * asks the presenter for the user's info. A bus event with code 12311 asks for it again.
 * onGetUserInfoSuccess then resizes the collapsing header, fills the avatar, name and sign, and
 * rebuilds the tab pages: four for a teacher, one otherwise. The fragment list is shared with the
 * ViewPager adapter, so it is cleared and refilled in place and the adapter is notified after each
 * change.
 */
package cn.sl.module_common.business.userSpace.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.eventBus.BusMessageEvent
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_component.UserInfoBean
import cn.sl.module_common.R
import cn.sl.module_common.business.userSpace.adapter.UserSpaceTabAdapter
import cn.sl.module_common.business.userSpace.contract.UserSpacePresenter
import cn.sl.module_common.business.userSpace.contract.UserSpaceView
import cn.sl.module_common.business.userSpace.fragment.ArticleFragment
import cn.sl.module_common.business.userSpace.fragment.ProductFragment
import cn.sl.module_common.business.userSpace.fragment.TeacherCourseFragment
import cn.sl.module_common.business.userSpace.fragment.TeacherIntroduceFragment

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.drawee.view.SimpleDraweeView
import com.flyco.tablayout.SlidingTabLayout

import kotlin.jvm.JvmField

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.find

import qiu.niorgai.StatusBarCompat

@Route(path = "/moduleCommon/UserSpace/Activity")
class UserSpaceNewActivity : EkBaseMvpActivity<UserSpaceView,UserSpacePresenter>(),UserSpaceView {
    /**
     * Supplies a new presenter instance to the MVP base class.
     */
    override fun createPresenter(): UserSpacePresenter? {return UserSpacePresenter()}

    /**
     * Filled by ARouter injection in setupView from the int extra check_user_id; it stays 0 when
     * the extra is absent.
     */
    @Autowired(name = "check_user_id")
    @JvmField
    var mCheckUserId: Int = 0

    private val avatarIV by lazy {find<SimpleDraweeView>(R.id.avatarIV)}
    private val useIntroTV by lazy {find<TextView>(R.id.useIntroTV)}
    private val topBarTitleTV by lazy {find<TextView>(R.id.topTitleTV)}
    private val topEditIV by lazy {find<View>(R.id.topEditIV)}
    private val teacherInfoLayout by lazy {find<View>(R.id.teacherInfoLayout)}
    private val teacherCourseNumTV by lazy {find<TextView>(R.id.courseNumTV)}
    private val teacherWatchNumTV by lazy {find<TextView>(R.id.watchNumTV)}
    private val slidingTabLayout by lazy {find<SlidingTabLayout>(R.id.slidingTabLayout)}
    private val topBackIV by lazy {find<View>(R.id.topBackIV)}
    private val topShareIV by lazy {find<View>(R.id.topShareIV)}
    private val viewPager by lazy {find<ViewPager>(R.id.viewPager)}
    private val teacherTagIV by lazy {find<View>(R.id.teacherTagIV)}
    private val collToolbarLayout by lazy {find<CollapsingToolbarLayout>(R.id.collToolbarLayout)}
    private val appBarLayout by lazy {find<AppBarLayout>(R.id.appBarLayout)}

    private val mFragmentList = arrayListOf<Fragment>()

    /**
     * Lazy, so it must first be read only after injection has set mCheckUserId; the result is then
     * fixed for the activity's life.
     */
    private val bIsMasterUser by lazy { mCheckUserId == MasterUser.userId() }
    /**
     * Holds a reference to mFragmentList, so changes to that list reach the pager only after
     * notifyDataSetChanged.
     */
    private val mUserSpaceTabAdapter by lazy { UserSpaceTabAdapter(supportFragmentManager,mFragmentList) }

    override fun layoutId(): Int = R.layout.activity_user_space

    override fun beforeOnSetContentView() {
        // Runs before the content view is set, giving a white status bar with light mode enabled.
        StatusBarUtil.StatusBarLightMode(this,true)
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)

    }

    override fun setupView() {
        // Must come first: the id used by bIsMasterUser and by the presenter calls below is only
        // set here.
        ARouter.getInstance().inject(this)

        // Default avatar shown until user info arrives.
        avatarIV.backgroundResource = R.drawable.img_default_avatar

        // The edit button is shown only when the viewed id equals the logged-in user's id.
        if (bIsMasterUser) {topEditIV.visibility =View.VISIBLE }
        viewPager.adapter = mUserSpaceTabAdapter

        topBackIV.click { finish() }
        topEditIV.click {
            ARouter.getInstance().build("/moduleMe/UserBasicInfoActivity/Activity").navigation()
        }
        topShareIV.click {
            presenter?.clickShare(mCheckUserId,this@UserSpaceNewActivity)
        }

        //加载用户信息
        presenter?.requestUserInfo(mCheckUserId)
    }

    override fun onHandleEventBusEvent(messageEvent: BusMessageEvent<Any>) {
        super.onHandleEventBusEvent(messageEvent)
        if (messageEvent.messageCode == 12311){
            //更新用户信息
            presenter?.requestUserInfo(mCheckUserId)
        }
    }

    /**
     * 获取用户信息成功
     */
    @SuppressLint("SetTextI18n")
    override fun onGetUserInfoSuccess(userInfoBean: UserInfoBean.MsgBean) {
        // Empties the pages before the rebuild so a repeated info load does not append duplicate
        // tabs.
        mFragmentList.clear()
        mUserSpaceTabAdapter.notifyDataSetChanged()
        //是否为老师
        val isTeacher = userInfoBean.isTeacher == 1
        //更新布局
        val appBarLayoutParams = appBarLayout.layoutParams
        val collToolbarLayoutParams = collToolbarLayout.layoutParams
        // A teacher gets a taller app bar and collapsing area, leaving room for the teacher info
        // row made visible below.
        if (isTeacher){
            appBarLayoutParams.height = resources.getDimensionPixelSize(R.dimen.dp_235)
            collToolbarLayoutParams.height = resources.getDimensionPixelSize(R.dimen.dp_194)
        }else{
            appBarLayoutParams.height = resources.getDimensionPixelSize(R.dimen.dp_181)
            collToolbarLayoutParams.height = resources.getDimensionPixelSize(R.dimen.dp_140)
        }
        // Reassigning the params makes the views lay out again with the new heights.
        appBarLayout.layoutParams = appBarLayoutParams
        collToolbarLayout.layoutParams = collToolbarLayoutParams

        //更新头像
        if (!userInfoBean.avatarUrl.isNullOrEmpty()){
            avatarIV.setImageURI(userInfoBean.avatarUrl)
        }else{
            avatarIV.backgroundResource = R.drawable.img_default_avatar
        }

        if (isTeacher){
            teacherTagIV.visibility = View.VISIBLE
            teacherInfoLayout.visibility = View.VISIBLE
            teacherCourseNumTV.text = userInfoBean.currentCourseNum.toString()
            // Counts below 10000 are shown as is. Larger ones are divided by 100 twice, the second
            // time as a float, and given a 万 suffix: 20000 gives 200, then 2.0, shown as 2.0万.
            if (userInfoBean.newCourseTotalWatchingNum < 10000){
                teacherWatchNumTV.text = userInfoBean.newCourseTotalWatchingNum.toString()
            }else{
                teacherWatchNumTV.text = "${userInfoBean.newCourseTotalWatchingNum / 100 / 100f}万"
            }
        }else{
            teacherTagIV.visibility = View.GONE
            teacherInfoLayout.visibility = View.GONE
        }
        // A null or empty name leaves the title blank.
        topBarTitleTV.text = if (userInfoBean.username.isNullOrEmpty()) "" else userInfoBean.username
        // A missing sign shows a fixed default line instead.
        useIntroTV.text = if (userInfoBean.sign.isNullOrEmpty()) "我喜欢艺术，所以我在艺库" else userInfoBean.sign

        // Each titles array has exactly as many entries as fragments added in its branch: four for
        // a teacher, one otherwise.
        val titles: Array<String>
        //初始化tab标题布局
        if (isTeacher){
            titles = arrayOf("课程","介绍","作品","文章")

            val teacherCourseFragment = TeacherCourseFragment.newInstance(mCheckUserId)
            mFragmentList.add(teacherCourseFragment)
            val teacherIntroduceFragment = TeacherIntroduceFragment.newInstance(mCheckUserId)
            mFragmentList.add(teacherIntroduceFragment)
            // The boolean passed to ProductFragment is true only in the teacher branch.
            val productFragment = ProductFragment.newInstance(mCheckUserId,true)
            mFragmentList.add(productFragment)
            val articleFragment = ArticleFragment.newInstance(mCheckUserId)
            mFragmentList.add(articleFragment)

            // Notify before setViewPager so the tab layout reads the new page count.
            mUserSpaceTabAdapter.notifyDataSetChanged()
            slidingTabLayout.setViewPager(viewPager,titles)

        }else{
            titles = arrayOf("作品")
            val productFragment = ProductFragment.newInstance(mCheckUserId,false)
            mFragmentList.add(productFragment)
            mUserSpaceTabAdapter.notifyDataSetChanged()
            slidingTabLayout.setViewPager(viewPager,titles)
        }
        //设置首个tab为粗体
        val tvTab0 = slidingTabLayout.getTitleView(0)
        val tabPaint = tvTab0.paint
        tabPaint.isFakeBoldText = true



    }

}
