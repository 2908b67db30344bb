/*
 * Shows the college tab as a pull-to-refresh list built from one presenter request. initializeUI
 * creates the presenter and wires the refresh header and adapter. loadRemoteData, refreshFragment
 * and a pull-down all end in loadCollegeAllData, which asks the presenter for data. The presenter
 * answers through onRequestRemoteSuccess, which rebuilds mEntityList in a fixed row order, or
 * through onRequestRemoteException. refreshDiscountData asks for the discount block alone, and
 * onRequestDiscountSuccess then replaces or removes that one row in place.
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
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.lib_component.tabIndex.college.CollegeBannerBean;
import cn.sl.lib_component.tabIndex.college.CollegeColumnBean;
import cn.sl.lib_component.tabIndex.college.CollegeColumnDetailBean;
import cn.sl.lib_component.tabIndex.college.CollegeDiscountColumnBean;
import cn.sl.module_main_page.R;
import cn.sl.module_main_page.adapter.index.college.CollegeAdapter;
import cn.sl.module_main_page.adapter.itemEntity.index.CollegeEntity;
import cn.sl.module_main_page.contract.indexTab.college.CollegeContract;
import cn.sl.module_main_page.contract.indexTab.college.CollegePresenter;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.ArrayList;
import java.util.List;

public class CollegeFragment extends BaseTabIndexContentFragment implements CollegeContract.View {

    private TwinklingRefreshLayout tkRefreshLayout;
    private RecyclerView collegeCourseRecyclerView;
    /**
     * Shared with the adapter, so it is cleared and refilled in place and the adapter is then
     * notified.
     */
    private List<CollegeEntity> mEntityList = new ArrayList<>();
    private CollegeAdapter mCollegeAdapter;
    private Context mContext;
    private CollegeContract.Presenter mPresenter;

    public CollegeFragment() {

    }

    public static CollegeFragment newInstance() {
        return new CollegeFragment();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        //noinspection deprecation
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mContext = activity;
        }
    }

    @Override
    public void refreshFragment() {
        loadCollegeAllData();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_tab_index_college_page;
    }

    @Override
    protected void initializeUI(View rootView) {
        // The presenter is made before the views are set up. Until then loadCollegeAllData does
        // nothing, because of its null check.
        mPresenter = new CollegePresenter(this);
        initUI(rootView);
    }

    private void initUI(View rootView) {
        tkRefreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.tkRefreshLayout);
        collegeCourseRecyclerView = (RecyclerView) rootView.findViewById(R.id.collegeCourseRecyclerView);
        // 头部progress布局
        ProgressLayout headerView = new ProgressLayout(mContext);
        tkRefreshLayout.setHeaderView(headerView);
        // Only pull-down refresh is enabled: there is no over-scroll refresh effect and no
        // load-more.
        tkRefreshLayout.setOverScrollRefreshShow(false);
        tkRefreshLayout.setEnableLoadmore(false);
        tkRefreshLayout.setEnableRefresh(true);
        tkRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // The load runs 100 ms later on the thread that creates this Handler, which is the
                // UI thread handling the pull gesture.
                new Handler().postDelayed(CollegeFragment.this::loadCollegeAllData, 100L);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        collegeCourseRecyclerView.setLayoutManager(layoutManager);
        mCollegeAdapter = new CollegeAdapter(mContext, mEntityList);
        collegeCourseRecyclerView.setAdapter(mCollegeAdapter);
    }

    @Override
    public void loadRemoteData() {
        loadCollegeAllData();
    }

    final void loadCollegeAllData() {
        // Guards against calls made before initializeUI has created the presenter.
        if (mPresenter != null)
            mPresenter.requestRemoteData();
    }

    /**
     * Rows are built in this order: one banner row holding the whole banner list, one row per
     * recommended column, one row holding all courses, the discount row, one row per regular
     * column, then a footer. For example, 3 banners, 2 recommended columns, no courses, a discount
     * bean and 4 columns give 1 + 2 + 0 + 1 + 4 + 1 = 9 rows.
     */
    @Override
    public void onRequestRemoteSuccess(List<CollegeBannerBean> bannerList, CollegeColumnBean columnBean,
                                       List<CommonCourseDetailBean> courseList, CollegeDiscountColumnBean discountColumnBean) {
        // 请求数据成功，结束刷新
        tkRefreshLayout.finishRefreshing();
        // Cleared first so that each refresh replaces the rows instead of appending to them.
        mEntityList.clear();
        // 轮番图数据
        if (bannerList != null && bannerList.size() != 0) {
            CollegeEntity bannerEntity = new CollegeEntity(bannerList, CollegeEntity.BANNER);
            mEntityList.add(bannerEntity);
        }
        // 列表推荐数据
        if (columnBean != null) {
            List<CollegeColumnDetailBean> recommandColumnList = columnBean.getRecommendColumnList();
            if (recommandColumnList != null && recommandColumnList.size() != 0) {
                for (int i = 0; i < recommandColumnList.size(); i++) {
                    CollegeEntity recommendEntity = new CollegeEntity(recommandColumnList.get(i), CollegeEntity.COLUMN_RECOMMEND);
                    mEntityList.add(recommendEntity);
                }
            }
        }
        // 课程数据
        if (courseList != null && courseList.size() != 0) {
            CollegeEntity courseEntity = new CollegeEntity(courseList, CollegeEntity.BIG_COURSE);
            mEntityList.add(courseEntity);
        }
        // 限时折扣数据
        if (discountColumnBean != null) {
            // Added whenever the bean is non-null, whatever it holds. This makes it the single
            // DISCOUNT_COLUMN row that onRequestDiscountSuccess looks for.
            CollegeEntity discountEntity = new CollegeEntity(discountColumnBean, CollegeEntity.DISCOUNT_COLUMN);
            mEntityList.add(discountEntity);
        }
        // 列表数据
        if (columnBean != null) {
            List<CollegeColumnDetailBean> columnList = columnBean.getColumnList();
            if (columnList != null && columnList.size() != 0) {
                for (int i = 0; i < columnList.size(); i++) {
                    CollegeEntity columnEntity = new CollegeEntity(columnList.get(i), CollegeEntity.COLUMN);
                    mEntityList.add(columnEntity);
                }
            }
        }
        // 列表末尾空白数据
        CollegeEntity blankEntity = new CollegeEntity(null, CollegeEntity.NO_MORE_DATA);
        // The footer is always added last, so a successful load never leaves the list empty.
        mEntityList.add(blankEntity);

        mCollegeAdapter.notifyDataSetChanged();
    }

    /**
     * The current rows stay as they were. The incoming message is not shown; a fixed network text
     * is used instead.
     */
    @Override
    public void onRequestRemoteException(String message) {
        // 请求数据失败，结束刷新
        tkRefreshLayout.finishRefreshing();
        // 网络连接断开
        UIUtil.showToast(mContext, "网络连接断开,请检查网络");
    }

    @Override
    public void onRequestDiscountSuccess(CollegeDiscountColumnBean bean) {
        // Only the first DISCOUNT_COLUMN row is handled, and the loop then breaks. If no such row
        // exists, the update is dropped rather than inserted.
        for (int i = 0; i < mEntityList.size(); i++) {
            if (mEntityList.get(i).getItemType() == CollegeEntity.DISCOUNT_COLUMN) {
                // 刷新
                if (bean.getColumnDetailBean() == null) {
                    // A discount bean without detail removes the row, and notifyItemRemoved at the
                    // same index lets the list animate just that change.
                    mEntityList.remove(i);
                    mCollegeAdapter.notifyItemRemoved(i);
                } else {
                    // 替换Entity
                    CollegeEntity discountEntity = new CollegeEntity(bean, CollegeEntity.DISCOUNT_COLUMN);
                    mEntityList.set(i, discountEntity);
                    mCollegeAdapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    public void refreshDiscountData() {
        // mPresenter is used without a null check, so this must be called only after initializeUI.
        mPresenter.requestDiscountData();
    }

    @Override
    protected boolean isUseButterKnife() {
        // Views here are looked up with findViewById in initUI.
        return false;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // Gives the presenter this fragment as the lifecycle owner the contract asks for.
        return this;
    }

}
