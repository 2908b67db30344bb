/*
 * Binds the sixteen views of the login layout to fields of AccountLoginActivity and clears them
 * again on unbind. Among them are the phone and code fields, the login and social-login buttons,
 * the country-code picker, the protocol checkbox and texts, and a PLVideoView. The one-argument
 * constructor searches the activity's decor view. Every lookup is required, so a layout missing
 * any of these ids fails at bind time instead of leaving a null field.
 */
package cn.sl.module_account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sl.module_account.R;

import com.pili.pldroid.player.widget.PLVideoView;

public class AccountLoginActivity_ViewBinding implements Unbinder {
  private AccountLoginActivity target;

  @UiThread
  public AccountLoginActivity_ViewBinding(AccountLoginActivity target) {
    // The decor view covers the whole window, so views anywhere in the activity's content are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountLoginActivity_ViewBinding(AccountLoginActivity target, View source) {
    this.target = target;

    target.phoneNumET = Utils.findRequiredViewAsType(source, R.id.phoneNumET, "field 'phoneNumET'", EditText.class);
    target.verifyCodeET = Utils.findRequiredViewAsType(source, R.id.verifyCodeET, "field 'verifyCodeET'", EditText.class);
    target.loginTV = Utils.findRequiredViewAsType(source, R.id.loginTV, "field 'loginTV'", TextView.class);
    target.loginWithWechatIV = Utils.findRequiredViewAsType(source, R.id.loginWithWechatIV, "field 'loginWithWechatIV'", ImageView.class);
    target.loginWithQQIV = Utils.findRequiredViewAsType(source, R.id.loginWithQQIV, "field 'loginWithQQIV'", ImageView.class);
    target.getVerifyCodeTV = Utils.findRequiredViewAsType(source, R.id.getVerifyCodeTV, "field 'getVerifyCodeTV'", TextView.class);
    target.countryCodePickerLayout = Utils.findRequiredView(source, R.id.countryCodePickerLayout, "field 'countryCodePickerLayout'");
    target.countryCodeTV = Utils.findRequiredViewAsType(source, R.id.countryCodeTV, "field 'countryCodeTV'", TextView.class);
    // backIV and loginWithAccountTV are looked up without a type check because their fields are
    // plain View.
    target.backIV = Utils.findRequiredView(source, R.id.backIV, "field 'backIV'");
    target.loginWithAccountTV = Utils.findRequiredView(source, R.id.loginWithAccountTV, "field 'loginWithAccountTV'");
    target.idProtocolText1 = Utils.findRequiredViewAsType(source, R.id.id_protocol_text1, "field 'idProtocolText1'", TextView.class);
    target.idProtocolText2 = Utils.findRequiredViewAsType(source, R.id.id_protocol_text2, "field 'idProtocolText2'", TextView.class);
    target.idProtocolLayout = Utils.findRequiredViewAsType(source, R.id.id_protocol_layout, "field 'idProtocolLayout'", LinearLayout.class);
    target.loginWithArtreeIV = Utils.findRequiredViewAsType(source, R.id.loginWithArtreeIV, "field 'loginWithArtreeIV'", ImageView.class);
    target.protocolCheckbox = Utils.findRequiredViewAsType(source, R.id.id_protocol_checkbox, "field 'protocolCheckbox'", CheckBox.class);
    // The video view comes from the PLDroid player library, and the field keeps its underscore
    // name as declared in the activity.
    target.id_pl_video_view = Utils.findRequiredViewAsType(source, R.id.id_pl_video_view, "field 'id_pl_video_view'", PLVideoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountLoginActivity target = this.target;
    // Throws if unbind runs twice, because target is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set by the constructor is reset to null, so the activity holds no view
    // references after unbinding.
    target.phoneNumET = null;
    target.verifyCodeET = null;
    target.loginTV = null;
    target.loginWithWechatIV = null;
    target.loginWithQQIV = null;
    target.getVerifyCodeTV = null;
    target.countryCodePickerLayout = null;
    target.countryCodeTV = null;
    target.backIV = null;
    target.loginWithAccountTV = null;
    target.idProtocolText1 = null;
    target.idProtocolText2 = null;
    target.idProtocolLayout = null;
    target.loginWithArtreeIV = null;
    target.protocolCheckbox = null;
    target.id_pl_video_view = null;
  }
}
