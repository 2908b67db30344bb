/*
 * Shows a course's comments in a paged list with pull-to-refresh and load-more, plus a section for
 * the signed-in user's own comment that offers either adding or editing it. loadRemoteData, the
 * pull-down gesture and onRefreshCommentData all go through refreshAll, and the pull-up gesture
 * goes through loadMore. Each sets pageNum and the two mode flags, then calls
 * requestServerCommentData, whose handler reads those flags to decide whether to replace or append
 * to mCommentList, which the adapter shares. The same handler also picks which own-comment layout
 * to show. initializeUI must have run before any request, since every handler uses the views it
 * looks up, and taps on the own-comment section are passed out through OnClickCommentListener.
 */
package cn.sl.module_course.business.courseDetail.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_component.ScoreDetailBean;
import cn.sl.module_course.R;
import cn.sl.module_course.business.courseDetail.adapter.CourseDetailCommentAdapter;

import com.jakewharton.rxbinding2.view.RxView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 课程详情-评价
 */
public class CourseDetailCommentFragment extends BaseLazyLoadViewPagerFragment {

    private static final String TAG = "CourseDetailCommentFragment";

    /**
     * Set in onAttach and used in initializeUI to build the layout manager, the adapter and the
     * refresh header and footer, so it must be assigned before initializeUI runs.
     */
    Context mContext;

    RecyclerView mCommentInfoRV;
    CourseDetailCommentAdapter mCommentAdapter;

    int pageNum = 1;    //指定要访问页面的页码地址
    /**
     * This same list instance is handed to the adapter in initializeUI, so it is only cleared and
     * refilled in place, each time followed by notifyDataSetChanged; assigning a new list to this
     * field would leave the adapter holding the old one.
     */
    List<ScoreDetailBean.ScoreBean> mCommentList = new ArrayList<>();

    /**
     * refreshAll and loadMore each set one of these flags true and the other false before
     * requesting. The response and error handlers read them to choose between replacing and
     * appending, and between ending the header or the footer animation.
     */
    boolean bIsRefreshing = false;
    boolean bIsLoadingMore = false;

    /**
     * Copied from the response's ispay value; 0 hides both own-comment layouts, and any other
     * value counts as bought.
     */
    int mIsBuyCourse = 0;   //当前用户是否购买该课程，需通过网络获取
    /**
     * Replaced by every response with status 0 and a message list, or with status 1, and passed
     * as-is to onClickEditMyComment; it can be null before such a response arrives or when the
     * server sends none.
     */
    ScoreDetailBean.MyCommentBean mCacheMyCommentBean;              //当前用户发表的评价内容

    View buyCourseAndNotCommentedLayout; //用户购买课程，且未发表评价，对此次出现提示用户发表评价内容部分
    View buyCourseAndCommentedLayout; //用户购买课程，且已经发表评价，对此次出现提示用户发表评价内容部分

    ImageView myCommentStar0;
    ImageView myCommentStar1;
    ImageView myCommentStar2;
    ImageView myCommentStar3;
    ImageView myCommentStar4;
    View myCommentEditLayout;

    TwinklingRefreshLayout tkRefreshLayout;
    View noDataTV; //没有数据时显示的布局

    //声明一个接口
    public interface OnClickCommentListener {
        void onClickAddNewComment();

        void onClickEditMyComment(ScoreDetailBean.MyCommentBean bean);
    }

    //声明一个点击事件监听器
    private OnClickCommentListener mOnClickCommentListener;

    //设置点击事件监听器
    public void setOnClickCommentListener(OnClickCommentListener listener) {
        mOnClickCommentListener = listener;
    }

