/*
 * Shows the selection tab as a vertical RecyclerView of SelectionEntity rows held in
 * mSelectionCourseEntityList. A full load can start from loadRemoteData, refreshFragment or
 * pull-to-refresh and goes through the presenter. It returns in onRequestRemoteSuccess, which
 * rebuilds the list and notifies the adapter, or in onRequestRemoteException, which leaves the
 * rows alone. There is no paging, and every successful load ends the list with a footer row.
 */
package cn.sl.module_main_page.fragment.index;

import android.annotation.TargetApi;
import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.sl.lib_base.base.BaseTabIndexContentFragment;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_component.tabIndex.selection.DataBean;
import cn.sl.lib_component.tabIndex.selection.SelectionBannerBean;
import cn.sl.lib_component.tabIndex.selection.SelectionCourseListBean;
import cn.sl.module_main_page.R;
import cn.sl.module_main_page.adapter.index.selection.SelectionAdapter;
import cn.sl.module_main_page.adapter.itemEntity.index.SelectionEntity;
import cn.sl.module_main_page.contract.indexTab.selection.SelectionContract;
import cn.sl.module_main_page.contract.indexTab.selection.SelectionPresenter;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectionFragment extends BaseTabIndexContentFragment implements SelectionContract.View {
    /**
     * Set in onAttach and used for the refresh header and the network toast.
     */
    private Context mContext;
    private RecyclerView selectionCourseRecyclerView;
    private TwinklingRefreshLayout tkRefreshLayout;
    private SelectionContract.Presenter mPresenter;
    private SelectionAdapter mSelectionAdapter;
    private List<SelectionEntity> mSelectionCourseEntityList = new ArrayList<>();

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Assigns mContext from the activity only below API level 23; the Context overload covers
     * newer levels.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mContext = activity;
        }
    }

    public static SelectionFragment newInstance() {
        return new SelectionFragment();

    }

    @Override
    public void refreshFragment() {
        loadSelectionAllData();
    }

    /**
     * The layout must contain views with the ids selectionCourseRecyclerView and tkRefreshLayout.
     */
    @Override
    protected int layoutId() {
        return R.layout.fragment_tab_index_selection_page;
    }

    @Override
    protected void initializeUI(View view) {
        // Created before the views are set up, so a load from loadRemoteData or a refresh finds a
        // presenter.
        mPresenter = new SelectionPresenter(this);
        initializeView(view);
    }

    private void initializeView(View view) {
        selectionCourseRecyclerView = view.findViewById(R.id.selectionCourseRecyclerView);
        tkRefreshLayout = view.findViewById(R.id.tkRefreshLayout);

        initRecyclerView();
    }

    private void initRecyclerView() {
        // 刷新
        ProgressLayout headerView = new ProgressLayout(mContext);
        tkRefreshLayout.setHeaderView(headerView);
        tkRefreshLayout.setOverScrollRefreshShow(false);
        // Only pull-down refresh is enabled; this list has no load-more.
        tkRefreshLayout.setEnableLoadmore(false);
        tkRefreshLayout.setEnableRefresh(true);
        tkRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // The reload is posted 100 ms later on a Handler bound to the current thread's
                // looper; either remote callback calls finishRefreshing.
                Handler handler = new Handler();
                handler.postDelayed(() -> loadSelectionAllData(), 100);
            }
        });

        // RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // The adapter is given mSelectionCourseEntityList; onRequestRemoteSuccess edits that list
        // and then calls notifyDataSetChanged.
        mSelectionAdapter = new SelectionAdapter(getActivity(), mSelectionCourseEntityList);
        selectionCourseRecyclerView.setAdapter(mSelectionAdapter);
        selectionCourseRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void loadRemoteData() {
        loadSelectionAllData();
    }

    final void loadSelectionAllData() {
        mPresenter.requestRemoteData();
    }

    /**
     * Views are found by id in initializeView instead.
     */
    @Override
    protected boolean isUseButterKnife() {
        return false;
    }

    @Override
    public void onRequestRemoteSuccess(List<SelectionBannerBean> banner, SelectionCourseListBean courseList, List<DataBean> data) {
        tkRefreshLayout.finishRefreshing();
        // Rebuilt in order: banner, the KCTJ block, the RMXK block, each data group, then the
        // footer; any part whose course list is null or empty is skipped.
        mSelectionCourseEntityList.clear();

        if (banner != null && banner.size() != 0) {
            SelectionEntity bannerEntity = new SelectionEntity(banner, SelectionEntity.BANNER);
            mSelectionCourseEntityList.add(bannerEntity);
        }

        if (courseList != null) {
            if (courseList.getKctjBean() != null
                    && courseList.getKctjBean().getCoursesList() != null
                    && !(courseList.getKctjBean().getCoursesList().size() == 0)) {
                DataBean kctjBean = courseList.getKctjBean();
                // The title is written onto the bean taken from courseList, so it replaces
                // whatever title that bean carried.
                kctjBean.setTitle("课程推荐");
                SelectionEntity recommendCourseEntity = new SelectionEntity(kctjBean, SelectionEntity.KCTJ);
                mSelectionCourseEntityList.add(recommendCourseEntity);
            }

            if (courseList.getRmxkBean() != null
                    && courseList.getRmxkBean().getCoursesList() != null
                    && !(courseList.getRmxkBean().getCoursesList().size() == 0)) {
                DataBean rmxkBean = courseList.getRmxkBean();
                rmxkBean.setTitle("热门新课");
                SelectionEntity recommendCourseEntity = new SelectionEntity(rmxkBean, SelectionEntity.RMXK);
                mSelectionCourseEntityList.add(recommendCourseEntity);
            }
        }

        // Groups keep the order of data, and a group with a null or empty course list is left out;
        // 5 groups with 2 empty give 3 RECOMMEND_COURSE rows.
        if (!(data == null || data.size() == 0)) {
            for (int i = 0; i < data.size(); i++) {
                DataBean mDatabean = data.get(i);
                if (mDatabean.getCoursesList() != null && !(mDatabean.getCoursesList().size() == 0)) {
                    SelectionEntity temp = new SelectionEntity(mDatabean, SelectionEntity.RECOMMEND_COURSE);
                    mSelectionCourseEntityList.add(temp);
                }
            }
        }

        // The NO_MORE_DATA footer is added on every successful load, so when every other part is
        // empty the list holds this one row.
        SelectionEntity footerEntity = new SelectionEntity(null, SelectionEntity.NO_MORE_DATA);
        mSelectionCourseEntityList.add(footerEntity);

        mSelectionAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the current rows; only the refresh header is closed and a toast is shown.
     */
    @Override
    public void onRequestRemoteException(String message) {
        tkRefreshLayout.finishRefreshing();
        UIUtil.showToast(mContext, "网络连接断开,请检查网络");
    }

    /**
     * Returns the fragment as the LifecycleOwner that SelectionContract.View requires.
     */
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
