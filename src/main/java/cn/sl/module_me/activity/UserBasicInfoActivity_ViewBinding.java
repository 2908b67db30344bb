/*
 * Binds each view field of UserBasicInfoActivity to its view by id and clears them again. The
 * one-argument constructor uses the window's decor view as the lookup root. The two-argument
 * constructor does the lookups, each of which fails if the id is missing or the view has the wrong
 * type. After a first unbind, any further call throws.
 */
package cn.sl.module_me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.sl.module_me.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class UserBasicInfoActivity_ViewBinding implements Unbinder {
  private UserBasicInfoActivity target;

  @UiThread
  public UserBasicInfoActivity_ViewBinding(UserBasicInfoActivity target) {
    // Delegates with the decor view, so all ids are searched in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserBasicInfoActivity_ViewBinding(UserBasicInfoActivity target, View source) {
    this.target = target;

    // Required lookups throw when the id is absent or the view cannot be cast, naming the field in
    // the message.
    target.backIV = Utils.findRequiredViewAsType(source, R.id.backIV, "field 'backIV'", ImageView.class);
    target.sexTV = Utils.findRequiredViewAsType(source, R.id.sexTV, "field 'sexTV'", TextView.class);
    target.avatarIV = Utils.findRequiredViewAsType(source, R.id.userIconIV, "field 'avatarIV'", SimpleDraweeView.class);
    target.introduceTV = Utils.findRequiredViewAsType(source, R.id.introduceTV, "field 'introduceTV'", TextView.class);
    target.nickNameTV = Utils.findRequiredViewAsType(source, R.id.nickNameTV, "field 'nickNameTV'", TextView.class);
    target.birthDayTV = Utils.findRequiredViewAsType(source, R.id.birthDayTV, "field 'birthDayTV'", TextView.class);
    target.avatarLayout = Utils.findRequiredView(source, R.id.avatarLayout, "field 'avatarLayout'");
    target.nickNameLayout = Utils.findRequiredView(source, R.id.nickNameLayout, "field 'nickNameLayout'");
    target.birthLayout = Utils.findRequiredView(source, R.id.birthLayout, "field 'birthLayout'");
    target.sexLayout = Utils.findRequiredView(source, R.id.sexLayout, "field 'sexLayout'");
    target.introduceLayout = Utils.findRequiredView(source, R.id.introduceLayout, "field 'introduceLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserBasicInfoActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so any later unbind call is rejected.
    this.target = null;

    target.backIV = null;
    target.sexTV = null;
    target.avatarIV = null;
    target.introduceTV = null;
    target.nickNameTV = null;
    target.birthDayTV = null;
    target.avatarLayout = null;
    target.nickNameLayout = null;
    target.birthLayout = null;
    target.sexLayout = null;
    target.introduceLayout = null;
  }
}
