/*
 * Builds the 我的 tab: a header with avatar, name, sign and coin, course and coupon counts, rows
 * that open account pages, and a newbie-gift banner. setupView wires the clicks and calls
 * loadData, which asks MinePresenter for the gift and, when the user is logged in, for user info.
 * The presenter answers through onGetUserInfo and onGetNewbieGift. Event-bus messages either call
 * loadData again or show the coupon red dot.
 */
package cn.sl.module_main_page.fragment.mine

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.sl.lib_base.base.EkBaseFragment
import cn.sl.lib_base.eventBus.BusMessageEvent
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.RouterUtil
import cn.sl.lib_component.NewbieGiftListBean
import cn.sl.lib_component.UserInfoBean
import cn.sl.module_main_page.R
import cn.sl.module_main_page.contract.mineTab.MineContract
import cn.sl.module_main_page.contract.mineTab.MinePresenter
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

// = 我的页面 =
class TabMineFragment : EkBaseFragment(), MineContract.View {

    /**
     * Created on first use, with this fragment as the view it reports to.
     */
    private val mPresenter by lazy { MinePresenter(this) }

    /**
     * Views resolve on first access, so they are touched only from setupView onward.
     */
    private val userInfoLayout by lazy { view?.findViewById<View>(R.id.id_layout_user_info) as View }
    private val avatarIV by lazy { view?.findViewById<View>(R.id.id_iv_avatar) as ImageView }
    private val userNameTV by lazy { view?.findViewById<View>(R.id.id_tv_user_name) as TextView }
    private val userSignTV by lazy { view?.findViewById<View>(R.id.id_tv_user_sign) as TextView }
    private val coinNumTV by lazy { view?.findViewById<View>(R.id.id_tv_coin_num) as TextView }
    private val courseNumTV by lazy { view?.findViewById<View>(R.id.id_tv_course_num) as TextView }
    private val couponNumTV by lazy { view?.findViewById<View>(R.id.id_tv_coupon_num) as TextView }
    private val newbieGiftIV by lazy { view?.findViewById<View>(R.id.id_iv_mine_newbie_gift) as ImageView }
    private val couponRedDot by lazy { view?.findViewById<View>(R.id.id_coupon_red_dot) as View }

    /**
     * The last gift the presenter returned. It is null until then or when there is none, and the
     * banner's click does nothing while it is null.
     */
    private var mNewbieGift: NewbieGiftListBean? = null

    override val lifecycleOwner: LifecycleOwner
        get() = this

    override fun getViewContext(): Context? = fragmentContext()

    override fun layoutId(): Int = R.layout.fragment_tab_mine

    override fun userEventBus(): Boolean = true

    override fun setupView(rootView: View?) {
        // Logged-in users go to the profile page, others to the login screen.
        userInfoLayout.click {
            if (MasterUser.isLogined()) {
                ARouter.getInstance().build("/moduleMe/UserBasicInfoActivity/Activity").navigation()
            } else {
                RouterUtil.toLoginActivity()
            }
        }
        view?.findViewById<View>(R.id.id_layout_balance)?.click { toPageAfterLogin("/moduleAccount/balance/activity") }
        view?.findViewById<View>(R.id.id_layout_order)?.click { toPageAfterLogin("/moduleOrder/UserCourseOrderList/Activity") }
        view?.findViewById<View>(R.id.id_layout_coupon)?.click {
            if (MasterUser.isLogined()) {
                // The notice is reported as seen, so the red dots go until a new coupon arrives.
                couponRedDot.visibility = View.GONE
                mPresenter.notifyCheckCouponNotice()
                BusProvider.postSimpleEvent(196624)
            }
            // Logged-in users land on the coupon list after the notice is cleared, and logged-out
            // users go to login instead.
            toPageAfterLogin("/moduleDiscount/MoneyOffCouponList/Activity")
        }
        view?.findViewById<View>(R.id.id_layout_shop)?.click { RouterUtil.toYouZanShop() }
        view?.findViewById<View>(R.id.id_layout_custom_service)?.click {
            ARouter.getInstance().build("/moduleCommon/customServiceRobot").navigation()
        }
        view?.findViewById<View>(R.id.id_layout_setting)?.click {
            ARouter.getInstance().build("/moduleMe/Setting/activity").navigation()
        }
        newbieGiftIV.click {
            // Until gift data has arrived, a tap on the banner does nothing.
            val gift = mNewbieGift ?: return@click
            if (MasterUser.isLogined()) {
                ARouter.getInstance().build("/moduleDiscount/NewbieUserGift/Activity")
                        .withInt("id", gift.id).navigation()
            } else {
                // Remembered so that, back from the login, a gift already claimed is told.
                MasterUser.setClickNewbieGiftInTabMine(true)
                RouterUtil.toLoginActivity()
            }
        }
        loadData()
    }