    /**
     * Stores the attaching context for the view setup in initializeUI; the Activity overload below
     * covers API levels below 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * 低于API 23时在此获取Context
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The version check keeps this overload from overwriting the context that
        // onAttach(Context) already stored on API 23 and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mContext = activity;
        }
    }

    /**
     * Puts both ids into the arguments bundle; requestServerCommentData reads courseId back from
     * it, falling back to -1 if it is absent.
     */
    public static CourseDetailCommentFragment newInstance(int courseId, int userId) {
        CourseDetailCommentFragment fragment = new CourseDetailCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("courseId", courseId);
        bundle.putInt("userId", userId);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * 布局资源ID
     */
    @Override
    protected int layoutId() {
        return R.layout.layout_fragment_course_detail_comment;
    }


    /**
     * 初始化一些View和变量参数
     *
     * @param view
     */
    @Override
    protected void initializeUI(View view) {
        // Every later handler depends on these lookups, so the layout must contain each id; the
        // list is then wired to mCommentList and the refresh listener is attached.
        noDataTV = view.findViewById(R.id.noDataTV);
        mCommentInfoRV = view.findViewById(R.id.commentRV);

        myCommentStar0 = view.findViewById(R.id.myCommentStar0);
        myCommentStar1 = view.findViewById(R.id.myCommentStar1);
        myCommentStar2 = view.findViewById(R.id.myCommentStar2);
        myCommentStar3 = view.findViewById(R.id.myCommentStar3);
        myCommentStar4 = view.findViewById(R.id.myCommentStar4);
        myCommentEditLayout = view.findViewById(R.id.myCommentEditLayout);

        tkRefreshLayout = view.findViewById(R.id.detailCommentTkRefreshLayout);
        buyCourseAndCommentedLayout = view.findViewById(R.id.buyCourseAndCommentedLayout);
        buyCourseAndNotCommentedLayout = view.findViewById(R.id.buyCourseAndNotCommentedLayout);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        mCommentAdapter = new CourseDetailCommentAdapter(mContext, mCommentList);
        mCommentInfoRV.setLayoutManager(manager);
        mCommentInfoRV.setAdapter(mCommentAdapter);
        // With nested scrolling off, the list no longer dispatches nested scroll events to its
        // parent containers.
        mCommentInfoRV.setNestedScrollingEnabled(false);

        ProgressLayout headerView = new ProgressLayout(mContext);
        tkRefreshLayout.setHeaderView(headerView);

        LoadingView footerView = new LoadingView(mContext);
        tkRefreshLayout.setBottomView(footerView);

        // Both gestures are routed back into this fragment. Each posts its work 100 ms later on a
        // Handler tied to the current thread's looper, so refreshAll or loadMore runs in a later
        // message rather than inside the layout's callback.
        tkRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                new Handler().postDelayed(() ->
                        refreshAll(), 100);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                new Handler().postDelayed(() ->
                        loadMore(), 100);
            }
        });

        //绑定监听器
        bindListeners();

        // Starts from page 1 with neither request mode set, so the first loadRemoteData call
        // begins a fresh refresh.
        pageNum = 1;
        bIsRefreshing = false;
        bIsLoadingMore = false;
    }

    /**
     * 绑定监听器
     */
    @SuppressLint("CheckResult")
    private void bindListeners() { //添加评论
        // throttleFirst lets the first tap through and drops any others within the next second, so
        // a quick double tap fires the callback once; nothing happens if no listener is set.
        RxView.clicks(buyCourseAndNotCommentedLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(click -> {
                    if (mOnClickCommentListener != null) {
                        mOnClickCommentListener.onClickAddNewComment();
                    }
                });

        //编辑已经发表的评论
        RxView.clicks(myCommentEditLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(click -> {
                    // The edit callback receives whatever mCacheMyCommentBean holds at the moment
                    // of the tap, as set by the latest response.
                    if (mOnClickCommentListener != null) {
                        mOnClickCommentListener.onClickEditMyComment(mCacheMyCommentBean);
                    }
                });
    }

    /**
     * 当UI加载完成后再执行网络数据请求
     */
    @Override
    public void loadRemoteData() {
        //请求课程评价信息
        refreshAll();
    }

    /**
     * 网络请求
     * 请求服务器评论数据
     */
    private void requestServerCommentData() {
        // -1 is sent as courseid when the fragment has no arguments or no courseId entry.
        int courseId = -1;
        if (getArguments() != null) {
            courseId = getArguments().getInt("courseId", -1);
        }

        // Parameters are the openid from MasterUser, the course id, and the page number that
        // refreshAll or loadMore has just set.
        Map<String, Object> map = new HashMap<>();
        map.put("openid", MasterUser.openId());
        map.put("courseid", courseId);
        map.put("pageNum", pageNum);

        // RxLife.asOnMain ties the subscription to this fragment's lifecycle and delivers results
        // on the main thread, which the view updates below require.
        HttpRequest.createApiService()
                .requestCourseDetailCommentData(map)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(this))
                .subscribe(bean -> {
                    // The full success path needs status 0 and a non-null message list; a status 0
                    // response whose list is null falls through to the final else branch and is
                    // handled like any other status.
                    if (bean.getStatus() == 0 && bean.getMsg() != null) {
                        mIsBuyCourse = bean.getIspay();
                        mCacheMyCommentBean = bean.getMyCommentBean();
                        // The own-comment section is hidden when the user is not logged in or has
                        // not bought the course. For a buyer, the add prompt shows if there is no
                        // own comment or its star count is 0; otherwise the commented layout shows
                        // with that many stars. For example, a logged-in buyer with starNum 4 sees
                        // the commented layout with four lit stars.
                        if (!MasterUser.isLogined()) { //用户未登录
                            //用户未登录时，不加载购买或未购买布局
                            buyCourseAndCommentedLayout.setVisibility(View.GONE);
                            buyCourseAndNotCommentedLayout.setVisibility(View.GONE);
                        } else {
                            //用户已经登录时
                            if (mIsBuyCourse == 0) { //购买课程标识：0-未购买该课程
                                //当前用户已经登录，但未购买该课程，不加载购买或未购买布局
                                buyCourseAndCommentedLayout.setVisibility(View.GONE);
                                buyCourseAndNotCommentedLayout.setVisibility(View.GONE);

                            } else {
                                if (bean.getMyCommentBean() == null) {
                                    buyCourseAndCommentedLayout.setVisibility(View.GONE);
                                    buyCourseAndNotCommentedLayout.setVisibility(View.VISIBLE);

                                } else {
                                    if (bean.getMyCommentBean().getStarNum() == 0) {
                                        //当前用户购买课程，且尚未发表任何的评论
                                        buyCourseAndCommentedLayout.setVisibility(View.GONE);
                                        buyCourseAndNotCommentedLayout.setVisibility(View.VISIBLE);

                                    } else {
                                        //当前用户购买课程，且已经发表过评论
                                        buyCourseAndCommentedLayout.setVisibility(View.VISIBLE);
                                        buyCourseAndNotCommentedLayout.setVisibility(View.GONE);

                                        //我的评分星级
                                        int score = bean.getMyCommentBean().getStarNum();
                                        showMyCommentStar(score);
                                    }
                                }
                            }
                        }

                        // On refresh, an empty first page shows the empty view, disables both
                        // gestures and clears the list; a non-empty page replaces the list content
                        // in place and hides the empty view.
                        if (bIsRefreshing) {
                            if (bean.getMsg().size() == 0) {
                                noDataTV.setVisibility(View.VISIBLE);

                                //服务器没有任何的分页数据可供显示时，禁用上拉加载更多功能
                                disableRefreshAndLoadMore();
                                mCommentList.clear();
                                mCommentAdapter.notifyDataSetChanged();

                            } else {
                                noDataTV.setVisibility(View.GONE);

                                //清除原有的数据源，并添加新的数据源
                                mCommentList.clear();
                                mCommentList.addAll(bean.getMsg());
                                mCommentAdapter.notifyDataSetChanged();
                            }

                            //完成一次刷新重置
                            tkRefreshLayout.finishRefreshing();

                            bIsRefreshing = false;
                        } else if (bIsLoadingMore) {
                            //核对用户已经浏览到最后一页的数据，后续不可以进行上拉加载更多了。
                            mCommentList.addAll(bean.getMsg());
                            mCommentAdapter.notifyDataSetChanged();

                            // getNum is compared as the last page number. With getNum 3, the load
                            // that fetches page 3 turns load-more off, while fetching page 2
                            // leaves it on.
                            if (pageNum >= bean.getNum()) {
                                //当前请求到最后一页的数据，则禁用上拉加载更多信息
                                tkRefreshLayout.setEnableLoadmore(false);
                            }
                            tkRefreshLayout.finishLoadmore();
                            bIsLoadingMore = false;
                        }
                    } else if (bean.getStatus() == 1) {

                        // Status 1 runs the same own-comment layout choice as status 0 but leaves
                        // the list untouched. On refresh it shows the empty view and ends the
                        // header animation; on load more it ends the footer animation and turns
                        // load-more off.
                        mIsBuyCourse = bean.getIspay();
                        mCacheMyCommentBean = bean.getMyCommentBean();
                        if (!MasterUser.isLogined()) { //用户未登录
                            //用户未登录时，不加载购买或未购买布局
                            buyCourseAndCommentedLayout.setVisibility(View.GONE);
                            buyCourseAndNotCommentedLayout.setVisibility(View.GONE);
                        } else {
                            //用户已经登录时
                            if (mIsBuyCourse == 0) { //购买课程标识：0-未购买该课程
                                //当前用户已经登录，但未购买该课程，不加载购买或未购买布局
                                buyCourseAndCommentedLayout.setVisibility(View.GONE);
                                buyCourseAndNotCommentedLayout.setVisibility(View.GONE);

                            } else {
                                if (bean.getMyCommentBean() == null) {
                                    buyCourseAndCommentedLayout.setVisibility(View.GONE);
                                    buyCourseAndNotCommentedLayout.setVisibility(View.VISIBLE);

                                } else {
                                    if (bean.getMyCommentBean().getStarNum() == 0) {
                                        //当前用户购买课程，且尚未发表任何的评论
                                        buyCourseAndCommentedLayout.setVisibility(View.GONE);
                                        buyCourseAndNotCommentedLayout.setVisibility(View.VISIBLE);

                                    } else {
                                        //当前用户购买课程，且已经发表过评论
                                        buyCourseAndCommentedLayout.setVisibility(View.VISIBLE);
                                        buyCourseAndNotCommentedLayout.setVisibility(View.GONE);

                                        //我的评分星级
                                        int score = bean.getMyCommentBean().getStarNum();
                                        showMyCommentStar(score);
                                    }
                                }
                            }
                        }

                        if (bIsRefreshing) {
                            noDataTV.setVisibility(View.VISIBLE);
                            tkRefreshLayout.finishRefreshing();

                        } else if (bIsLoadingMore) {
                            tkRefreshLayout.finishLoadmore();
                            tkRefreshLayout.setEnableLoadmore(false);
                        }
                    } else {
                        if (bIsRefreshing) {
                            noDataTV.setVisibility(View.VISIBLE);
                            disableRefreshAndLoadMore();

                            tkRefreshLayout.finishRefreshing();
                            bIsRefreshing = false;
                        } else if (bIsLoadingMore) {
                            bIsLoadingMore = false;
                            if (tkRefreshLayout != null) {
                                tkRefreshLayout.finishLoadmore();
                            }
                        }
                    }
                }, throwable -> {
                    if (bIsRefreshing) {
                        noDataTV.setVisibility(View.VISIBLE);

                        disableRefreshAndLoadMore();
                        bIsLoadingMore = false;
                        tkRefreshLayout.finishRefreshing();
                    } else if (bIsLoadingMore) {
                        pageNum--;
                        bIsLoadingMore = false;
                        tkRefreshLayout.finishLoadmore();
                    }
                });

    }

    /**
     * 禁用上拉加载和下拉刷新功能
     */
    private void disableRefreshAndLoadMore() {
        // Turns off pull-up, pull-down and overscroll. refreshAll turns pull-up and pull-down back
        // on but not the overscroll settings, and with pull-down off it can only be reached
        // through loadRemoteData or onRefreshCommentData.
        tkRefreshLayout.setEnableLoadmore(false);
        tkRefreshLayout.setEnableRefresh(false);
        tkRefreshLayout.setOverScrollRefreshShow(false);
        tkRefreshLayout.setEnableOverScroll(false);
    }

    /**
     * @param starNum 评论的星级数量
     */
    private void showMyCommentStar(int starNum) {
        // Values 1 to 4 light that many leading stars and grey the rest, so 3 lights stars 0 to 2
        // and greys 3 and 4; 0, 5 and any other value light all five. The only caller here passes
        // a non-zero starNum.
        if (starNum == 0 || starNum == 5) {
            myCommentStar0.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            myCommentStar1.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            myCommentStar2.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            myCommentStar3.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            myCommentStar4.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);

        } else if (starNum == 1) {
            myCommentStar0.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            myCommentStar1.setImageResource(R.drawable.img_course_detail_comment_star_rating_uncheck);
            myCommentStar2.setImageResource(R.drawable.img_course_detail_comment_star_rating_uncheck);
            myCommentStar3.setImageResource(R.drawable.img_course_detail_comment_star_rating_uncheck);
            myCommentStar4.setImageResource(R.drawable.img_course_detail_comment_star_rating_uncheck);

        } else if (starNum == 2) {
            myCommentStar0.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            myCommentStar1.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            myCommentStar2.setImageResource(R.drawable.img_course_detail_comment_star_rating_uncheck);
            myCommentStar3.setImageResource(R.drawable.img_course_detail_comment_star_rating_uncheck);
            myCommentStar4.setImageResource(R.drawable.img_course_detail_comment_star_rating_uncheck);

        } else if (starNum == 3) {
            myCommentStar0.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            myCommentStar1.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            myCommentStar2.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            myCommentStar3.setImageResource(R.drawable.img_course_detail_comment_star_rating_uncheck);
            myCommentStar4.setImageResource(R.drawable.img_course_detail_comment_star_rating_uncheck);

        } else if (starNum == 4) {
            myCommentStar0.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            myCommentStar1.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            myCommentStar2.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            myCommentStar3.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            myCommentStar4.setImageResource(R.drawable.img_course_detail_comment_star_rating_uncheck);

        } else {
            //其他星级数值时全部点亮
            myCommentStar0.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            myCommentStar1.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            myCommentStar2.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            myCommentStar3.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
            myCommentStar4.setImageResource(R.drawable.img_course_detail_comment_star_rating_check);
        }
    }

    final void loadMore() {
        // The page number goes up before the request (and back down if it fails), and the response
        // is appended to the current list.
        pageNum++;

        // These flags mark the request as load more, so the response appends to mCommentList and
        // ends the footer animation rather than the header.
        bIsRefreshing = false;
        bIsLoadingMore = true;

        requestServerCommentData();
    }

    /**
     * Restarts from the first page in refresh mode and turns both gestures back on in case an
     * earlier empty or failed refresh disabled them; every full reload path goes through here.
     */
    final void refreshAll() {
        pageNum = 1; //刷新时加载第一页面数据
        bIsRefreshing = true;
        bIsLoadingMore = false;

        //保证下拉和上拉这两个功能属性是始终处于打开状态
        tkRefreshLayout.setEnableLoadmore(true);
        tkRefreshLayout.setEnableRefresh(true);

        requestServerCommentData();
    }


    /**
     * 重新加载评论数据
     */
    public void onRefreshCommentData() {
        // Public entry for the host to reload the list and the own-comment section; it calls
        // refreshAll directly, without the 100 ms delay that the pull gesture uses.
        refreshAll();
    }

    @Override
    protected boolean isUseButterKnife() {
        return false;
    }
}
