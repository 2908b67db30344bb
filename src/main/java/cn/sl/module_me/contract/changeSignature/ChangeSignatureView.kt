/*
 * Marker view contract for the signature screen, adding nothing beyond IBaseMvpView.
 */
package cn.sl.module_me.contract.changeSignature

import cn.sl.lib_base.base.IBaseMvpView

interface ChangeSignatureView : IBaseMvpView {
}
