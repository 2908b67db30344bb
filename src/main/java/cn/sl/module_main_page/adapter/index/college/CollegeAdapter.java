/*
 * Binds the rows of a multi-type college home list: a banner carousel, a featured course list,
 * column cards, a discount column with a live countdown, a recommended column and a no-more-data
 * footer. convert sends each row to a type-specific binder. After that it fixes the row's bottom
 * margin, using the margin cached per view type in mBottomMargins. Banner data and the last banner
 * view are shared fields that each banner bind refreshes. Countdown subscriptions live in
 * mCompositeDisposable, which is cleared on every discount bind, when the activity finishes and
 * when a countdown ends. The context is cast to Activity and AppCompatActivity, so it must be an
 * AppCompatActivity.
 */
package cn.sl.module_main_page.adapter.index.college;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import cn.sl.lib_base.adapter.CommonCourseAdapter;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.GlideTopRoundTransform;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_base.utils.StringUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.lib_component.tabIndex.college.CollegeBannerBean;
import cn.sl.lib_component.tabIndex.college.CollegeColumnDetailBean;
import cn.sl.lib_component.tabIndex.college.CollegeDiscountColumnBean;
import cn.sl.lib_resource.dialog.SpotDialog;
import cn.sl.module_main_page.R;
import cn.sl.module_main_page.adapter.itemEntity.index.CollegeEntity;
import cn.sl.module_main_page.fragment.other.GetCouponSuccessDialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 首页
 */
public class CollegeAdapter extends BaseMultiItemQuickAdapter<CollegeEntity, BaseViewHolder> {

    /**
     * Used for Glide, for startActivity, for the progress dialog and for the casts that check
     * finishing and show the coupon dialog.
     */
    private Context mContext;

    //轮播图相关
    private List<CollegeBannerBean> mBannerBeanList = new ArrayList<>();
    /**
     * The banner view from the latest banner bind. The next bind uses it to refresh and stop the
     * old carousel before swapping in new data.
     */
    private ConvenientBanner mConvenientBanner;

    //定时器相关
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    //各类型条目布局中的bottomMargin
    private final SparseIntArray mBottomMargins = new SparseIntArray();

    /**
     * COLUMN and COLUMN_RECOMMEND share one layout, so the same setColumn helpers fill the views
     * of both types.
     */
    public CollegeAdapter(Context context, List<CollegeEntity> data) {
        super(data);
        mContext = context;
        addItemType(CollegeEntity.BANNER, R.layout.layout_multi_item_tab_index_common_banner);
        addItemType(CollegeEntity.BIG_COURSE, R.layout.layout_item_tab_index_common_recommend);
        addItemType(CollegeEntity.COLUMN, R.layout.layout_item_tab_index_college_column);
        addItemType(CollegeEntity.DISCOUNT_COLUMN, R.layout.layout_item_tab_index_college_discount_column);
        addItemType(CollegeEntity.COLUMN_RECOMMEND, R.layout.layout_item_tab_index_college_column);
        addItemType(CollegeEntity.NO_MORE_DATA, R.layout.layout_item_common_no_data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollegeEntity item) {
        if (item == null) {
            return;
        }
        // A type not listed below binds nothing, but it still goes through the margin handling
        // after the branches.
        int itemType = item.getItemType();
        if (itemType == CollegeEntity.BANNER) {
           convertBanner(helper, item);
        } else if (itemType == CollegeEntity.COLUMN) {
           convertColumn(helper, item);
        } else if (itemType == CollegeEntity.COLUMN_RECOMMEND) {
           convertRecommendColumn(helper, item);
        } else if (itemType == CollegeEntity.BIG_COURSE) {
           convertBigCourse(helper, item);
        } else if (itemType == CollegeEntity.DISCOUNT_COLUMN) {
           convertDiscountColumn(helper, item);
        } else if (itemType == CollegeEntity.NO_MORE_DATA) {
            convertToNoData(helper);
        }

        //设置最后一个条目的bottomMargin为0
        int size = getData().size();
        // The last item is the no-data footer, so size - 2 is the last content row; its bottom
        // margin is set to 0. Other rows get back the margin their layout gives.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        if (layoutParams != null) {
            int viewType = helper.getItemViewType();
            // The margin a view type has from its layout is cached the first time that type is
            // seen. Without the cache, a row whose margin was set to 0 and then recycled would
            // lose its original margin.
            if (mBottomMargins.indexOfKey(viewType) < 0) {
                mBottomMargins.put(viewType, layoutParams.bottomMargin);
            }
            // For example, with 6 entries the footer is at position 5. Position 4 then gets 0, and
            // positions 0 to 3 and 5 get their type's cached margin.
            int bottomMargin = helper.getLayoutPosition() == size -2 ? 0 : mBottomMargins.get(viewType); //最后一个是底部暂无数据
            // setLayoutParams is called only when the margin really changes, so unchanged rows do
            // not request a new layout.
            if (layoutParams.bottomMargin != bottomMargin) {
                layoutParams.bottomMargin = bottomMargin;
                helper.itemView.setLayoutParams(layoutParams);
            }
        }
    }


