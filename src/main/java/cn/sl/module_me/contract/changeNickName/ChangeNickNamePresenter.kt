/*
 * Validates a new nickname, shows a confirmation dialog, and sends the change to the server. init
 * must run first to supply the coin count, whether the name was already changed, and the activity
 * to close. requestUserBalance can later overwrite the coin count from the server. A free first
 * change, or a paid change with at least 6 coins, ends in updateNickName. A paid change with fewer
 * coins routes to the charge page instead.
 */
package cn.sl.module_me.contract.changeNickName

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import cn.sl.lib_base.base.EkBasePresenter
import cn.sl.lib_base.http.HttpRequest
import cn.sl.lib_base.ktExtensions.applySchedulers
import cn.sl.lib_base.ktExtensions.asOnMain
import cn.sl.lib_base.user.MasterUser
import cn.sl.lib_base.utils.UIUtil
import cn.sl.lib_resource.dialog.CommonDialogFragment
import cn.sl.lib_resource.dialog.SpotDialog
import com.alibaba.android.arouter.launcher.ARouter

class ChangeNickNamePresenter : EkBasePresenter<ChangeNickNameView>() {

    //是否已经修改过昵称
    private var isAlreadyChangeName = false
    //当前用户拥有的艺币
    private var mCurrentCoin = 0
    private var mActivity: Activity? = null

    /**
     * mActivity is only used to set RESULT_OK and finish after a successful update.
     */
    fun init(coins: Int, changedName: Boolean, activity: Activity) {
        this.mCurrentCoin = coins
        this.isAlreadyChangeName = changedName
        this.mActivity = activity
    }

    fun changeNickName(inputContent: String) {
        if (TextUtils.isEmpty(inputContent)) {
            UIUtil.showToast("昵称不能为空")
            return
        }
        // Together with the next check, a nickname is accepted only if its String length is 2 to
        // 8. For example, "ab" passes and a 9-character name is rejected.
        if (inputContent.length < 2) {
            UIUtil.showToast("昵称长度不能小于2个字符")
            return
        }
        if (inputContent.length > 8) {
            UIUtil.showToast("昵称长度不能大于8个字符")
            return
        }
        // This picks the dialog text. A first change is described as free. A paid change keeps the
        // 6-coin text, and with fewer than 6 coins the confirm button reads as a recharge prompt
        // instead.
        var content = "本次修改需要花费6艺币"
        var sureChange = "确认修改"
        if (!isAlreadyChangeName) {
            content = "你是首次修改昵称，本次修改昵称免费"
        } else if (mCurrentCoin < 6) {
            sureChange = "前往充值"
        }

        val commonDialog = CommonDialogFragment.newInstance("确认修改", content, "取消", sureChange)
        commonDialog.setOnDialogClickConfirmListener(object : CommonDialogFragment.OnDialogClickConfirmListener {
            // The confirm handler repeats the same branches as the dialog text, so the button
            // label and the action taken stay consistent.
            override fun onClickConfirm() {
                //如果名字没有被修改过,则允许修改
                if (!isAlreadyChangeName) {
                    updateNickName(inputContent)
                    return
                }
                //如果艺币数量不足则跳转到充值页面
                if (mCurrentCoin < 6) {
                    ARouter.getInstance().build("/moduleAccount/Charge/activity").navigation()
                    return
                }

                //艺币数量充足且名字已修改过,则执行修改
                updateNickName(inputContent)
            }
        })
        // The cast assumes viewContext is an AppCompatActivity, since its supportFragmentManager
        // hosts the dialog.
        commonDialog.show((mvpView!!.viewContext as AppCompatActivity)
                .supportFragmentManager, "changeDialog")
    }

    /**
     * The progress dialog is dismissed in both the success and error callbacks. Only a successful
     * response closes the activity. A server-side failure shows the server's msg, and a request
     * error shows a generic failure toast.
     */
    private fun updateNickName(newNickName: String) {
        SpotDialog.showProgressDialog(mvpView!!.viewContext)
        val params = mapOf(
                "token" to MasterUser.userToken(),
                "openid" to MasterUser.openId(),
                "username" to newNickName
        )
        HttpRequest.createApiService()
                .updateUserSpaceBaseInfo(params)
                .applySchedulers()
                .asOnMain(mvpView!!.lifecycleOwner)
                .subscribe({
                    SpotDialog.dismissProgress()
                    if (it.isSuccess) {
                        UIUtil.showToast("修改成功")
                        mActivity?.apply {
                            setResult(Activity.RESULT_OK, Intent())
                            finish()
                        }
                    } else {
                        UIUtil.showToast(it.msg)
                    }
                }, {
                    SpotDialog.dismissProgress()
                    UIUtil.showToast("修改失败")
                })
    }

    /**
     * 获取用户艺币
     */
    fun requestUserBalance() {
        // mCurrentCoin is overwritten with the first entry's userCoins only when status is 0 and
        // the list is non-empty. Otherwise it keeps the value passed to init.
        SpotDialog.showProgressDialog(mvpView!!.viewContext)
        HttpRequest.createApiService()
                .requestUserInfo(MasterUser.userId())
                .applySchedulers()
                .asOnMain(mvpView!!.lifecycleOwner)
                .subscribe({
                    SpotDialog.dismissProgress()
                    if (it.status == 0 && it.msg.isNotEmpty()) {
                        mCurrentCoin = it.msg[0].userCoins
                    }
                }, {
                    SpotDialog.dismissProgress()
                })
    }
}
