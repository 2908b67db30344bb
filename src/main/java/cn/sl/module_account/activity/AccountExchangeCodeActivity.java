/*
 * Lets the user redeem a typed code. Clicks on exchangeTV reach toExchange through RxUtil.RxClick.
 * toExchange checks connectivity and non-blank input, shows a progress dialog, and posts the
 * token, openid and trimmed code. On success it passes the returned ExchangeCodeBean to
 * showExchangeResultDialog and posts event 12308 on the bus. Failures only show a toast and leave
 * the screen open. The result dialog appears only for the types "coin" and "course". Any other
 * type finishes the activity at once, and the dialog's click listener also finishes it.
 */
package cn.sl.module_account.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.sl.lib_base.base.EkuBaseActivity;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.http.NewHttpResult;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.NetworkStateUtil;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_base.utils.StatusBarUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_component.ExchangeCodeBean;
import cn.sl.lib_resource.dialog.ExchangeCodeDialogFragment;
import cn.sl.lib_resource.dialog.SpotDialog;
import cn.sl.module_account.R;
import cn.sl.module_account.R2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rxjava.rxlife.RxLife;

import java.util.HashMap;
import java.util.Map;

import qiu.niorgai.StatusBarCompat;

@Route(path = "/moduleAccount/ExchangeCode/Activity")
public class AccountExchangeCodeActivity extends EkuBaseActivity {

    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.left_image)
    ImageView leftImage;
    @BindView(R2.id.codeET)
    EditText codeET;
    @BindView(R2.id.exchangeTV)
    TextView exchangeTV;

    @Override
    public void beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this, true);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_module_account_exchange_code;
    }

    @Override
    public void setupLayoutView(Bundle savedInstanceState) {

        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("兑换礼品码");
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(view -> {
            finish();
        });

        RxUtil.RxClick(exchangeTV, this)
                .subscribe(o -> {
                    toExchange();
                });
    }

    private void toExchange() {

        // Connectivity is checked before the input, so when offline even an empty code shows the
        // no-network hint.
        if (!NetworkStateUtil.isAvailable(this)) {
            UIUtil.showToast(this, getResources().getString(R.string.no_network_view_hint));
            return;
        }

        // Trimming makes whitespace-only input count as empty, and the same trimmed text is what
        // gets sent as "code".
        if (TextUtils.isEmpty(codeET.getText().toString().trim())) {
            UIUtil.showToast(this, "无法兑换，请输入兑换码");
            return;
        }

        // The progress dialog is shown only after both checks pass, and both the success and the
        // error callback dismiss it before doing anything else.
        SpotDialog.showProgressDialog(this);

        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("token", MasterUser.userToken());
        parameterMap.put("openid", MasterUser.openId());
        parameterMap.put("code", codeET.getText().toString().trim());

        HttpRequest.createApiService().requestExchangeCodeBean(parameterMap)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(this))
                .subscribe((NewHttpResult requestResult) -> {
                    SpotDialog.dismissProgress();
                    if (requestResult.isSuccess() && requestResult.isHaveResponseData()) {
                        // The raw NewHttpResult is used, so the response data must be cast to
                        // ExchangeCodeBean here.
                        showExchangeResultDialog((ExchangeCodeBean) requestResult.getResponseData());

                        BusProvider.postSimpleEvent(12308);
                    } else {
                        // Status code 2 gets a fixed message; any other failure shows the message
                        // returned by the server.
                        if (requestResult.getStatusCode() == 2) {
                            //兑换码错误
                            UIUtil.showToast(AccountExchangeCodeActivity.this, "兑换码错误，无法兑换");
                        } else {
                            //其它错误
                            UIUtil.showToast(AccountExchangeCodeActivity.this, requestResult.getMsg());
                        }
                    }
                }, (Throwable e) -> {
                    SpotDialog.dismissProgress();
                    UIUtil.showToast(AccountExchangeCodeActivity.this, "兑换失败，请求稍后重试");
                });

    }

    private void showExchangeResultDialog(ExchangeCodeBean item) {

        // getType is dereferenced with equals, so the returned type must be non-null. Anything
        // other than "coin" or "course" closes the screen without a dialog.
        if (!item.getType().equals("coin") && !item.getType().equals("course")) {
            finish();
            return;
        }

        ExchangeCodeDialogFragment exchangeCodeDialogFragment = ExchangeCodeDialogFragment.newInstance(item.getType(), item.getValue());

        exchangeCodeDialogFragment.show(getSupportFragmentManager(), "exchangeCodeSuccessFragment");
        // Clicking the dialog closes the whole activity, so a successful redemption always ends on
        // leaving this screen.
        exchangeCodeDialogFragment.setOnClickListener(() -> {
            finish();
        });
    }
}
