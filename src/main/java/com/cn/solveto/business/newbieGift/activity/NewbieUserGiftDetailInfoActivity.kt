/*
 * Shows a newbie gift's detail page and lets the user claim it. setupView reads the gift id from
 * the intent, sets up the WebView and asks the presenter for the detail. The presenter answers
 * through onRequestDetailDataSuccess, which styles the claim button and renders the intro images.
 * A tap on the button asks the presenter to claim the gift. After a claim the page reloads the
 * detail, posts a bus event and shows a dialog. If the presenter asks for a phone binding first, a
 * successful result from that screen re-enters the same path, and newbieGiftId ties every one of
 * these requests together.
 */
package com.cn.solveto.business.newbieGift.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import cn.sl.lib_base.base.EkBaseMvpActivity
import cn.sl.lib_base.eventBus.BusProvider
import cn.sl.lib_base.ktExtensions.click
import cn.sl.lib_base.utils.StatusBarUtil
import cn.sl.lib_component.NewbieGiftDetailBean

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cn.solveto.R
import com.cn.solveto.business.newbieGift.contract.NewbieGiftDetailPresenter
import com.cn.solveto.business.newbieGift.contract.NewbieGiftDetailView
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import kotlin.jvm.JvmField

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

import qiu.niorgai.StatusBarCompat

@Route(path = "/moduleDiscount/NewbieUserGift/Activity")
class NewbieUserGiftDetailInfoActivity : EkBaseMvpActivity<NewbieGiftDetailView, NewbieGiftDetailPresenter>(), NewbieGiftDetailView {

    /**
     * Set from the "id" extra by the ARouter inject in setupView; without that extra it stays -1,
     * and -1 then goes to the presenter as is.
     */
    @Autowired(name = "id")
    @JvmField
    var newbieGiftId = -1

    /**
     * These lazy lookups resolve on first access, so they must not be touched before the layout is
     * set.
     */
    private val backView by lazy { findViewById<View>(R.id.iv_back) }

    private val giftTV  by lazy { findViewById<TextView>(R.id.id_tv_get) }
    private val giftContentWb  by lazy { findViewById<WebView>(R.id.id_wb_content) }

    private val titleTV  by lazy { findViewById<TextView>(R.id.tv_title) }


    override fun layoutId() = R.layout.activity_newbie_user_gift

    override fun createPresenter() = NewbieGiftDetailPresenter()

    override fun beforeOnSetContentView() {
        StatusBarCompat.setStatusBarColor(this,Color.WHITE)
        //用于设置黑色状态栏字体
        StatusBarUtil.StatusBarLightMode(this,true)
    }

    override fun setupView() {
        // Must run before newbieGiftId is read below, or the requests go out with -1.
        ARouter.getInstance().inject(this)
        titleTV.visibility = View.VISIBLE
        titleTV.text = ""
        backView.visibility = View.VISIBLE

        initWebView()

        backView.click {
            finish()
        }

        giftTV.click {
            presenter?.getNewbieGift(newbieGiftId)
        }

        // Loads the detail in the background; the result arrives in onRequestDetailDataSuccess.
        presenter?.requestData(newbieGiftId)
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val settings = giftContentWb.settings
        settings?.run {
            javaScriptEnabled = true
            pluginState = WebSettings.PluginState.ON
            domStorageEnabled = true
            databaseEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            // With this cache mode the page and its image URLs are fetched fresh on each load, not
            // from the HTTP cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            displayZoomControls = false
            setSupportZoom(false)
            builtInZoomControls = true
        }
    }

