/*
 * Toggles the visibility of a page's state views (no-login, no-data and network-error panels,
 * their retry buttons and a loading ProgressBar), found by fixed resource ids. It searches either
 * an Activity's window or a given View, whichever the constructor supplied. Every call repeats the
 * findViewById lookup instead of caching, so it follows whatever layout is current. Most methods
 * skip views that are absent, so a layout may hold only some of the panels. Showing one panel does
 * not hide the others, so callers pair show and hide calls or call hideAll first.
 */
package cn.sl.lib_resource.networkState;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sl.lib_resource.R;

/**
 * 状态类
 */
public class NetworkStateControl {

    /**
     * Set only by the first constructor; when non-null, every lookup searches its window and mView
     * is not consulted.
     */
    private AppCompatActivity activity;
    /**
     * Set only by the second constructor; lookups search this view and its descendants.
     */
    private View mView;

    public NetworkStateControl(AppCompatActivity activity) {
        this.activity = activity;
    }

    public NetworkStateControl(View mView) {
        this.mView = mView;
    }

    /**
     * 隐藏所有自层 控件
     */
    public void hideAll() {
        // Each getter call does a fresh lookup, so each view is found twice here. The loading
        // ProgressBar is not hidden by this method.
        if (getNoLoginLayout() != null)
            getNoLoginLayout().setVisibility(View.GONE);
        if (getNetworkNotAvailableLayout() != null)
            getNetworkNotAvailableLayout().setVisibility(View.GONE);
        if (getNoDataLayout() != null)
            getNoDataLayout().setVisibility(View.GONE);
    }

    /**
     * 获取无数据控件
     */
    private View getNoDataLayout() {
        // Returns null when neither root was supplied or the id is absent. Every getter below uses
        // the same activity-then-view order.
        if (activity != null)
            return activity.findViewById(R.id.noDataLayout);
        else if (mView != null)
            return mView.findViewById(R.id.noDataLayout);
        else
            return null;
    }

    /**
     * 获取未登录控件
     */
    public View getNoLoginLayout() {
        // Public so callers can adjust the panel further; the result may be null and must be
        // checked.
        if (activity != null)
            return activity.findViewById(R.id.noLoginLayout);
        else if (mView != null)
            return mView.findViewById(R.id.noLoginLayout);
        else
            return null;
    }

    /**
     * 修改暂无数据内容
     */
    public void setNoDataContent(String content) {
        // Unlike setNoLoginContentText, the TextView is used without a null check, so the layout
        // must contain noDataContentTV. If neither root was supplied, the call does nothing.
        if (activity != null) {
            TextView view = activity.findViewById(R.id.noDataContentTV);
            view.setText(content);
        } else if (mView != null) {
            TextView view = mView.findViewById(R.id.noDataContentTV);
            view.setText(content);
        }
    }

    /**
     * 获取网络未连接按钮
     */
    private View getNetworkNotAvailableRetryBtn() {
        if (activity != null)
            return activity.findViewById(R.id.networkNotAvailableRetryBtn);
        else if (mView != null)
            return mView.findViewById(R.id.networkNotAvailableRetryBtn);
        else
            return null;
    }

    /**
     * 获取网络错误控件
     */
    private View getNetworkNotAvailableLayout() {
        if (activity != null)
            return activity.findViewById(R.id.networkNotAvailableLayout);
        else if (mView != null)
            return mView.findViewById(R.id.networkNotAvailableLayout);
        else
            return null;
    }

    /**
     * 获取无数据重试按钮
     */
    private View getNoDataRetryBtn() {
        if (activity != null)
            return activity.findViewById(R.id.noDataRetryBtn);
        else if (mView != null)
            return mView.findViewById(R.id.noDataRetryBtn);
        else
            return null;
    }

    /**
     * 获取加载框
     */
    private ProgressBar getLoading() {
        if (activity != null)
            return activity.findViewById(R.id.loadingProgressBar);
        else if (mView != null)
            return mView.findViewById(R.id.loadingProgressBar);
        else
            return null;
    }

    /**
     * 显示未登录界面
     */
    public void showNoLoginLayout() {
        View vLayout = getNoLoginLayout();
        if (vLayout != null)
            vLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏未登录界面
     */
    public void hideNoLoginLayout() {
        View vLayout = getNoLoginLayout();
        if (vLayout != null)
            vLayout.setVisibility(View.GONE);
    }

    /**
     * 设置未登录内容
     */
    public void setNoLoginContentText(String content) {
        // A missing TextView or missing root makes this a no-op.
        if (activity != null) {
            TextView textView = activity.findViewById(R.id.noLoginContentTV);
            if (textView != null) {
                textView.setText(content);
            }
        } else if (mView != null) {
            TextView textView = mView.findViewById(R.id.noLoginContentTV);
            if (textView != null) {
                textView.setText(content);
            }
        }
    }

    /**
     * 设置重试按钮监听
     */
    public void setNoLoginRetryBtnListener(View.OnClickListener listener) {
        // Besides attaching the listener, this makes the button visible; passing null still shows
        // it, and its clicks then run no listener.
        if (activity != null) {
            View view = activity.findViewById(R.id.noLoginRetryBtn);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(listener);
            }
        } else if (mView != null) {
            View view = mView.findViewById(R.id.noLoginRetryBtn);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * 显示加载框
     */
    public void showLoading() {
        // Only the ProgressBar changes; the state panels stay as they are, so loading can show
        // over or alongside a panel.
        ProgressBar loading = getLoading();
        if (loading != null)
            loading.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭加载框
     */
    public void hideLoading() {
        ProgressBar loading = getLoading();
        if (loading != null)
            loading.setVisibility(View.GONE);
    }

    /**
     * 显示无数据
     */
    public void showNoDataLayout() {
        View vLayout = getNoDataLayout();
        if (vLayout != null)
            vLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏无数据
     */
    public void hideNoDataLayout() {
        View vLayout = getNoDataLayout();
        if (vLayout != null)
            vLayout.setVisibility(View.GONE);
    }

    /**
     * 设置无数据重试监听
     */
    public void setNoDataRetryButtonClickListener(View.OnClickListener listener) {
        // As with the no-login button, setting a listener also shows the retry button, and nothing
        // happens if the button is absent.
        View vRetryBtn = getNoDataRetryBtn();
        if (vRetryBtn != null) {
            vRetryBtn.setVisibility(View.VISIBLE);
            vRetryBtn.setOnClickListener(listener);
        }
    }

    /**
     * 显示网络错误
     */
    public void showNetworkNotAvailableLayout() {
        View vLayout = getNetworkNotAvailableLayout();
        if (vLayout != null)
            vLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏网络错误
     */
    public void hideNetworkNotAvailableLayout() {
        View vLayout = getNetworkNotAvailableLayout();
        if (vLayout != null)
            vLayout.setVisibility(View.GONE);
    }

    /**
     * 设置网络错误重试监听
     */
    public void setNetworkNotAvailableRetryButtonClickListener(View.OnClickListener listener) {
        // Shows the network-error retry button along with setting its listener; the error panel
        // itself stays hidden until showNetworkNotAvailableLayout is called.
        View vRetryBtn = getNetworkNotAvailableRetryBtn();
        if (vRetryBtn != null) {
            vRetryBtn.setVisibility(View.VISIBLE);
            vRetryBtn.setOnClickListener(listener);
        }
    }
}
