/*
 * Lets a user who is already logged in bind a phone number and then, depending on the launch type,
 * close, book and pay for a course, or open order confirmation. setupLayoutView injects the routed
 * extras and wires listeners; the get-code tap validates the number and calls requestVerifyCode,
 * which starts a 60-second resend countdown on success; the bind tap validates number and code and
 * calls requestBindPhone, which either closes or continues into requestBuyCourse.
 * mCurrentPhoneCountryCode is shared state: the picker writes it and both taps read it.
 * mTimerCount is replaced on each successful send and cancelled in onDestroy.
 */
package cn.sl.module_account.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.sl.lib_base.base.BaseBundleData;
import cn.sl.lib_base.base.EkuBaseActivity;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.http.HttpRequestHelper;
import cn.sl.lib_base.http.NewHttpResult;
import cn.sl.lib_base.ktExtensions.JsonExtensionKt;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.NetworkStateUtil;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_base.utils.StatusBarUtil;
import cn.sl.lib_base.utils.StringUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_component.BookCourseResultBean;
import cn.sl.lib_resource.countryPicker.CountryPicker;
import cn.sl.lib_resource.dialog.SpotDialog;
import cn.sl.module_account.R;
import cn.sl.module_account.R2;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import qiu.niorgai.StatusBarCompat;

@Route(path = "/moduleAccount/LoginedAccountBindPhone/activity")
public class AccountLoginedBindPhoneActivity extends EkuBaseActivity {

  private static final String TAG = "AccountLoginedBindPhoneActivity";

  /**
   * Updated only by the country picker; phone-format checks run only while it equals 86, so any
   * non-empty number passes for other codes.
   */
  private int mCurrentPhoneCountryCode = 86;

  /**
   * At most one countdown is kept: a new successful send cancels the old one, and onDestroy
   * cancels the last.
   */
  private TimeCount mTimerCount;

  @BindView(R2.id.tv_title)
  TextView tvTitle;
  @BindView(R2.id.left_image)
  ImageView leftImage;
  @BindView(R2.id.phoneNumET)
  EditText phoneNumET;
  @BindView(R2.id.countryCodeTV)
  TextView countryCodeTV;
  @BindView(R2.id.countryCodePickerLayout)
  LinearLayout countryCodePickerLayout;
  @BindView(R2.id.verifyCodeET)
  EditText verifyCodeET;
  @BindView(R2.id.getVerifyCodeTV)
  TextView getVerifyCodeTV;
  @BindView(R2.id.bindTV)
  TextView bindTV;

  /**
   * Chooses the flow: 0 closes after binding, 1 books and pays for mNeedToBuyCourseId, and any
   * other value jumps to order confirmation, with 3 taking its course ids from mBaseBundleData
   * instead.
   */
  @Autowired(name = "LOGGINED_ACCOUNT_BIND_PHONE_TYPE")
  int mBindPhoneType;

  @Autowired(name = "LOGGINED_ACCOUNT_BIND_PHONE_BUY_COURSE_ID")
  int mNeedToBuyCourseId;

  @Autowired(name = "LOGGINED_ACCOUNT_BIND_PHONE_BUY_COURSE_ID_LIST")
  BaseBundleData mBaseBundleData;

  @Override public void beforeOnSetContentView() {
    //状态栏亮色模式，设置状态栏黑色文字、图标
    StatusBarUtil.StatusBarLightMode(this, true);
    // 设置状态栏为白色
    StatusBarCompat.setStatusBarColor(this, Color.WHITE);
  }

  @Override public int layoutId() {
    return R.layout.activity_module_logined_account_bind_phone;
  }

  @Override public void setupLayoutView(Bundle savedInstanceState) {
    // Injection must come first because the button text below depends on mBindPhoneType; type 3 or
    // any other value leaves the layout's text unchanged.
    ARouter.getInstance().inject(this);
    tvTitle.setVisibility(View.VISIBLE);
    leftImage.setVisibility(View.VISIBLE);
    tvTitle.setText("绑定手机");
    bindTV.setClickable(false);
    if (mBindPhoneType == 0) {
      bindTV.setText("确认绑定");
    } else if (mBindPhoneType == 1) {
      bindTV.setText("绑定并加入学习");
    } else if (mBindPhoneType == 2) {
      bindTV.setText("确认绑定");
    }
    bindListeners();
  }