    /**
     * 3. 没有更多数据了
     */
    private void convertToNoData(BaseViewHolder helper) {
        helper.setText(R.id.noMoreDataTV, "没有更多学院专栏了");
    }


    /**
     * Clearing first disposes every running countdown, so at most one discount countdown updates
     * views at a time.
     */
    private void convertDiscountColumn(BaseViewHolder helper, CollegeEntity item) {
        //清空定时器
        mCompositeDisposable.clear();
        CollegeDiscountColumnBean data = (CollegeDiscountColumnBean) item.getData();
        if (data == null) {
            return;
        }
        CollegeColumnDetailBean columnDetailBean = data.getColumnDetailBean();
        if (columnDetailBean == null) {
            return;
        }

        setColumnCategoryTitle(helper, "限时优惠");
        setColumnTitle(helper, columnDetailBean.getSubTitle());
        setColumnDesc(helper, columnDetailBean.getIntroduce());
        setColumnWatchTimes(helper, columnDetailBean.getTotalWatchNum());
        setColumnTotalCourseNum(helper, columnDetailBean.getTotalCourseNum());
        setColumnImage(helper, columnDetailBean.getImageUrl());

        //设置默认的时间
        helper.setText(R.id.discountDayTV, StringUtil.convertToDayNoFormat(data.getRemainSeconds()) + "天");
        helper.setText(R.id.discountHourTV, StringUtil.convertToHour(data.getRemainSeconds()));
        helper.setText(R.id.discountMinuteTV, StringUtil.convertToMinute(data.getRemainSeconds()));
        helper.setText(R.id.discountSecsTV, StringUtil.convertToSec(data.getRemainSeconds()));

        setColumnClickListener(helper, v -> RouterUtil.Companion.toCollegeDetailInfo(columnDetailBean.getId()));

        // interval emits ticks 0, 1, 2 and so on, one per second, and flatMap turns tick n into
        // remaining minus n. For example, 3 remaining seconds gives ticks 0 to 3, shown as 3, 2,
        // 1, 0, and then onComplete fires. With 0 remaining, a single 0 is shown before
        // completion.
        Disposable disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(data.getRemainSeconds()+1) //+1为了到0的时候计时也执行一次
                .flatMap(aLong -> Observable.just(data.getRemainSeconds() - aLong))
                .compose(RxUtil.applyDefaultSchedulers())
                .subscribe(o -> {
                    // Once the hosting activity is finishing, all countdowns are disposed and no
                    // more view writes happen.
                    if (((Activity) mContext).isFinishing()) {
                        mCompositeDisposable.clear();
                        return;
                    }
                    long count = o;
                    helper.setText(R.id.discountDayTV, StringUtil.convertToDayNoFormat(count) + "天");
                    helper.setText(R.id.discountHourTV, StringUtil.convertToHour(count));
                    helper.setText(R.id.discountMinuteTV, StringUtil.convertToMinute(count));
                    helper.setText(R.id.discountSecsTV, StringUtil.convertToSec(count));
                }, e->{}, ()-> {
                    //倒计时完成, 请求刷新倒计时的接口, 发送异步请求
                    mCompositeDisposable.clear();
                    LogUtils.log(TAG, "倒计时完成, 请求刷新倒计时的接口, 发送异步请求");
                    BusProvider.postSimpleEvent(12323);
                });
        // Keeping the subscription in the composite lets the next discount bind, a finishing
        // activity or the completion handler dispose it.
        mCompositeDisposable.add(disposable);
    }


