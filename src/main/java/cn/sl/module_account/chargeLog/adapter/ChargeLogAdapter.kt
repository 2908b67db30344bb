/*
 * Binds each charge record to a list row showing its time, a Chinese label for the charge channel,
 * and the coin amount prefixed with a plus sign.
 */
package cn.sl.module_account.chargeLog.adapter

import android.text.TextUtils

import cn.sl.lib_component.UserChargeLogBean
import cn.sl.module_account.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ChargeLogAdapter(dataList:List<UserChargeLogBean>) :
     BaseQuickAdapter<UserChargeLogBean,BaseViewHolder>(R.layout.layout_item_account_charge_log,dataList){

     override fun convert(helper: BaseViewHolder?, bean: UserChargeLogBean?) {
          if(null == bean){
               return
          }
          // A null or empty chargeTime is shown as an empty string.
          helper?.setText(R.id.chargeTimeTV,if(TextUtils.isEmpty(bean.chargeTime)) "" else bean.chargeTime)
          // Any other value, including null, leaves chargeMethodTV unchanged for this row.
          when(bean.chargeMethod){
               "vouchers"->helper?.setText(R.id.chargeMethodTV,"兑换码兑换获得")
               "wx"->helper?.setText(R.id.chargeMethodTV,"微信充值")
               "ali"->helper?.setText(R.id.chargeMethodTV,"支付宝充值")
               "ios"->helper?.setText(R.id.chargeMethodTV,"App Store充值")
          }
          helper?.setText(R.id.chargeCoinTV,"+${bean.chargeCoins}")
     }
}
