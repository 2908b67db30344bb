/*
 * Shows the hot-course tab as one vertical RecyclerView whose rows are HotEntity items held in
 * mHotCourseEntityList. A full load can start from loadRemoteData, pull-to-refresh or
 * refreshFragment. It goes through the presenter and comes back in onRequestRemoteSuccess, which
 * rebuilds the whole list in a fixed section order and resets paging. Scrolling near the end asks
 * for more recommendation pages, and each page is appended as one row. The scroll listener and the
 * load-more callbacks share the page number, the in-flight flag and the discard flag, so a full
 * load that lands while a load-more is out makes that stale page get dropped.
 */
package cn.sl.module_main_page.fragment.index;

import android.annotation.TargetApi;
import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.sl.lib_base.base.BaseTabIndexContentFragment;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.lib_component.NewbieGiftListBean;
import cn.sl.lib_component.tabIndex.hot.HotBannerBean;
import cn.sl.lib_component.tabIndex.hot.HotCourseDiscountCourseBean;
import cn.sl.lib_component.tabIndex.hot.HotCourseListBean;
import cn.sl.lib_component.tabIndex.hot.packageBean.HotCourseCxjxBean;
import cn.sl.lib_component.tabIndex.hot.packageBean.HotCourseJptjBean;
import cn.sl.lib_component.tabIndex.hot.packageBean.HotCourseJxkcBean;
import cn.sl.lib_component.tabIndex.hot.packageBean.HotCourseMfkcBean;
import cn.sl.lib_component.tabIndex.hot.packageBean.HotCourseRecommendForYouBean;
import cn.sl.lib_component.tabIndex.hot.packageBean.HotCourseRecommendTrainingBean;
import cn.sl.lib_component.tabIndex.hot.packageBean.HotCourseXktjBean;
import cn.sl.lib_component.tabIndex.hot.packageBean.HotCourseXyjxBean;
import cn.sl.module_main_page.R;
import cn.sl.module_main_page.adapter.index.hot.HotAdapter;
import cn.sl.module_main_page.adapter.itemEntity.index.HotEntity;
import cn.sl.module_main_page.contract.indexTab.hot.HotContract;
import cn.sl.module_main_page.contract.indexTab.hot.HotPresenter;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends BaseTabIndexContentFragment
        implements HotContract.View {
    /**
     * Set in onAttach and used for the refresh header, the newbie-gift dialog and the network
     * toast.
     */
    private Context mContext;
    private HotContract.Presenter mPresenter;
    /**
     * Rows for the adapter in display order; each full load clears and rebuilds it, and otherwise
     * rows are only appended or patched in place.
     */
    private List<HotEntity> mHotCourseEntityList = new ArrayList<>();
    private HotAdapter mHotAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Found by id in initializeView rather than bound, since isUseButterKnife returns false.
     */
    RecyclerView hotCourseRecyclerView;
    TwinklingRefreshLayout tkRefreshLayout;

    /**
     * Keeps the attached context for the UI work done later in this class.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Assigns mContext from the activity only below API level 23; on newer levels the Context
     * overload sets it.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mContext = activity;
        }
    }

    public static HotFragment newInstance() {
        return new HotFragment();
    }

    /**
     * The layout must contain views with the ids hotCourseRecyclerView and tkRefreshLayout, which
     * initializeView looks up.
     */
    @Override
    protected int layoutId() {
        return R.layout.fragment_tab_index_hot_page;
    }

    @Override
    protected void initializeUI(View view) {
        initializeView(view);
    }

    @Override
    protected boolean isUseButterKnife() {
        return false;
    }

    /**
     * Starts a full load; its result arrives in onRequestRemoteSuccess or
     * onRequestRemoteException.
     */
    @Override
    public void loadRemoteData() {
        loadHotCourseAllData();
    }

    private void initializeView(View view) {
        // The presenter must exist before loadRemoteData, refreshFragment or a refresh gesture
        // calls into it.
        mPresenter = new HotPresenter(this);

        hotCourseRecyclerView = view.findViewById(R.id.hotCourseRecyclerView);
        tkRefreshLayout = view.findViewById(R.id.tkRefreshLayout);

        // Runs only after both views are found, because it configures them.
        initRecyclerView();
    }

    private void initRecyclerView() {
        // 刷新
        ProgressLayout headerView = new ProgressLayout(mContext);
        tkRefreshLayout.setHeaderView(headerView);
        // Only pull-down refresh is used; the refresh layout's own load-more is off because paging
        // is driven by the scroll listener below.
        tkRefreshLayout.setOverScrollRefreshShow(false);
        tkRefreshLayout.setEnableLoadmore(false);
        tkRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // The reload is posted 100 ms later on a Handler tied to the current thread's
                // looper; finishRefreshing in either remote callback closes the header.
                Handler handler = new Handler();
                handler.postDelayed(() -> loadHotCourseAllData(), 100);
            }
        });

        // RecyclerView
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // The adapter is given mHotCourseEntityList; every later change edits that list and then
        // calls a notify method on this adapter.
        mHotAdapter = new HotAdapter(getActivity(), mHotCourseEntityList);
        hotCourseRecyclerView.setAdapter(mHotAdapter);
        hotCourseRecyclerView.setLayoutManager(mLayoutManager);
        hotCourseRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                // Fires once the last visible position passes itemCount minus 5: with 20 items,
                // position 15 gives 20, which is not more than 20, so nothing happens, while
                // position 16 gives 21 and starts a load.
                if (lastVisibleItemPosition + 5 > mHotAdapter.getItemCount()) {
                    // Every scroll event near the end reaches this check, so the flag keeps a
                    // single load-more in flight; only the load-more callbacks clear it.
                    if (bIsLoadingMoreData) return;
                    LogUtils.log("加载数据 => lastVisibleItemPosition : " + lastVisibleItemPosition + "| totalSize:" + mHotAdapter.getItemCount());
                    bIsLoadingMoreData = true;
                    loadMoreRecommendCourseData();
                }
            }
        });
    }

    /**
     * Shared entry point for the first load, pull-to-refresh and refreshFragment.
     */
    final void loadHotCourseAllData() {
        mPresenter.requestRemoteData();
    }

    /**
     * Last page requested for the recommendation list; it is 1 after each full load, so the first
     * load-more asks for page 2.
     */
    private int mRecommendCoursePageNum = 1;
    /**
     * True from the moment a load-more is sent until its success or exception callback runs.
     */
    private boolean bIsLoadingMoreData = false;
    /**
     * Set when a full load lands while a load-more request is still out, so that its result,
     * which belongs to the old paging, is dropped.
     */
    private boolean bDiscardLoadMoreResult = false;

    private void loadMoreRecommendCourseData() {
        // The page number advances before the request is sent. The exception callback steps it
        // back.
        mRecommendCoursePageNum++;
        mPresenter.requestLoadMoreRecommendCourseList(mRecommendCoursePageNum);
    }

    @Override
    public void refreshFragment() {
        loadHotCourseAllData();
    }

    @Override
    public void onRequestRemoteSuccess(
            List<HotBannerBean> banner, NewbieGiftListBean newbie,
            HotCourseListBean courseList, HotCourseDiscountCourseBean discount, List<CommonCourseDetailBean> recommed) {

        mRecommendCoursePageNum = 1;/*- 记录当前可加载的页码 -*/
        // If a load-more is still out, its reply is marked to be dropped; bIsLoadingMoreData stays
        // true, so no new load-more starts until that reply clears it.
        bDiscardLoadMoreResult = bIsLoadingMoreData;

        tkRefreshLayout.finishRefreshing();
        // The list is rebuilt from scratch, and the sections below are added in a fixed order,
        // each only when its data is non-empty.
        mHotCourseEntityList.clear();

        if (banner != null && banner.size() != 0) {
            HotEntity bannerEntity = new HotEntity(banner, HotEntity.BANNER);
            mHotCourseEntityList.add(bannerEntity);
        }

        // Logged out, or logged in with getAttend() true, adds the gift row and resets the click
        // flag; logged in with getAttend() false adds no row and, if the click flag was set,
        // resets it and shows a dialog. A null newbie also resets the flag.
        if (newbie != null) {
            if (!MasterUser.isLogined()) {/*- 未登录 -*/
                MasterUser.setClickNewbieGiftInTabCourseHot(false);
                HotEntity newbieEntity = new HotEntity(newbie, HotEntity.NEWBIE_GIFT);
                mHotCourseEntityList.add(newbieEntity);
            } else {/*- 已登录 -*/
                if (newbie.getAttend()) {// true-已领取
                    MasterUser.setClickNewbieGiftInTabCourseHot(false);
                    HotEntity newbieEntity = new HotEntity(newbie, HotEntity.NEWBIE_GIFT);
                    mHotCourseEntityList.add(newbieEntity);
                } else {// false-未领取
                    // The flag is cleared before the dialog is shown, so later reloads do not show
                    // it again unless something sets the flag anew.
                    if (MasterUser.isClickNewbieGiftInTabCourseHot()) {
                        MasterUser.setClickNewbieGiftInTabCourseHot(false);
                        DialogPlus dialog = DialogPlus.newDialog(mContext)
                                .setContentHolder(new ViewHolder(R.layout.dialog_already_get_newbie_gift))
                                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)// 当设置成MATCH_PARENT 时Dialog便可以充满屏幕
                                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setGravity(Gravity.CENTER)
                                .setOnDismissListener(null)
                                .setOnCancelListener(null)
                                .setExpanded(false) // 设置是否为展开状态
                                .setCancelable(false)//  是否可以点击外部返回
                                .setContentBackgroundResource(R.color.transparent)
                                .create();
                        // Since setCancelable(false) is set, this button is how the user closes
                        // the dialog.
                        dialog.findViewById(R.id.dialogCancelTV).setOnClickListener(v -> dialog.dismiss());
                        dialog.show();
                    }
                }
            }
        } else {
            MasterUser.setClickNewbieGiftInTabCourseHot(false);
        }

        // The MENU row is added on every successful load, with or without course data.
        HotEntity recommendTitleEntity = new HotEntity(null, HotEntity.MENU);
        mHotCourseEntityList.add(recommendTitleEntity);

        // Each course section uses a fixed default title unless the alias object exists and holds
        // a non-empty name for that section.
        if (courseList != null) {
            // 1.推荐课程(推荐训练)
            if (courseList.getXunlianCourseList() != null && !(courseList.getXunlianCourseList().size() == 0)) {
                String title = "推荐训练";
                if (!(courseList.getAlias() == null || TextUtils.isEmpty(courseList.getAlias().getXlName()))) {
                    title = courseList.getAlias().getXlName();
                }
                HotEntity recommendCourseEntity = new HotEntity(new HotCourseRecommendTrainingBean(title, courseList.getXunlianCourseList()), HotEntity.RECOMMEND_TRAINING);
                mHotCourseEntityList.add(recommendCourseEntity);
            }

            // 2.畅销精选
            if (courseList.getCxjxCourseList() != null && !(courseList.getCxjxCourseList().size() == 0)) {
                String title = "畅销精选";
                if (!(courseList.getAlias() == null || TextUtils.isEmpty(courseList.getAlias().getCxjxName()))) {
                    title = courseList.getAlias().getCxjxName();
                }
                HotEntity recommendCourseEntity = new HotEntity(new HotCourseCxjxBean(title, courseList.getCxjxCourseList()), HotEntity.C_X_J_X);
                mHotCourseEntityList.add(recommendCourseEntity);
            }

            // 3.精品推荐
            if (courseList.getJptjCourseList() != null && !(courseList.getJptjCourseList().size() == 0)) {
                String title = "精品推荐";
                if (!(courseList.getAlias() == null || TextUtils.isEmpty(courseList.getAlias().getJprjName()))) {
                    title = courseList.getAlias().getJprjName();
                }
                HotEntity recommendCourseEntity = new HotEntity(new HotCourseJptjBean(title, courseList.getJptjCourseList()), HotEntity.J_P_T_J);
                mHotCourseEntityList.add(recommendCourseEntity);
            }

        /*- 6.限时打折 -*/
            if (discount != null && !(discount.getDiscountCourseList() == null || discount.getDiscountCourseList().size() == 0)) {
                // Here the discount row follows the first three course sections; when courseList
                // is null, the else branch adds it right after the MENU row instead.
                HotEntity discountEntity = new HotEntity(discount, HotEntity.DISCOUNT);
                mHotCourseEntityList.add(discountEntity);
            }

        /*- 7.精选课程 -*/
            if (!(courseList.getJxkcCourseList() == null || courseList.getJxkcCourseList().size() == 0)) {
                String title = "精选课程";
                if (!(courseList.getAlias() == null || TextUtils.isEmpty(courseList.getAlias().getJxkcName()))) {
                    title = courseList.getAlias().getJxkcName();
                }
                HotEntity recommendCourseEntity = new HotEntity(new HotCourseJxkcBean(title, courseList.getJxkcCourseList()), HotEntity.J_X_K_C);
                mHotCourseEntityList.add(recommendCourseEntity);
            }

        /*- 8.学院精选-*/
            if (!(courseList.getXyjxCourseList() == null || courseList.getXyjxCourseList().size() == 0)) {
                String title = "学院精选";
                if (!(courseList.getAlias() == null || TextUtils.isEmpty(courseList.getAlias().getXyjxName()))) {
                    title = courseList.getAlias().getXyjxName();
                }
                HotEntity recommendCourseEntity = new HotEntity(new HotCourseXyjxBean(title, courseList.getXyjxCourseList()), HotEntity.X_Y_J_X);
                mHotCourseEntityList.add(recommendCourseEntity);
            }

        /*- 9.免费课程 -*/
            if (!(courseList.getMfkcCourseList() == null || courseList.getMfkcCourseList().size() == 0)) {
                String title = "免费课程";
                if (!(courseList.getAlias() == null || TextUtils.isEmpty(courseList.getAlias().getMfkcName()))) {
                    title = courseList.getAlias().getMfkcName();
                }
                HotEntity recommendCourseEntity = new HotEntity(new HotCourseMfkcBean(title, courseList.getMfkcCourseList()), HotEntity.M_F_K_C);
                mHotCourseEntityList.add(recommendCourseEntity);
            }

        /*- 10.新课推荐 -*/
            if (!(courseList.getXktjCourseList() == null || courseList.getXktjCourseList().size() == 0)) {
                String title = "新课推荐";
                if (!(courseList.getAlias() == null || TextUtils.isEmpty(courseList.getAlias().getXktjName()))) {
                    title = courseList.getAlias().getXktjName();
                }
                HotEntity recommendCourseEntity = new HotEntity(new HotCourseXktjBean(title, courseList.getXktjCourseList()), HotEntity.X_K_T_J);
                mHotCourseEntityList.add(recommendCourseEntity);
            }
        } else {
            if (discount != null && !(discount.getDiscountCourseList() == null || discount.getDiscountCourseList().size() == 0)) {
                HotEntity discountEntity = new HotEntity(discount, HotEntity.DISCOUNT);
                mHotCourseEntityList.add(discountEntity);
            }
        }

        /*- 猜你喜欢 -*/
        if (!(recommed == null || recommed.size() == 0)) {
            // A title row followed by the first recommendation page; later pages from
            // onRequestLoadMoreDataSuccess are appended after it as more RECOMMEND_FOR_YOU rows.
            HotEntity titleEntity = new HotEntity(HotEntity.RECOMMEND_FOR_YOU_BANNER);
            HotEntity recommendCourseEntity = new HotEntity(
                    new HotCourseRecommendForYouBean(recommed),
                    HotEntity.RECOMMEND_FOR_YOU);
            mHotCourseEntityList.add(titleEntity);
            mHotCourseEntityList.add(recommendCourseEntity);
        }

        // A full notify, since rows may have been removed, added or reordered.
        mHotAdapter.notifyDataSetChanged();
    }

    /**
     * A failed full load keeps the current rows, the page number and the load-more flags as they
     * were.
     */
    @Override
    public void onRequestRemoteException(String message) {
        tkRefreshLayout.finishRefreshing();
        UIUtil.showToast(mContext, "网络连接断开,请检查网络");
    }

    @Override
    public void onRequestLoadMoreDataSuccess(List<CommonCourseDetailBean> list) {
        // Cleared first in both branches so the scroll listener can start the next page.
        bIsLoadingMoreData = false;
        // A reply for the paging that a full load replaced is thrown away, whatever it contains.
        if (bDiscardLoadMoreResult) {
            bDiscardLoadMoreResult = false;
            return;
        }
        // A null or empty page adds nothing and keeps the advanced page number, so the next scroll
        // near the end asks for the page after it.
        if (!(list == null || list.size() == 0)) {
            HotEntity recommendCourseEntity = new HotEntity(
                    new HotCourseRecommendForYouBean(list),
                    HotEntity.RECOMMEND_FOR_YOU);
            // Each page becomes its own row at the end, so only that position is notified.
            mHotCourseEntityList.add(recommendCourseEntity);
            mHotAdapter.notifyItemInserted(mHotCourseEntityList.size() - 1);
        }
    }

    @Override
    public void onRequestLoadMoreDataException(String message) {
        bIsLoadingMoreData = false;
        // When the reply is discarded the page is not stepped back, since the full load already
        // reset it to 1.
        if (bDiscardLoadMoreResult) {
            bDiscardLoadMoreResult = false;
            return;
        }
        mRecommendCoursePageNum--;
    }

    @Override
    public void onRequestDiscountDataSuccess(HotCourseDiscountCourseBean discount) {
        // Patches only the first DISCOUNT row found: an empty new list removes it, otherwise it is
        // replaced. If no such row exists, nothing changes and no discount row is inserted.
        for (int i = 0; i < mHotCourseEntityList.size(); i++) {
            HotEntity temp = mHotCourseEntityList.get(i);
            if (temp.getItemType() == HotEntity.DISCOUNT) {
                /*- 限时打折为空，移除掉 -*/
                if (discount.getDiscountCourseList() == null || discount.getDiscountCourseList().size() == 0) {
                    mHotCourseEntityList.remove(i);
                    mHotAdapter.notifyItemRemoved(i);
                } else {
                    if (!(discount.getDiscountCourseList() == null || discount.getDiscountCourseList().size() == 0)) {
                        HotEntity entity = new HotEntity(discount, HotEntity.DISCOUNT);
                        mHotCourseEntityList.set(i, entity);
                        mHotAdapter.notifyItemChanged(i);
                    }
                }
                break;
            }
        }
    }

    /**
     * Asks the presenter for discount data; the list itself is only changed in
     * onRequestDiscountDataSuccess.
     */
    public void refreshDiscountData() {
        mPresenter.requestDiscountData();
    }

    /**
     * Returns the fragment as the LifecycleOwner required by HotContract.View.
     */
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