    /**
     * 2. 推荐课程
     */
    @SuppressLint("CheckResult")
    private void convertBigCourse(BaseViewHolder helper, CollegeEntity item) {
        // For this type the entry's data is a course list. A null or empty list returns before the
        // title, the more link and the nested list are set.
        List<CommonCourseDetailBean> beanList = (List<CommonCourseDetailBean>) item.getData();
        if (beanList == null || beanList.size() == 0) {
            return;
        }
        //设置标题
        helper.setText(R.id.titleTV, "精选学院大课");

        //展示更多
        Observable<Object> clickObservable = RxView.clicks(helper.getView(R.id.lookMoreTV));
        // Taps on the more link closer than one second apart are dropped. The string passed is
        // forwarded unchanged to the more-courses screen.
        clickObservable.throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    LogUtils.log("点击[精选大课]更多");
                    RouterUtil.Companion.toCheckMoreCourseActivity("xy");
                });

        //设置数据
        setCourseAdapter(helper, beanList, (bean, position) -> {
            LogUtils.log("点击[学院精选]课程");
            RouterUtil.Companion.toCourseDetailActivity(bean.getId());
        });
    }


    /**
     * Differs from convertColumn only in its fixed category heading. Both open the column detail
     * for the bean's id.
     */
    private void convertRecommendColumn(BaseViewHolder helper, CollegeEntity item) {
        CollegeColumnDetailBean data = (CollegeColumnDetailBean) item.getData();
        if (data == null) {
            return;
        }
        setColumnCategoryTitle(helper, "学院推荐专栏");
        setColumnTitle(helper, data.getSubTitle());
        setColumnDesc(helper, data.getIntroduce());
        setColumnWatchTimes(helper, data.getTotalWatchNum());
        setColumnTotalCourseNum(helper, data.getTotalCourseNum());
        setColumnImage(helper, data.getImageUrl());
        setColumnClickListener(helper, v -> toCollegeDetailInfo(data.getId()));
    }


    /**
     * 1. 专栏
     */
    private void convertColumn(BaseViewHolder helper, CollegeEntity item) {
        CollegeColumnDetailBean data = (CollegeColumnDetailBean) item.getData();
        if (data == null) {
            return;
        }

        // The heading is the column's own title followed by the 专栏 suffix, so a title "A" shows as
        // "A专栏".
        setColumnCategoryTitle(helper, data.getTitle() +"专栏");
        setColumnTitle(helper, data.getSubTitle());
        setColumnDesc(helper, data.getIntroduce());
        setColumnWatchTimes(helper, data.getTotalWatchNum());
        setColumnTotalCourseNum(helper, data.getTotalCourseNum());
        setColumnImage(helper, data.getImageUrl());
        setColumnClickListener(helper, v -> toCollegeDetailInfo(data.getId()));
    }


    /**
     * 跳转专栏详情
     */
    private void toCollegeDetailInfo(int id) {
        RouterUtil.Companion.toCollegeDetailInfo(id);
    }


    /**
     * 设置专栏条目item的点击事件
     */
    private void setColumnClickListener(BaseViewHolder helper, View.OnClickListener listener) {
        helper.itemView.setOnClickListener(listener);
    }


    /**
     * 0. 学院专栏的分类标题
     */
    private void setColumnCategoryTitle(BaseViewHolder helper, String  text) {
        helper.setText(R.id.categoryTitleTV, TextUtils.isEmpty(text) ? "" : text);
    }


    /**
     * 1. 学院专栏的标题
     */
    private void setColumnTitle(BaseViewHolder helper, String text) {
        helper.setText(R.id.titleTV, TextUtils.isEmpty(text) ? "" : text);
    }


    /**
     * 2. 学院专栏的简介
     */
    private void setColumnDesc(BaseViewHolder helper, String text) {
        // An empty introduction is replaced with a "no introduction" placeholder instead of being
        // left blank.
        helper.setText(R.id.descTV, TextUtils.isEmpty(text) ? "简介:暂无" : text);
    }


    /**
     * 3. 学院专栏观看人数
     */
    private void setColumnWatchTimes(BaseViewHolder helper, String text) {
        // The count string is shown as given with the 人次 suffix, with no rounding to ten-thousands
        // like the catalog rows use.
        helper.setText(R.id.watchTimesTV, text + "人次");
    }


    /**
     * 4. 学院专栏图片
     */
    private void setColumnImage(BaseViewHolder helper, String url) {
        // An empty URL returns without loading anything, so the ImageView keeps its current
        // drawable.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageView imageView = helper.getView(R.id.imageIV);
        // Only the top corners are rounded with radius 8, and the image cross-fades in when it
        // loads.
        Glide.with(mContext).load(url).crossFade()
                .transform(new GlideTopRoundTransform(mContext, 8))
                .into(imageView);
    }


    /**
     * 5. 加载学院专栏的总共课程数
     */
    private void setColumnTotalCourseNum(BaseViewHolder helper, int num) {
        helper.setText(R.id.courseNumTV, "共"+num+"课程");
    }


    /**
     * 0. 轮播图
     */
    private void convertBanner(BaseViewHolder helper, CollegeEntity item) {
        // For this type the entry's data is the banner list. A null or empty list leaves the
        // previous carousel as it was.
        List<CollegeBannerBean> beanList = (List<CollegeBannerBean>) item.getData();
        if (beanList == null || beanList.size() == 0) {
            return;
        }

        // The shared list is emptied and the old banner is notified and stopped before the refill.
        // This keeps the old carousel from paging over a list that is changing under it.
        mBannerBeanList.clear();

        if (mConvenientBanner != null) mConvenientBanner.notifyDataSetChanged();
        if (mConvenientBanner != null && mConvenientBanner.isTurning()) {
            mConvenientBanner.stopTurning();
        }

        // The same list object is given to the number strip and the carousel, so both read the
        // refilled contents.
        mBannerBeanList.addAll(beanList);

        //轮播图数量
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView numberRV = helper.getView(R.id.bannerNumberRV);
        numberRV.setLayoutManager(manager);
        CollegeBannerNumberAdapter bannerNumberAdapter = new CollegeBannerNumberAdapter(mBannerBeanList, mContext);
        numberRV.setAdapter(bannerNumberAdapter);
        // The strip background is only set when there is more than one banner.
        if (mBannerBeanList.size() > 1) {
            numberRV.setBackgroundResource(R.drawable.selector_backgroud_banner_index);
        }
        //设置轮播图
        ConvenientBanner convenientBanner = helper.getView(R.id.convenientBanner);
        mConvenientBanner = convenientBanner;
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new CollegeBannerHolder(mContext, itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.layout_item_hot_course_banner;
            }

        }, mBannerBeanList).setOnItemClickListener(position -> {
                }).setOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int i) {
                        // Looping positions can run past the list size, so the index is reduced
                        // modulo the size. For example, with 3 banners, page 4 highlights number
                        // 1.
                        if (bannerNumberAdapter != null && mBannerBeanList.size() != 0) {
                            bannerNumberAdapter.notifyDataRefresh(i % mBannerBeanList.size());
                        }
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    }
                });

        // Click handling is chosen by jump type, and an empty jump value does nothing. Types 2, 4,
        // 7 and 8 parse the value as an int, so it must be numeric text. Types not listed in the
        // switch do nothing.
        convenientBanner.setOnItemClickListener(position -> {
            CollegeBannerBean bannerBean = mBannerBeanList.get(position);

            if (bannerBean == null) {
                return;
            }

            int bannerJumpType = bannerBean.getBannerJumpType();

            if (TextUtils.isEmpty(bannerBean.getBannerJumpValue())) {
                return;
            }

            switch (bannerJumpType) {
                // Type 0 opens the value in the in-app H5 page, with an empty second argument.
                case 0://web
                    RouterUtil.toH5PreviewActivity(bannerBean.getBannerJumpValue(), "");
                    break;
                case 1: //类型跳转的是URL为null
                    if (TextUtils.isEmpty(bannerBean.getBannerJumpValue())) {
                        return;
                    }
                    // Type 1 hands the value to the system as a VIEW intent, so an outside app
                    // chosen by the URI scheme opens it.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(bannerBean.getBannerJumpValue());
                    intent.setData(content_url);
                    mContext.startActivity(intent);
                    break;
                case 2:
                    RouterUtil.Companion.toCourseDetailActivity(Integer.valueOf(bannerBean.getBannerJumpValue()));
                    break;
                case 3:
                    RouterUtil.Companion.toCheckMoreCourseActivity(bannerBean.getBannerJumpValue());
                    break;
                case 4: //专栏
                    RouterUtil.Companion.toCollegeDetailInfo(Integer.valueOf(bannerBean.getBannerJumpValue()));
                    break;
                case 6:
                    RouterUtil.toGoToArtreePracice();
                    break;
                case 7://新人礼包
                    // Types 7 and 8 need a logged-in user. Otherwise they open the login screen
                    // instead.
                    if (!MasterUser.isLogined()) {
                        RouterUtil.toLoginActivity();
                    } else {
                        ARouter.getInstance()
                                .build("/moduleDiscount/NewbieUserGift/Activity")
                                .withInt("id", Integer.parseInt(bannerBean.getBannerJumpValue()))
                                .navigation();
                    }
                    break;
                case 8: //优惠券
                    if (!MasterUser.isLogined()) {
                        RouterUtil.toLoginActivity();
                    } else {
                        getCoupon(Integer.parseInt(bannerBean.getBannerJumpValue()));
                    }
                    break;
            }
        });

        // Looping and four-second auto-turning are only turned on when there is more than one
        // banner. A single banner stays still.
        if (mBannerBeanList.size() > 1) {
            convenientBanner.setCanLoop(true);
            convenientBanner.startTurning(4000L);
        } else {
            convenientBanner.setCanLoop(false);
        }

        // Final refresh so the carousel shows the newly added entries.
        convenientBanner.notifyDataSetChanged();
    }

    /**
     * 获取优惠券
     */
    @SuppressLint("CheckResult")
    private void getCoupon(int id){
        // A progress dialog covers the request. It is dismissed in both the success and the error
        // callback. Status 0 shows a toast and the success dialog. Status 10000 opens the
        // bind-phone gift screen with the same id. Any other status shows the server's message.
        SpotDialog.showProgressDialog(mContext);
        HttpRequest.createApiService()
                .getNewbieGift(id, MasterUser.userToken(), MasterUser.openId())
                .compose(RxUtil.applyDefaultSchedulers())
                .subscribe(newHttpResult -> {
                    SpotDialog.dismissProgress();
                    if (newHttpResult.getStatusCode() == 0) {
                        UIUtil.showToast("领取成功");
                        showGetGiftDialog();
                    } else if (newHttpResult.getStatusCode() == 10000) {
                        ARouter.getInstance().build("/moduleAccount/AccountNewbieGiftBindPhoneActivity/Activity")
                                .withInt("id", id)
                                .navigation();
                    } else {
                        UIUtil.showToast(newHttpResult.getMsg());
                    }
                }, throwable -> {
                    SpotDialog.dismissProgress();
                    UIUtil.showToast(throwable.getMessage());
                });
    }



    private void showGetGiftDialog() {
        // The context must be an AppCompatActivity to supply the support fragment manager for the
        // dialog.
        FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
        GetCouponSuccessDialogFragment.showDialog(fragmentManager);
    }


    /**
     * 1. 精选大课
     */
    private void setCourseAdapter(BaseViewHolder helper, List<CommonCourseDetailBean> courseBeanList,
                                  CommonCourseAdapter.OnClickListener listener) {
        // Each bind builds a new vertical layout manager and course adapter for the nested list,
        // and the listener is handed on to that adapter.
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        RecyclerView courseRV = helper.getView(R.id.courseRV);
        //设置布局管理器
        courseRV.setLayoutManager(manager);
        //设置适配器
        CommonCourseAdapter adapter = new CommonCourseAdapter(mContext, courseBeanList);
        adapter.setOnClickListener(listener);
        courseRV.setAdapter(adapter);
    }
}
