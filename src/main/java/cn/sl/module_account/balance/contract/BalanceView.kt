/*
 * Balance screen view type that adds nothing to IBaseMvpView.
 */
package cn.sl.module_account.balance.contract

import cn.sl.lib_base.base.IBaseMvpView

interface BalanceView : IBaseMvpView