    override fun onRequestDetailDataSuccess(detailBean: NewbieGiftDetailBean) {
        titleTV.text = detailBean.title

        giftTV.isClickable = detailBean.attend
        giftTV.text = detailBean.buttonLabel

        // Branch order sets precedence: attend wins over attendTimes, and both win over state. For
        // example, attend=false with attendTimes=1 gives the disabled claimed style whatever the
        // state; attend=false, attendTimes=0 and state=2 gives the ended style.
        if (detailBean.attend) { //判断是否已领取
            giftTV.text = detailBean.buttonLabel
            giftTV.isClickable = true

            giftTV.textColorResource =  R.color.color_ae0920
            giftTV.backgroundResource = R.drawable.img_newbie_gift_get_btn_bg_valid

        } else if (detailBean.attendTimes > 0) {
            giftTV.text = "已领取"
            giftTV.isClickable = false

            giftTV.textColorResource =  R.color.white
            giftTV.backgroundResource = R.drawable.img_newbie_gift_get_btn_bg_unvalid
            
        } else {
            // 0 and 1 get their own styles; every other value, negative ones included, falls to
            // the ended style.
            when (detailBean.state) {
                // 活动未开始
                0 -> {
                    giftTV.text = "活动未开始"
                    giftTV.isClickable = false

                    giftTV.textColorResource =  R.color.white
                    giftTV.backgroundResource = R.drawable.img_newbie_gift_get_btn_bg_unvalid

                }
                // 进行中
                1 -> {
                    giftTV.text = "进行中"
                    giftTV.isClickable = true

                    giftTV.textColorResource =  R.color.color_ae0920
                    giftTV.backgroundResource = R.drawable.img_newbie_gift_get_btn_bg_valid
                }
                // 活动结束
                else -> {
                    giftTV.text = "活动已结束"
                    giftTV.isClickable = false

                    giftTV.textColorResource =  R.color.white
                    giftTV.backgroundResource = R.drawable.img_newbie_gift_get_btn_bg_unvalid
                }
            }
        }

        // Runs after the button is styled, whichever branch was taken.
        showImageContent(detailBean.introImageList)

    }

    /**
     * Called by the presenter after a claim and by onActivityResult after a successful phone
     * binding.
     */
    override fun onGetGiftDataSuccess() {
        // Reloads the detail so the button switches to its claimed state.
        presenter?.requestData(newbieGiftId)

        // 刷新领取状态
        BusProvider.postSimpleEvent(12327)
        showGetGiftDialog()
    }

    /**
     * Request code 1 must match the check in onActivityResult, or a successful binding won't
     * finish the claim.
     */
    override fun needToBindPhone() {
        ARouter.getInstance().build("/moduleAccount/AccountNewbieGiftBindPhoneActivity/Activity")
                .withInt("id", newbieGiftId)
                .navigation(this, 1)
    }

    private fun showGetGiftDialog() {

        val dialogPlus = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(R.layout.dialog_get_newbie_gift))
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setOnDismissListener(null)
                .setOnCancelListener (null)
                .setExpanded(false)
                .setCancelable(true)
                .setContentBackgroundResource(R.color.transparent)
                .create()

        val confirmTV = dialogPlus.findViewById(R.id.dialogConfirmTV)
        val cancelTV = dialogPlus.findViewById(R.id.dialogCancelTV)


        // The page finishes after opening the coupon list, so pressing back does not return to it.
        confirmTV.click {
            // 点击确定
            dialogPlus.dismiss()

            ARouter.getInstance().build("/moduleDiscount/MoneyOffCouponList/Activity")
                    .navigation()
            finish()
        }

        cancelTV.click {
            dialogPlus.dismiss()
        }

        dialogPlus.show()

    }

    private fun showImageContent(imageList: List<String>?) {

        // A null or empty list leaves the WebView as it was.
        if (imageList != null && imageList.isNotEmpty()) {
            // A transparent background lets the layout behind show through.
            giftContentWb.setBackgroundColor(Color.TRANSPARENT)
            val stringBuffer = StringBuilder()
            // The style rule stretches each image to the WebView's width, so the images stack at
            // full width.
            stringBuffer.append("<html><head>")
                    .append("<style>img{width:100%}</style>")
                    .append("</head><body>")

            // Each URL becomes one img tag, in list order.
            imageList.forEach {
                stringBuffer.append("<img src=\"$it\"/>")
            }

            stringBuffer.append("</body></html>")
            // With a null base URL, only absolute image URLs can load.
            giftContentWb.loadDataWithBaseURL(null, stringBuffer.toString(), "text/html", "utf-8", null)

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result for request 1 counts as a claim; a cancelled binding does nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            onGetGiftDataSuccess()
        }
    }

}
