/*
 * Looks up the login screen's views under a root view and stores them in the activity's
 * package-visible fields, then clears those fields again on unbind. Each lookup is optional, so a
 * layout that lacks an id leaves the matching field null instead of failing, and the activity has
 * to cope with null views.
 */
package cn.sl.module_account.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sl.module_account.R;

public final class AccountLoginByArtree_ViewBinding implements Unbinder {

  private AccountLoginByArtree target;

  @UiThread
  public AccountLoginByArtree_ViewBinding(AccountLoginByArtree target) {
    // Uses the window's decor view as the search root, so it finds views only once the activity's
    // content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountLoginByArtree_ViewBinding(AccountLoginByArtree target, View view) {
    this.target = target;

    // Typed optional lookups return null for a missing id but fail with this field description if
    // the view found has another class.
    target.titleView = Utils.findOptionalViewAsType(view, R.id.tv_title, "field 'titleView'", TextView.class);
    target.backView = view.findViewById(R.id.iv_back);
    target.phoneNumInput = Utils.findOptionalViewAsType(view, R.id.id_phone_num_input, "field 'phoneNumInput'", EditText.class);
    target.verifyCodeInput = Utils.findOptionalViewAsType(view, R.id.id_verify_code_input, "field 'verifyCodeInput'", EditText.class);
    target.getVerifyCodeView = Utils.findOptionalViewAsType(view, R.id.id_get_verify_code, "field 'getVerifyCodeView'", TextView.class);
    target.loginView = view.findViewById(R.id.id_login);
    target.protocolLayout = view.findViewById(R.id.id_protocol_layout);
    target.protocolTextView1 = view.findViewById(R.id.id_protocol_text1);
    target.protocolTextView2 = view.findViewById(R.id.id_protocol_text2);
    target.protocolCheckBox = Utils.findOptionalViewAsType(view, R.id.id_protocol_checkbox, "field 'protocolCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AccountLoginByArtree target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind throws rather than
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.backView = null;
    target.phoneNumInput = null;
    target.verifyCodeInput = null;
    target.getVerifyCodeView = null;
    target.loginView = null;
    target.protocolLayout = null;
    target.protocolTextView1 = null;
    target.protocolTextView2 = null;
    target.protocolCheckBox = null;
  }
}
