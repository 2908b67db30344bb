/*
 * Connects the charge screen's views to its fields: the constructor looks each id up under a root
 * view and stores the result in the activity's package-private field, and unbind sets them all
 * back to null. The one-argument constructor uses the window's decor view as that root.
 */
package cn.sl.module_account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sl.module_account.R;

/**
 * 充值页ViewBinder
 */
public class AccountChargeActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind, then set to null; a null value means the bindings are already cleared.
     */
    private AccountChargeActivity target;

    @UiThread
    public AccountChargeActivity_ViewBinding(AccountChargeActivity target) {
        // The decor view contains the whole window content, so the ids can be found after the
        // content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountChargeActivity_ViewBinding(AccountChargeActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, so a
        // layout change shows up at bind time.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);

        target.coinSelect1 = Utils.findRequiredViewAsType(source, R.id.coinSelect1, "field 'coinSelect1'", ImageView.class);
        target.coinSelect2 = Utils.findRequiredViewAsType(source, R.id.coinSelect2, "field 'coinSelect2'", ImageView.class);
        target.coinSelect3 = Utils.findRequiredViewAsType(source, R.id.coinSelect3, "field 'coinSelect3'", ImageView.class);
        target.coinSelect4 = Utils.findRequiredViewAsType(source, R.id.coinSelect4, "field 'coinSelect4'", ImageView.class);
        target.coinSelect5 = Utils.findRequiredViewAsType(source, R.id.coinSelect5, "field 'coinSelect5'", ImageView.class);
        target.coinSelect6 = Utils.findRequiredViewAsType(source, R.id.coinSelect6, "field 'coinSelect6'", ImageView.class);
        target.customChargeContentTV = Utils.findRequiredViewAsType(source, R.id.customChargeContentTV, "field 'customChargeContentTV'", TextView.class);
        target.customChargeInputET = Utils.findRequiredViewAsType(source, R.id.customChargeInputET, "field 'customChargeInputET'", EditText.class);
        target.chargeProtocolTextView = Utils.findRequiredViewAsType(source, R.id.chargeProtocolTextView, "field 'chargeProtocolTextView'", TextView.class);
        target.protocolImageView = Utils.findRequiredViewAsType(source, R.id.protocolImageView, "field 'protocolImageView'", ImageView.class);
        // The protocol row and the six coin rows are plain View fields, so findRequiredView is
        // used without a type check.
        target.protocolLayout = Utils.findRequiredView(source, R.id.protocolLayout, "field 'protocolLayout'");
        target.chargeTextView = Utils.findRequiredViewAsType(source, R.id.chargeTextView, "field 'chargeTextView'", TextView.class);

        target.coinLayout1 = Utils.findRequiredView(source, R.id.coinLayout1, "field 'coinLayout1'");
        target.coinLayout2 = Utils.findRequiredView(source, R.id.coinLayout2, "field 'coinLayout2'");
        target.coinLayout3 = Utils.findRequiredView(source, R.id.coinLayout3, "field 'coinLayout3'");
        target.coinLayout4 = Utils.findRequiredView(source, R.id.coinLayout4, "field 'coinLayout4'");
        target.coinLayout5 = Utils.findRequiredView(source, R.id.coinLayout5, "field 'coinLayout5'");
        target.coinLayout6 = Utils.findRequiredView(source, R.id.coinLayout6, "field 'coinLayout6'");
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountChargeActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields, so any later unbind call hits the check
        // above.
        this.target = null;

        // After this, any listener that still touches these fields gets null views.
        target.tvTitle = null;
        target.ivBack = null;

        target.coinSelect1 = null;
        target.coinSelect2 = null;
        target.coinSelect3 = null;
        target.coinSelect4 = null;
        target.coinSelect5 = null;
        target.coinSelect6 = null;

        target.customChargeContentTV = null;
        target.customChargeInputET = null;

        target.chargeProtocolTextView = null;
        target.protocolImageView = null;
        target.protocolLayout = null;

        target.chargeTextView = null;

        target.coinLayout1 = null;
        target.coinLayout2 = null;
        target.coinLayout3 = null;
        target.coinLayout4 = null;
        target.coinLayout5 = null;
        target.coinLayout6 = null;
    }
}