    /**
     * Shared gate for the rows that need an account: the route when logged in, otherwise the login
     * screen.
     */
    private fun toPageAfterLogin(path: String) {
        if (MasterUser.isLogined()) {
            ARouter.getInstance().build(path).navigation()
        } else {
            RouterUtil.toLoginActivity()
        }
    }

    private fun loadData() {
        // The gift is requested either way, because logged-out users are shown the banner too.
        mPresenter.requestNewbieGift()
        if (MasterUser.isLogined()) {
            mPresenter.requestUserInfo()
        } else {
            // Logged out: the header goes back to defaults and zero counts, so the previous user's
            // data does not remain after log-off.
            avatarIV.setImageResource(R.mipmap.me_default_icon)
            userNameTV.setText(R.string.main_page_mine_login)
            userSignTV.text = ""
            coinNumTV.text = "0"
            courseNumTV.text = "0"
            couponNumTV.text = "0"
            couponRedDot.visibility = View.GONE
        }
    }

    override fun onGetUserInfo(userBean: UserInfoBean.MsgBean?) {
        // A null answer leaves the header as it was.
        if (userBean == null) return
        Glide.with(this).load(userBean.avatarUrl)
                .error(R.mipmap.me_default_icon)
                .placeholder(R.mipmap.me_default_icon)
                .into(avatarIV)
        userNameTV.text = userBean.username
        userSignTV.text = userBean.sign
        coinNumTV.text = userBean.userCurrentCoins.toString()
        courseNumTV.text = userBean.currentCourseNum.toString()
        couponNumTV.text = userBean.totalCouponNum.toString()
    }

    /**
     * Shown while it can still be claimed (attend), or to a logged-out user. A user who tapped it
     * before logging in and has claimed it already is told so.
     */
    override fun onGetNewbieGift(newbieGiftListBean: NewbieGiftListBean?) {
        // Stored before the null check, so a null answer also clears the gift the banner's click
        // would open.
        mNewbieGift = newbieGiftListBean
        if (newbieGiftListBean == null) return
        if (!MasterUser.isLogined() || newbieGiftListBean.attend) {
            // A pending tap from before login is forgotten whenever the banner is shown.
            MasterUser.setClickNewbieGiftInTabMine(false)
            newbieGiftIV.visibility = View.VISIBLE
            Glide.with(this).load(newbieGiftListBean.imageUrl)
                    .placeholder(R.drawable.img_home_course_placeholder)
                    .into(newbieGiftIV)
        } else {
            // Logged in and no longer claimable, so the banner is hidden.
            newbieGiftIV.visibility = View.GONE
            // The flag is cleared before the dialog opens, so each tap made before login yields at
            // most one dialog.
            if (MasterUser.isClickNewbieGiftInTabMine()) {
                MasterUser.setClickNewbieGiftInTabMine(false)
                val dialog = DialogPlus.newDialog(fragmentContext())
                        .setContentHolder(ViewHolder(R.layout.dialog_already_get_newbie_gift))
                        .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setGravity(Gravity.CENTER)
                        .setCancelable(false)
                        .setContentBackgroundResource(R.color.transparent)
                        .create()
                // The dialog cannot be cancelled, so this button is the only way to close it.
                dialog.findViewById(R.id.dialogCancelTV).click { dialog.dismiss() }
                dialog.show()
            }
        }
    }

    override fun onHandleEventBusEvent(messageEvent: BusMessageEvent<Any>) {
        // Codes not listed here are ignored.
        when (messageEvent.messageCode) {
            // log-in, log-off, user info or coins changed
            4096, 4097, 12293, 12311 -> loadData()
            // new coupons
            196625 -> couponRedDot.visibility = View.VISIBLE
        }
    }
}
