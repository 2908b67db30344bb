/*
 * Shows the signed-in user's consumption records in a vertical list loaded from the server, with a
 * NetworkStateControl for the loading, empty and offline states. setupLayoutView sets up the title
 * bar and state control, builds the adapter over dataList, and then calls loadRemoteData. The
 * offline layout's retry button calls loadRemoteData again. Each load hides the state layouts and
 * contentTV and shows loading. A successful non-empty reply refills dataList in place and
 * refreshes the list. Any other outcome shows the no-data or no-network layout, chosen by
 * connectivity at that moment.
 */
package cn.sl.module_account.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.sl.lib_base.base.EkuBaseActivity;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.NetworkStateUtil;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_base.utils.StatusBarUtil;
import cn.sl.lib_component.UserConsumeRecordLogBean;
import cn.sl.lib_resource.networkState.NetworkStateControl;
import cn.sl.module_account.R;
import cn.sl.module_account.R2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;
import java.util.List;

import qiu.niorgai.StatusBarCompat;

@Route(path = "/moduleAccount/UserConsumeLog/Activity")
public class AccountConsumeLogActivity extends EkuBaseActivity {

    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.left_image)
    ImageView leftImage;
    @BindView(R2.id.dataRecyclerView)
    RecyclerView dataRecyclerView;

    NetworkStateControl networkStateControl;
    /**
     * The adapter is given this list object when it is built, so updates must clear and refill
     * this same instance rather than assign a new list, or the adapter would keep rendering the
     * old one.
     */
    List<UserConsumeRecordLogBean> dataList = new ArrayList<>();
    RecyclerView.Adapter mAdapter;

    @Override
    public void beforeOnSetContentView() {
        StatusBarUtil.StatusBarLightMode(this, true);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_module_account_consume_log;
    }

    @Override
    public void setupLayoutView(Bundle savedInstanceState) {

        tvTitle.setText("消费记录");
        tvTitle.setVisibility(View.VISIBLE);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(view -> {
            finish();
        });

        networkStateControl = new NetworkStateControl(this);
        // The retry action runs the same load path as the first load, so it also resets the state
        // layouts and shows loading again.
        View.OnClickListener onClickListener = v -> loadRemoteData();

        networkStateControl.setNoDataContent("暂无消费记录");
        networkStateControl.setNetworkNotAvailableRetryButtonClickListener(onClickListener);

        initRecyclerView();
        loadRemoteData();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        dataRecyclerView.setLayoutManager(linearLayoutManager);
        dataRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new BaseQuickAdapter<UserConsumeRecordLogBean, BaseViewHolder>(R.layout.layout_item_account_consume_log, dataList) {
            @Override
            protected void convert(BaseViewHolder helper, UserConsumeRecordLogBean item) {
                if (item == null) {
                    return;
                }

                // A null or empty usage is written as an empty string, so a recycled row never
                // keeps the text of the record it showed before.
                String courseNameValue = TextUtils.isEmpty(item.getUsage()) ? "" : item.getUsage();
                helper.setText(R.id.courseNameTV, courseNameValue);

                String timeValue = TextUtils.isEmpty(item.getCreateTime()) ? "" : item.getCreateTime();
                helper.setText(R.id.timeTV, timeValue);

                // Prefixing with an empty string turns the numeric cost into text, so a cost of 5
                // displays as "5". Passing a bare int to setText would be read as a string
                // resource id.
                helper.setText(R.id.coinTV, "" + item.getCost());

            }
        };
        dataRecyclerView.setAdapter(mAdapter);

    }

    private void loadRemoteData() {
        networkStateControl.hideAll();
        networkStateControl.showLoading();
        // contentTV stays hidden while loading and is shown again only when a non-empty result
        // arrives.
        findViewById(R.id.contentTV).setVisibility(View.GONE);
        // The open id and token are read from MasterUser on each call, so a retry uses whatever
        // session is current then.
        int openID = MasterUser.openId();
        String token = MasterUser.userToken();

        HttpRequest.createApiService().userConsumeRecordLog(openID, token)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    networkStateControl.hideLoading();
                    networkStateControl.hideAll();
                    // A successful reply with an empty list takes the else branch. For example, a
                    // size of 0 while online shows the no-data layout, not an empty list.
                    if (result.isSuccess() && result.isHaveResponseData() && result.getResponseData().size() != 0) {

                        findViewById(R.id.contentTV).setVisibility(View.VISIBLE);

                        dataList.clear();
                        dataList.addAll(result.getResponseData());

                        mAdapter.notifyDataSetChanged();

                    } else {
                        //数据为空
                        if (NetworkStateUtil.isAvailable(AccountConsumeLogActivity.this))
                            networkStateControl.showNoDataLayout();
                        else
                            networkStateControl.showNetworkNotAvailableLayout();
                    }
                }, (Throwable e) -> {
                    // A failed request is treated like an empty reply: connectivity at that moment
                    // decides between the no-data and no-network layouts.
                    networkStateControl.hideLoading();
                    networkStateControl.hideAll();
                    if (NetworkStateUtil.isAvailable(AccountConsumeLogActivity.this))
                        networkStateControl.showNoDataLayout();
                    else
                        networkStateControl.showNetworkNotAvailableLayout();
                });
    }
}