  @SuppressLint({ "CheckResult", "SetTextI18n" })
  private void bindListeners() {
    // Only the code field drives the bind button's state: an empty code makes it unclickable with
    // the alpha background and any text restores the normal one; the phone field is checked at tap
    // time instead.
    verifyCodeET.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
          bindTV.setClickable(false);
          bindTV.setBackground(
              ContextCompat.getDrawable(AccountLoginedBindPhoneActivity.this,
                  R.drawable.selector_login_button_bg_alpha));
        } else {
          bindTV.setClickable(true);
          bindTV.setBackground(
              ContextCompat.getDrawable(AccountLoginedBindPhoneActivity.this,
                  R.drawable.selector_login_button_bg_normal));
        }
      }
    });

    //返回键
    RxView.clicks(leftImage)
        .throttleFirst(1, TimeUnit.SECONDS)//一秒钟的时间间隔
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(o -> {
          AccountLoginedBindPhoneActivity.this.finish();
        });

    //确认绑定
    RxView.clicks(bindTV)
        .throttleFirst(1, TimeUnit.SECONDS)//一秒钟的时间间隔
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(o -> {
          // Checks run in this order and each failure toasts and stops: network, empty phone,
          // mainland format, empty code. The mobile-data toast is only a notice and the request
          // still goes out.
          if (!NetworkStateUtil.isAvailable(AccountLoginedBindPhoneActivity.this)) {
            UIUtil.showToast(AccountLoginedBindPhoneActivity.this,
                getResources().getString(R.string.no_network_view_hint));
            return;
          }
          // Phone and code are trimmed, so input made only of spaces counts as empty.
          String phone = phoneNumET.getText().toString().trim();
          if (TextUtils.isEmpty(phone)) {
            UIUtil.showToast(AccountLoginedBindPhoneActivity.this, "请输入手机号");
            return;
          }

          if (mCurrentPhoneCountryCode == 86 && !StringUtil.isPhoneNumber(phone)) {
            UIUtil.showToast(AccountLoginedBindPhoneActivity.this, "请输入正确手机号");
            return;
          }

          if (TextUtils.isEmpty(verifyCodeET.getText().toString().trim())) {
            UIUtil.showToast(AccountLoginedBindPhoneActivity.this, "请输入验证码");
            return;
          }
          if (NetworkStateUtil.isMobile()) {
            UIUtil.showToast(AccountLoginedBindPhoneActivity.this, "正在使用移动网络");
          }

          requestBindPhone(phone, mCurrentPhoneCountryCode, verifyCodeET.getText().toString().trim());
        });

    //请求验证码
    RxView.clicks(getVerifyCodeTV)
        .throttleFirst(1, TimeUnit.SECONDS)//一秒钟的时间间隔
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(o -> {

          // Same gates as the bind tap except the code check, since no code exists yet.
          if (!NetworkStateUtil.isAvailable(AccountLoginedBindPhoneActivity.this)) {
            UIUtil.showToast(AccountLoginedBindPhoneActivity.this,
                getResources().getString(R.string.no_network_view_hint));
            return;
          }
          String phone = phoneNumET.getText().toString().trim();
          if (TextUtils.isEmpty(phone)) {
            UIUtil.showToast(AccountLoginedBindPhoneActivity.this, "请输入手机号");
            return;
          }

          // As with the bind click, this format check applies only while the country code is 86.
          if (mCurrentPhoneCountryCode == 86 && !StringUtil.isPhoneNumber(phone)) {
            UIUtil.showToast(AccountLoginedBindPhoneActivity.this, "请输入正确手机号");
            return;
          }
          if (NetworkStateUtil.isMobile()) {
            UIUtil.showToast(AccountLoginedBindPhoneActivity.this, "正在使用移动网络");
          }
          requestVerifyCode(phone, mCurrentPhoneCountryCode);
        });

    RxView.clicks(countryCodePickerLayout)
        .throttleFirst(1, TimeUnit.SECONDS)//一秒钟的时间间隔
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(aVoid -> {
          // The picker callback updates both the visible prefix and mCurrentPhoneCountryCode, so
          // later taps send the newly chosen code.
          final CountryPicker picker = CountryPicker.newInstance(null, country -> {
            //设置需要操作的内容
            Logger.t(TAG).e("选择国家 name:" + country.name + "|code:" + country.code);
            countryCodeTV.setText("+" + country.code);
            mCurrentPhoneCountryCode = country.code;
          });
          picker.show(getSupportFragmentManager(), "country");
        });
  }

  /**
   * countryCode is the code captured at click time.
   */
  private void requestVerifyCode(String phone, int countryCode) {
    // The progress dialog is dismissed first in both the result and the error handler, so it
    // closes on either outcome.
    SpotDialog.showProgressDialog(AccountLoginedBindPhoneActivity.this);
    // RxLife ties the request to this activity's lifecycle and delivers results on the main
    // thread, so replies after destruction are dropped.
    HttpRequestHelper.loginedAccountRequestBindPhoneVerifyCode(phone, countryCode,
        MasterUser.userToken(), MasterUser.openId())
        .as(RxLife.asOnMain(this))
        .subscribe(newHttpResult -> {
          Logger.t(TAG).e("请求验证码结果:" + new Gson().toJson(newHttpResult));
          SpotDialog.dismissProgress();
          if (newHttpResult.getStatusCode() == 0) {//发送验证码成功
            UIUtil.showToast(AccountLoginedBindPhoneActivity.this, "已发送验证码，请注意查收");
            // Cancels a running countdown before starting a new 60-second one with 1-second ticks,
            // so two timers never write the button text at once.
            if (mTimerCount != null) {
              mTimerCount.cancel();
              mTimerCount = null;
            }
            mTimerCount = new TimeCount(60000, 1000);
            mTimerCount.start();
          } else if (newHttpResult.getStatusCode() == 1) {//手机号码不可用
            UIUtil.showToast(AccountLoginedBindPhoneActivity.this, "手机号码不可用");
          } else if (newHttpResult.getStatusCode() == 2) {//发送次数超出
            UIUtil.showToast(AccountLoginedBindPhoneActivity.this, "发送次数超出");
          } else if (newHttpResult.getStatusCode() == 3) {//发送失败
            UIUtil.showToast(AccountLoginedBindPhoneActivity.this, "发送失败");
          } else if (newHttpResult.getStatusCode() == 4) {//手机号码已经注册
            UIUtil.showToast(AccountLoginedBindPhoneActivity.this, "手机号已经注册");
          } else {
            // Statuses beyond 0 to 4 fall back to the server's own message.
            UIUtil.showToast(AccountLoginedBindPhoneActivity.this, newHttpResult.getMsg());
          }
        }, throwable -> {
          SpotDialog.dismissProgress();
          //onError
          UIUtil.showToast(AccountLoginedBindPhoneActivity.this, "请求验证码失败，请稍后重试");
        });
  }

  private void requestBindPhone(String phone, int countryCode, String code) {
    SpotDialog.showProgressDialog(AccountLoginedBindPhoneActivity.this);
    HttpRequestHelper.loginedAccountRequestBindPhone(phone, countryCode, code,
        MasterUser.userToken(), MasterUser.openId())
        .as(RxLife.asOnMain(this))
        .subscribe(newHttpResult -> {
          SpotDialog.dismissProgress();
          // Only status 0 moves on; any other status or a network error toasts and leaves the
          // screen open for another try.
          if (newHttpResult.getStatusCode() == 0) {//绑定成功
            UIUtil.showToast(AccountLoginedBindPhoneActivity.this, "绑定手机号成功");
            // Type 0 posts event 12291 and closes; every other type goes on to requestBuyCourse,
            // which reopens the progress dialog.
            if (mBindPhoneType == 0) {//仅绑定手机号
              BusProvider.postSimpleEvent(12291);
              AccountLoginedBindPhoneActivity.this.finish();
            } else {//请求购买课程
              requestBuyCourse();
            }
          } else {
            Logger.t(TAG).e("手机号绑定status:" + newHttpResult.getStatusCode());
            UIUtil.showToast(AccountLoginedBindPhoneActivity.this, newHttpResult.getMsg());
          }
        }, throwable -> {
          SpotDialog.dismissProgress();
          Logger.t(TAG).e("手机号绑定onError:" + throwable.getMessage());
          UIUtil.showToast(AccountLoginedBindPhoneActivity.this, "手机号绑定失败，请稍后再重试");
        });
  }

  /**
   * 请求购买课程
   */
  private void requestBuyCourse() {
    SpotDialog.showProgressDialog(AccountLoginedBindPhoneActivity.this);
    // Builds the course id list: type 3 copies the list carried in mBaseBundleData, so that extra
    // must be set for type 3; every other type sends the single id mNeedToBuyCourseId.
    List<Integer> courseIds = new ArrayList<>();
    if (mBindPhoneType == 3) {
      courseIds.addAll((List<Integer>) (mBaseBundleData.getData()));
    } else {
      courseIds.add(mNeedToBuyCourseId);
    }
    // Type 1 books the courses and then pays for the booking in a second request; other types skip
    // the network and hand the ids to order confirmation.
    if (mBindPhoneType == 1) {
      HttpRequest.createApiService()
          .newBookingCourse(MasterUser.openId(), MasterUser.userToken(), courseIds)
          .compose(RxUtil.applyDefaultSchedulers())
          .as(RxLife.asOnMain(this))
          .subscribe((Consumer<NewHttpResult>) newHttpResult -> {
            SpotDialog.dismissProgress();
            // On status 0 the response data is cast to BookCourseResultBean and its booking id is
            // sent with token and openid to the pay call.
            if (newHttpResult.getStatusCode() == 0) {//预定订单成功
              //开始支付
              int bookingId = (((BookCourseResultBean) newHttpResult
                  .getResponseData()).getBookingId());
              Map<String, Object> map = new HashMap<>();
              map.put("token", MasterUser.userToken());
              map.put("openid", MasterUser.openId());
              map.put("booking", bookingId);

              HttpRequest.createApiService()
                  .payOrderNew(map)
                  .compose(RxUtil.applyDefaultSchedulers())
                  .as(RxLife.asOnMain(AccountLoginedBindPhoneActivity.this))
                  .subscribe((Consumer<NewHttpResult>) newHttpResult1 -> {
                    // Every pay outcome closes the screen; only a successful payment posts event
                    // 12292 first, otherwise the message or error text is shown.
                    if (newHttpResult1.isSuccess()) {
                      BusProvider.postSimpleEvent(12292);
                      AccountLoginedBindPhoneActivity.this.finish();
                    } else {
                      UIUtil.showToast(AccountLoginedBindPhoneActivity.this,
                          newHttpResult1.getMsg());
                      AccountLoginedBindPhoneActivity.this.finish();
                    }
                  }, (Consumer<Throwable>) throwable -> {
                    UIUtil.showToast(AccountLoginedBindPhoneActivity.this, throwable.getMessage());
                    AccountLoginedBindPhoneActivity.this.finish();
                  });
            } else if (newHttpResult.getStatusCode() == 1) {
              UIUtil.showToast(AccountLoginedBindPhoneActivity.this, "无效参数");
              AccountLoginedBindPhoneActivity.this.finish();
            } else if (newHttpResult.getStatusCode() == 10004) {
              UIUtil.showToast(AccountLoginedBindPhoneActivity.this, "已购买此课程");
              AccountLoginedBindPhoneActivity.this.finish();
            } else {
              UIUtil.showToast(AccountLoginedBindPhoneActivity.this, newHttpResult.getMsg());
              AccountLoginedBindPhoneActivity.this.finish();
            }
          }, (Consumer<Throwable>) throwable -> {
            // A booking network error also closes the screen after its toast.
            SpotDialog.dismissProgress();
            UIUtil.showToast(AccountLoginedBindPhoneActivity.this, "加入学习失败,请稍后重试");
            Logger.t(TAG).e("requestBuyCourse onError:" + throwable.getMessage());
            AccountLoginedBindPhoneActivity.this.finish();
          });
    } else {
      SpotDialog.dismissProgress();
      // finish only schedules the close, so the ids are still logged and routed to order
      // confirmation after it.
      BusProvider.postSimpleEvent(12292);
      AccountLoginedBindPhoneActivity.this.finish();
      ArrayList<Integer> list = new ArrayList<>();
      list.addAll(courseIds);
      LogUtils.e(TAG, JsonExtensionKt.toJson(list));
      RouterUtil.toNewConfirmOrder(list);
    }
  }

  /**
   * Counts down the resend delay on the get-code button: each tick locks the button and shows
   * whole seconds left, and the finish re-enables it. For example 59,400 ms left shows 59 s.
   */
  private class TimeCount extends CountDownTimer {

    public TimeCount(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
    }

    @Override @SuppressLint("SetTextI18n") public void onTick(long millisUntilFinished) {
      getVerifyCodeTV.setClickable(false);//防止重复点击
      getVerifyCodeTV.setText(millisUntilFinished / 1000 + " s后重发");
    }

    @Override public void onFinish() {
      getVerifyCodeTV.setClickable(true);//从新获得点击
      getVerifyCodeTV.setText("再次获取验证码");
    }
  }

  /**
   * Cancelling here stops ticks from touching the button after the activity is destroyed.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (mTimerCount != null) {
      mTimerCount.cancel();
      mTimerCount = null;
    }
  }
}
