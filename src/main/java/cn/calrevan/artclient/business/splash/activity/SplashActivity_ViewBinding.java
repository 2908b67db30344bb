/*
 * Fills SplashActivity's four annotated view fields by looking up each id under a root view and
 * checking that the view exists and has the expected type; unbind later sets the same fields to
 * null. The target reference is dropped on unbind, so a second call throws IllegalStateException.
 */
package cn.calrevan.artclient.business.splash.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calrevan.artclient.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the window's decor view as root, so the activity's content view must already be set;
    // SplashActivity binds right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.defaultPicIV = Utils.findRequiredViewAsType(source, R.id.defaultPicIV, "field 'defaultPicIV'", ImageView.class);
    target.splashADTV = Utils.findRequiredViewAsType(source, R.id.splashADTV, "field 'splashADTV'", ImageView.class);
    target.splashCountDownTV = Utils.findRequiredViewAsType(source, R.id.splashCountDownTV, "field 'splashCountDownTV'", TextView.class);
    target.splashImageLayout = Utils.findRequiredViewAsType(source, R.id.splashImageLayout, "field 'splashImageLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeat call is caught by the check above.
    this.target = null;

    target.defaultPicIV = null;
    target.splashADTV = null;
    target.splashCountDownTV = null;
    target.splashImageLayout = null;
  }
}
