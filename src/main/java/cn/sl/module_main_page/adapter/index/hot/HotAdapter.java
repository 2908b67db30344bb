/*
 * Binds the rows of a multi-type course home list, with one layout per row type and one binding
 * method per type, chosen by `convert` from the row's item type. Each binding method casts the
 * row's item data to the bean it expects and fills titles, nested course lists and click handlers.
 * Taps either go to course and list screens through routing calls, or post event-bus messages for
 * code outside this adapter. Two rows keep state in this adapter's fields: the banner row shares
 * one bean list with its pager and its page-number strip, and the discount row owns the countdown
 * subscription and the index of the course pair it is showing.
 */
package cn.sl.module_main_page.adapter.index.hot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.sl.lib_base.adapter.CommonCourseAdapter;
import cn.sl.lib_base.eventBus.BusMessageEvent;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_base.utils.StringUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.lib_component.NewbieGiftListBean;
import cn.sl.lib_component.tabIndex.hot.HotBannerBean;
import cn.sl.lib_component.tabIndex.hot.HotCourseDiscountCourseBean;
import cn.sl.lib_component.tabIndex.hot.packageBean.HotCourseCxjxBean;
import cn.sl.lib_component.tabIndex.hot.packageBean.HotCourseJptjBean;
import cn.sl.lib_component.tabIndex.hot.packageBean.HotCourseJxkcBean;
import cn.sl.lib_component.tabIndex.hot.packageBean.HotCourseMfkcBean;
import cn.sl.lib_component.tabIndex.hot.packageBean.HotCourseRecommendForYouBean;
import cn.sl.lib_component.tabIndex.hot.packageBean.HotCourseRecommendTrainingBean;
import cn.sl.lib_component.tabIndex.hot.packageBean.HotCourseXktjBean;
import cn.sl.lib_component.tabIndex.hot.packageBean.HotCourseXyjxBean;
import cn.sl.lib_resource.dialog.SpotDialog;
import cn.sl.module_main_page.R;
import cn.sl.module_main_page.adapter.itemEntity.index.HotEntity;
import cn.sl.module_main_page.fragment.other.GetCouponSuccessDialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Multi-type adapter in which each row's item type selects both the layout and the binding method;
 * several types share one recommend layout and differ only in the bean they read and where "look
 * more" goes.
 */
public class HotAdapter extends BaseMultiItemQuickAdapter<HotEntity, BaseViewHolder> {

    /**
     * Log tag passed to LogUtils in the newbie-gift click and banner type-5 handlers.
     */
    private static final String TAG = "HotAdapter";

    /**
     * Host activity, used to build layout managers and nested adapters, to start the type-1 banner
     * intent, to check isFinishing in the countdown, and to reach the fragment manager for the
     * coupon dialog.
     */
    private Activity mActivity;
    /**
     * Holds only the discount-row countdown; it is cleared on every discount bind, when the
     * activity is finishing, and when the countdown completes.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Single list instance handed to both the banner pager and the number strip adapter;
     * convertBanner refills it in place, so both views keep reading the same list rather than a
     * copy.
     */
    private List<HotBannerBean> mHotBannerBeanList = new ArrayList<>();
    /**
     * Banner view from the most recent banner bind, kept so the next bind can notify it and stop
     * its auto-turning before the shared list is refilled.
     */
    private ConvenientBanner mConvenientBanner;
    /**
     * Start index, in the full discount list, of the pair of courses the discount row is showing;
     * reset to 0 on each discount bind and advanced by 2 on each "换一批" tap.
     */
    private int mCurrentLocateIndex = 0;//当前定位下限时打折


    /**
     * Registers a layout for every item type; a type with no layout registered here cannot be
     * inflated by the base adapter.
     */
    public HotAdapter(Activity activity, List<HotEntity> dataList) {
        super(dataList);
        this.mActivity = activity;
        // Created once per adapter, so the discount countdown can be cancelled and replaced across
        // rebinds.
        mCompositeDisposable = new CompositeDisposable();
        addItemType(HotEntity.BANNER, R.layout.layout_multi_item_tab_index_common_banner);//banner
        addItemType(HotEntity.NEWBIE_GIFT, R.layout.layout_multi_item_tab_index_hot_course_newbie_gift);//新手礼包
        addItemType(HotEntity.MENU, R.layout.layout_multi_item_tab_index_hot_course_menu);//menu菜单
        // C_X_J_X, J_P_T_J, J_X_K_C, X_Y_J_X, M_F_K_C and X_K_T_J all use this same layout, which
        // is why their binding methods look up the same titleTV, lookMoreTV and courseRV ids.
        addItemType(HotEntity.C_X_J_X, R.layout.layout_item_tab_index_common_recommend);//畅销推荐
        addItemType(HotEntity.J_P_T_J, R.layout.layout_item_tab_index_common_recommend);//精品推荐
        addItemType(HotEntity.DISCOUNT, R.layout.layout_item_tab_index_hot_discount);//限时限购
        addItemType(HotEntity.J_X_K_C, R.layout.layout_item_tab_index_common_recommend);//精选课程
        addItemType(HotEntity.X_Y_J_X, R.layout.layout_item_tab_index_common_recommend);//学院精选
        addItemType(HotEntity.M_F_K_C, R.layout.layout_item_tab_index_common_recommend);//免费课程
        addItemType(HotEntity.X_K_T_J, R.layout.layout_item_tab_index_common_recommend);//新课推荐
        //为你推荐
        addItemType(HotEntity.RECOMMEND_FOR_YOU_BANNER, R.layout.layout_item_tab_index_hot_course_recommend_for_you_banner);//为你推荐的banner
        // RECOMMEND_FOR_YOU_BANNER and NO_MORE_RECOMMEND_FOR_YOU have layouts here but no case in
        // convert, so those rows show only their inflated layout with nothing bound.
        addItemType(HotEntity.RECOMMEND_FOR_YOU, R.layout.layout_item_tab_index_hot_course_recommend_for_you);//为你推荐
        //空数据
        addItemType(HotEntity.NO_MORE_RECOMMEND_FOR_YOU, R.layout.layout_item_common_no_data);//空数据布局
        //培训课程
        addItemType(HotEntity.RECOMMEND_TRAINING, R.layout.layout_item_tab_index_recommend_training);
    }

    /**
     * Called by the base adapter for each visible row; dispatches on the row's item type to the
     * matching binding method, and any type without a case is left unbound.
     */
    @Override
    protected void convert(BaseViewHolder helper, HotEntity item) {
        switch (item.getItemType()) {
            case HotEntity.BANNER:
                convertBanner(helper, item);
                break;
            case HotEntity.NEWBIE_GIFT:
                convertNewbieGift(helper, item);
                break;
            case HotEntity.MENU:
                convertMenu(helper, item);
                break;
            case HotEntity.C_X_J_X:
                convertCXJX(helper, item);
                break;
            case HotEntity.J_P_T_J:
                convertJPTJ(helper, item);
                break;
            case HotEntity.DISCOUNT:
                convertDiscount(helper, item);
                break;
            case HotEntity.J_X_K_C:
                convertJXKC(helper, item);
                break;
            case HotEntity.X_Y_J_X:
                convertXYJX(helper, item);
                break;
            case HotEntity.M_F_K_C:
                convertMFKC(helper, item);
                break;
            case HotEntity.X_K_T_J:
                convertXKTJ(helper, item);
                break;
            case HotEntity.RECOMMEND_FOR_YOU:
                convertRecommendForYou(helper, item);
                break;
            case HotEntity.RECOMMEND_TRAINING:
                convertRecommendTraining(helper, item);
                break;
            default:
                break;
        }
    }


    /**
     * Binds a training section: the title and "look more" both use the bean's type string, and the
     * courses are shown in a vertical list through a new TrainingCourseAdapter created on every
     * bind.
     */
    private void convertRecommendTraining(BaseViewHolder helper, HotEntity item) {
        HotCourseRecommendTrainingBean bean = (HotCourseRecommendTrainingBean) item.getItemData();
        if (bean == null) return;
        helper.setText(R.id.id_tv_title, bean.getTypeString());
        List<CommonCourseDetailBean> courseList = bean.getCourseList();
        // Passes the section's type string as the "title" extra, so the opened screen shows the
        // same heading as this row.
        helper.getView(R.id.lookMoreTV)
                .setOnClickListener(v -> ARouter.getInstance().build("/moduleCourse/checkMoreTraining/Activity")
                        .withString("title", bean.getTypeString()).navigation());
        RecyclerView courseRV = helper.getView(R.id.courseRV);
        courseRV.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        TrainingCourseAdapter courseAdapter = new TrainingCourseAdapter(mActivity, courseList);
        courseRV.setAdapter(courseAdapter);
    }

    /**
     * 新手礼包
     */
    private void convertNewbieGift(BaseViewHolder helper, HotEntity item) {
        // The image is set only when the bean has a non-empty URL, so a row recycled from another
        // bean can still show that bean's image.
        NewbieGiftListBean itemData = (NewbieGiftListBean) item.getItemData();
        if (itemData == null) return;
        SimpleDraweeView idIvNewbieGift = helper.getView(R.id.id_iv_newbie_gift);
        if (!TextUtils.isEmpty(itemData.getImageUrl()))
            idIvNewbieGift.setImageURI(itemData.getImageUrl());
        // When logged in, opens the gift screen with the bean id. Otherwise it sets a flag on
        // MasterUser recording that the tap came from this row, then opens login; the gift screen
        // is not opened in that case.
        helper.itemView.setOnClickListener(v -> {
            if (MasterUser.isLogined()) {
                ARouter.getInstance().build("/moduleDiscount/NewbieUserGift/Activity")
                        .withInt("id", itemData.getId()).navigation();
            } else {
                LogUtils.e(TAG, "未登录 0-> 显示登录对话框");
                MasterUser.setClickNewbieGiftInTabCourseHot(true);
                ARouter.getInstance().build("/moduleAccount/Login/activity").navigation();
            }
        });
    }


    /**
     * 限时限购 点击打折组件需要使用rxjava
     */
    @SuppressLint({"CheckResult", "DefaultLocale"})
    private void convertDiscount(final BaseViewHolder helper, HotEntity item) {
        // Disposes any countdown from an earlier bind before anything else, including the early
        // returns, so two timers never write to the same recycled views.
        mCompositeDisposable.clear();
        if (item == null) return;
        if (!(item.getItemData() instanceof HotCourseDiscountCourseBean)) {
            return;
        }
        HotCourseDiscountCourseBean bean = (HotCourseDiscountCourseBean) item.getItemData();
        // A null or empty course list hides the whole row; the next line restores visibility,
        // because a recycled holder may have been hidden by an earlier bind.
        if (bean.getDiscountCourseList() == null || bean.getDiscountCourseList().size() == 0) {
            //无课程 隐藏item
            helper.itemView.setVisibility(View.GONE);
            return;
        }
        helper.itemView.setVisibility(View.VISIBLE);

        //时间
        long totalTime = bean.getDiscountRemainSecs();
        //init time
        helper.setText(R.id.discountDayTV, StringUtil.convertToDayNoFormat(totalTime) + "天");
        helper.setText(R.id.discountHourTV, StringUtil.convertToHour(totalTime));
        helper.setText(R.id.discountMinuteTV, StringUtil.convertToMinute(totalTime));
        helper.setText(R.id.discountSecsTV, StringUtil.convertToSec(totalTime));

        //倒计时
        Disposable disposable = Observable.interval(0, 1, TimeUnit.SECONDS)//间隔1秒发射
                .take(totalTime + 1)//共发送多少个数字
                .flatMap(b -> Observable.just(totalTime - b))//转变为时间差
                .compose(RxUtil.applyDefaultSchedulers())//设置线程
                .subscribe(aLong -> {
                    // Stops the countdown once the host activity is finishing, so no further
                    // labels are written.
                    if (mActivity.isFinishing()) {
                        mCompositeDisposable.clear();
                        return;
                    }
                    helper.setText(R.id.discountDayTV, StringUtil.convertToDayNoFormat(aLong) + "天");
                    helper.setText(R.id.discountHourTV, StringUtil.convertToHour(aLong));
                    helper.setText(R.id.discountMinuteTV, StringUtil.convertToMinute(aLong));
                    helper.setText(R.id.discountSecsTV, StringUtil.convertToSec(aLong));
                }, throwable -> {
                }, () -> {
                    // On completion it clears the disposables, logs that the countdown ended, and
                    // posts a simple bus event with code 12322 for listeners elsewhere to act on.
                    mCompositeDisposable.clear();
                    LogUtils.log(TAG, "倒计时完成, 请求刷新倒计时的接口, 发送异步请求");
                    BusProvider.postSimpleEvent(12322);
                });
        mCompositeDisposable.add(disposable);

        //改变当前定位下限时打折的值
        mCurrentLocateIndex = 0;

        //课程
        RecyclerView dataRV = helper.getView(R.id.dataRV);
        // Two-column grid, so one pair of courses fills one row of the section.
        dataRV.setLayoutManager(new GridLayoutManager(mActivity, 2));
        List<CommonCourseDetailBean> courseList = new ArrayList<>();
        // Shows the first course alone when the list has one entry, otherwise the first two; the
        // list is known to be non-empty from the check above.
        if (bean.getDiscountCourseList().size() < 2) {
            courseList.add(bean.getDiscountCourseList().get(0));
        } else {
            courseList.add(bean.getDiscountCourseList().get(0));
            courseList.add(bean.getDiscountCourseList().get(1));
        }
        // courseList is this adapter's backing list; the refresh handler below replaces its
        // contents in place and notifies, so no new adapter is created per tap.
        CommonCourseAdapter adapter = new CommonCourseAdapter(mActivity, R.layout.layout_item_tab_index_hot_course_detail_horizontal, courseList);
        adapter.setOnClickListener((courseBean, position) -> {
            LogUtils.log("点击[限时打折]课程");
            toCourseDetailInfo(courseBean.getId());
        });
        dataRV.setAdapter(adapter);

        //查看更多
        RxView.clicks(helper.getView(R.id.lookMoreTV))
                .throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    LogUtils.log("点击[限时打折]更多");
                    ARouter.getInstance().build("/moduleCourse/DiscountCourseList/Activity").navigation();
                });

        //刷新按钮
        RxView.clicks(helper.getView(R.id.refreshLayout))
                .throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    LogUtils.log("点击[限时打折]换一批");
                    //需要判断是否是需要循环显示
                    List<CommonCourseDetailBean> oldDiscountCourseList = bean.getDiscountCourseList();
                    int oldCourseListSize = oldDiscountCourseList.size();
                    // Updates the shared field and the local copy in one step, so the next tap
                    // continues from here.
                    int newCurrentLocateIndex = mCurrentLocateIndex = mCurrentLocateIndex + 2;
                    List<CommonCourseDetailBean> tmpList = new ArrayList<>();
                    // With fewer than 2 courses tmpList stays empty and the displayed list is left
                    // unchanged.
                    if (oldCourseListSize >= 2) {//大于2个—>刷新逻辑
                        // The first index is still in range, so it is used as is; only the second
                        // may need to wrap.
                        if (newCurrentLocateIndex <= (oldCourseListSize - 1)) {//不需要循环显示的逻辑
                            tmpList.add(bean.getDiscountCourseList().get(newCurrentLocateIndex));//添加第一个
                            if ((newCurrentLocateIndex + 1) <= (oldCourseListSize - 1)) {//判断第二个数据有没有转直接添加,
                                tmpList.add(bean.getDiscountCourseList().get(newCurrentLocateIndex + 1));//添加第二个
                            } else {
                                int secondIndex = (newCurrentLocateIndex + 1) % oldCourseListSize;
                                tmpList.add(bean.getDiscountCourseList().get(secondIndex));//添加第二个
                            }
                        } else {
                            // The first index has run past the end, so both positions wrap to the
                            // start of the list.
                            int firstIndex = newCurrentLocateIndex % oldCourseListSize;
                            tmpList.add(bean.getDiscountCourseList().get(firstIndex));
                            int secondIndex = (newCurrentLocateIndex + 1) % oldCourseListSize;
                            tmpList.add(bean.getDiscountCourseList().get(secondIndex));
                        }
                    }
                    // Replaces the contents of the same list the CommonCourseAdapter holds, then
                    // notifies it to redraw.
                    if (tmpList.size() != 0) {
                        //刷新. 使用老的list
                        courseList.clear();
                        courseList.addAll(tmpList);
                        adapter.notifyDataSetChanged();
                    }
                });
    }


    /**
     * 为你推荐
     */
    private void convertRecommendForYou(BaseViewHolder helper, HotEntity item) {
        // Binds the "for you" course list; this row sets no title and no "look more" handler, and
        // taps open course detail.
        if (item == null) return;
        if (!(item.getItemData() instanceof HotCourseRecommendForYouBean)) {
            return;
        }
        HotCourseRecommendForYouBean bean = (HotCourseRecommendForYouBean) item.getItemData();
        // The course list and tap handler are set through the shared helper at the bottom, like
        // every recommend-layout section.
        setCourseAdapter(helper, bean.getCourseList(), (b, position) -> {
            LogUtils.log("点击[为你推荐]课程");
            toCourseDetailInfo(b.getId());
        });
    }

    /**
     * 畅销推荐  点击查看更多需要使用rxjava
     */
    @SuppressLint("CheckResult")
    private void convertCXJX(BaseViewHolder helper, HotEntity item) {
        // Sets the title from the bean's type string; "look more" opens the check-more list with
        // type id "cxtj" and that same title.
        if (item == null) return;
        if (!(item.getItemData() instanceof HotCourseCxjxBean)) {
            return;
        }
        HotCourseCxjxBean bean = (HotCourseCxjxBean) item.getItemData();
        helper.setText(R.id.titleTV, bean.getTypeString());
        //查看更多
        RxView.clicks(helper.getView(R.id.lookMoreTV))
                .throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    LogUtils.log("点击[畅享精选]更多");
                    // The type id passed here is the one that selects which course list the
                    // check-more screen shows.
                    toCheckMoreCourse("cxtj", bean.getTypeString());
                });
        setCourseAdapter(helper, bean.getCourseList(), (b, position) -> {
            LogUtils.log("点击[畅享精选]课程");
            toCourseDetailInfo(b.getId());
        });
    }

    /**
     * 精品推荐 点击查看更多需要使用rxjava
     */
    @SuppressLint("CheckResult")
    private void convertJPTJ(BaseViewHolder helper, HotEntity item) {
        // Same binding as convertCXJX but with type id "jptj"; a row whose data is not a
        // HotCourseJptjBean is left unbound.
        if (!(item.getItemData() instanceof HotCourseJptjBean)) {
            return;
        }
        HotCourseJptjBean bean = (HotCourseJptjBean) item.getItemData();
        helper.setText(R.id.titleTV, bean.getTypeString());

        RxView.clicks(helper.getView(R.id.lookMoreTV))
                .throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    LogUtils.log("点击[精品推荐]更多");
                    toCheckMoreCourse("jptj", bean.getTypeString());
                });
        setCourseAdapter(helper, bean.getCourseList(), (b, position) -> {
            LogUtils.log("点击[精品推荐]课程");
            toCourseDetailInfo(b.getId());
        });
    }


    /**
     * 精选课程 点击查看更多需要使用rxjava
     */
    @SuppressLint("CheckResult")
    private void convertJXKC(BaseViewHolder helper, HotEntity item) {
        // "Look more" here does not navigate; it posts simple bus event 12320 for code outside
        // this adapter to handle.
        if (!(item.getItemData() instanceof HotCourseJxkcBean)) {
            return;
        }
        HotCourseJxkcBean bean = (HotCourseJxkcBean) item.getItemData();
        helper.setText(R.id.titleTV, bean.getTypeString());

        //查看更多
        RxView.clicks(helper.getView(R.id.lookMoreTV))
                .throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    LogUtils.log("点击[精选课程]更多");
                    BusProvider.postSimpleEvent(12320);
                });
        setCourseAdapter(helper, bean.getCourseList(), (b, position) -> {
            LogUtils.log("点击[精选课程]课程");
            toCourseDetailInfo(b.getId());
        });
    }

    /**
     * 学院精选 点击查看更多需要使用rxjava
     */
    @SuppressLint("CheckResult")
    private void convertXYJX(BaseViewHolder helper, HotEntity item) {
        // As in convertJXKC, "look more" posts a bus event, here with code 12321, rather than
        // navigating.
        if (!(item.getItemData() instanceof HotCourseXyjxBean)) {
            return;
        }
        HotCourseXyjxBean bean = (HotCourseXyjxBean) item.getItemData();
        helper.setText(R.id.titleTV, bean.getTypeString());
        //查看更多
        RxView.clicks(helper.getView(R.id.lookMoreTV))
                .throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    LogUtils.log("点击[学院精选]更多");
                    BusProvider.postSimpleEvent(12321);
                });
        setCourseAdapter(helper, bean.getCourseList(), (b, position) -> {
            LogUtils.log("点击[学院精选]课程");
            toCourseDetailInfo(b.getId());
        });
    }

    /**
     * 免费课程 点击查看更多
     */
    @SuppressLint("CheckResult")
    private void convertMFKC(BaseViewHolder helper, HotEntity item) {
        // "Look more" opens the free-course route, the same screen as the free-course menu entry
        // in convertMenu.
        if (!(item.getItemData() instanceof HotCourseMfkcBean)) {
            return;
        }
        HotCourseMfkcBean bean = (HotCourseMfkcBean) item.getItemData();
        helper.setText(R.id.titleTV, bean.getTypeString());

        //查看更多
        RxView.clicks(helper.getView(R.id.lookMoreTV))
                .throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    LogUtils.log("点击[免费课程]更多");
                    ARouter.getInstance()
                            .build("/moduleCourse/freeCourse/Activity")
                            .navigation();
                });
        setCourseAdapter(helper, bean.getCourseList(), (b, position) -> {
            LogUtils.log("点击[免费课程]课程");
            toCourseDetailInfo(b.getId());
        });
    }

    /**
     * 新课推荐 点击查看更多
     */
    @SuppressLint("CheckResult")
    private void convertXKTJ(BaseViewHolder helper, HotEntity item) {
        // Same pattern as convertCXJX with type id "xktj" for the check-more screen.
        if (!(item.getItemData() instanceof HotCourseXktjBean)) {
            return;
        }
        HotCourseXktjBean bean = (HotCourseXktjBean) item.getItemData();
        helper.setText(R.id.titleTV, bean.getTypeString());
        //查看更多
        RxView.clicks(helper.getView(R.id.lookMoreTV))
                .throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    LogUtils.log("点击[新课推荐]更多");
                    toCheckMoreCourse("xktj", bean.getTypeString());
                });
        setCourseAdapter(helper, bean.getCourseList(), (b, position) -> {
            LogUtils.log("点击[新课推荐]课程");
            toCourseDetailInfo(b.getId());
        });
    }


    /**
     * banner
     */
    private void convertBanner(BaseViewHolder helper, HotEntity item) {
        // The item data is cast to a list of banner beans unchecked; a null or empty list returns
        // before the shared state is touched, so the previous banner keeps running.
        if (item == null) return;
        List<HotBannerBean> data = (List<HotBannerBean>) item.getItemData();
        if (data == null || data.size() == 0) return;
        // Empties the shared list and notifies the old banner before refilling, so the pager never
        // holds positions for items that are gone.
        mHotBannerBeanList.clear();

        if (mConvenientBanner != null) {
            mConvenientBanner.notifyDataSetChanged();
        }
        //回收的时候 不需要滑动
        if (mConvenientBanner != null && mConvenientBanner.isTurning()) {
            mConvenientBanner.stopTurning();
        }
        mHotBannerBeanList.addAll(data);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView bannerNumberRV = helper.getView(R.id.bannerNumberRV);
        bannerNumberRV.setLayoutManager(layoutManager);
        // Number strip below the pager; it reads the same shared list, and its background is set
        // only when there is more than one page.
        HotBannerNumberAdapter hotBannerNumberAdapter = new HotBannerNumberAdapter(mHotBannerBeanList, mActivity);
        bannerNumberRV.setAdapter(hotBannerNumberAdapter);
        if (mHotBannerBeanList.size() > 1) {
            bannerNumberRV.setBackgroundResource(R.drawable.selector_backgroud_banner_index);
        }

        ConvenientBanner convenientBanner = helper.getView(R.id.convenientBanner);
        // Remembered so the next banner bind can reset this view before changing the shared list.
        mConvenientBanner = convenientBanner;
        //设置pager
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new HotBannerHolder(mActivity, itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.layout_item_hot_course_banner;
            }
        }, mHotBannerBeanList).setOnItemClickListener(position -> {
        }).setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hotBannerNumberAdapter == null || mHotBannerBeanList.size() == 0) {
                    return;
                }
                // The looping pager can report positions past the list size; the modulo maps them
                // back to a real index. Example: with 3 banners, position 4 marks dot 1.
                hotBannerNumberAdapter.notifyDataRefresh(position % mHotBannerBeanList.size());
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scroll) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
        // Reads the tapped bean's jump type and jump value, and returns early when the value is
        // empty, so every case below gets a non-empty value.
        convenientBanner.setOnItemClickListener(position -> {
            if (mHotBannerBeanList.size() == 0) return;
            HotBannerBean bean = mHotBannerBeanList.get(position);
            if (bean == null) return;
            //得到类型
            int bannerJumpType = bean.getBannerJumpType();
            //得到值
            if (TextUtils.isEmpty(bean.getBannerJumpValue())) return;
            switch (bannerJumpType) {
                // Type 0 opens the value as an H5 page with an empty title.
                case 0:
                    RouterUtil.Companion.toH5PreviewActivity(bean.getBannerJumpValue(), "");
                    break;
                // Type 1 hands the value to the system as a URI through an ACTION_VIEW intent.
                case 1:
                    if (!TextUtils.isEmpty(bean.getBannerJumpValue())) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(bean.getBannerJumpValue());
                        intent.setData(uri);
                        mActivity.startActivity(intent);
                    }
                    break;
                // Types 2 and 4 parse the value as an integer id, for a course detail and a
                // college detail screen respectively.
                case 2: {
                    int i = Integer.valueOf(bean.getBannerJumpValue());
                    RouterUtil.Companion.toCourseDetailActivity(i);
                }
                break;
                // Type 3 passes the raw value to the check-more course screen.
                case 3: {
                    RouterUtil.Companion.toCheckMoreCourseActivity(bean.getBannerJumpValue());
                }
                break;
                case 4: {
                    RouterUtil.Companion.toCollegeDetailInfo(Integer.valueOf(bean.getBannerJumpValue()));
                }
                break;
                // Type 5 parses the value as an integer and posts it as the data of bus event
                // 12288; a value that does not parse is dropped and nothing is posted.
                case 5: {
                    LogUtils.log(TAG, "banner类型5 -> 值为:" + bean.getBannerJumpValue());
                    if (!TextUtils.isEmpty(bean.getBannerJumpValue())) {
                        try {
                            int value = Integer.parseInt(bean.getBannerJumpValue());
                            BusMessageEvent<Integer> simpleEvent
                                    = new BusMessageEvent<>(12288);
                            simpleEvent.setMessageData(value);
                            BusProvider.postEvent(simpleEvent);
                        } catch (Exception e) {
                        }
                        break;
                    }
                }
                break;
                // Type 6 opens the same practice route as the practice entry in the menu row.
                case 6: {
                    RouterUtil.toGoToArtreePracice();
                }
                break;
                // Types 7 and 8 need a logged-in user and open login otherwise; when logged in,
                // type 7 opens the newbie gift screen with the parsed id and type 8 claims a
                // coupon through getCoupon.
                case 7: {
                    if (!MasterUser.isLogined()) {
                        RouterUtil.toLoginActivity();
                    } else {
                        //新手礼包
                        ARouter.getInstance()
                                .build("/moduleDiscount/NewbieUserGift/Activity")
                                .withInt("id", Integer.parseInt(bean.getBannerJumpValue()))
                                .navigation();
                    }
                }
                break;
                case 8: {
                    if (!MasterUser.isLogined()) {
                        RouterUtil.toLoginActivity();
                    } else {
                        //领取优惠券
                        getCoupon(Integer.parseInt(bean.getBannerJumpValue()));

                    }
                }
                break;

                default:
                    break;
            }
        });
        //设置循环,在调用setPages之后,这里才不会报错
        convenientBanner.setCanLoop(true);
        //设置自动切换
        convenientBanner.startTurning(4000);
        // Refreshes the pager once more now that pages, listeners, looping and turning are all set
        // on the refilled list.
        convenientBanner.notifyDataSetChanged();
    }

    /**
     * Shows a progress dialog, then requests the gift with the user's token and open id. Status 0
     * shows a success toast and dialog, status 10000 opens the phone-binding screen with the same
     * id, and any other status shows the server message. Network errors dismiss the dialog and
     * show the error message.
     */
    @SuppressLint("CheckResult")
    private void getCoupon(int id) {
        SpotDialog.showProgressDialog(mActivity);
        HttpRequest.createApiService().getNewbieGift(id, MasterUser.userToken(), MasterUser.openId())
                .compose(RxUtil.applyDefaultSchedulers())
                .subscribe(resultObject -> {
                    SpotDialog.dismissProgress();
                    if (resultObject.getStatusCode() == 0) {
                        UIUtil.showToast("领取成功");
                        showGetGiftDialog();
                    } else if (resultObject.getStatusCode() == 10000) {
                        ARouter.getInstance().build("/moduleAccount/AccountNewbieGiftBindPhoneActivity/Activity").withInt("id", id).navigation();
                    } else {
                        UIUtil.showToast(resultObject.getMsg());
                    }

                }, throwable -> {
                    SpotDialog.dismissProgress();
                    UIUtil.showToast(throwable.getMessage());
                });
    }

    private void showGetGiftDialog() {
        // Requires the host activity to be an AppCompatActivity; the cast throws
        // ClassCastException otherwise.
        GetCouponSuccessDialogFragment.showDialog(((AppCompatActivity) mActivity).getSupportFragmentManager());
    }

    /**
     * menu菜单
     */
    @SuppressLint("CheckResult")
    private void convertMenu(BaseViewHolder helper, HotEntity item) {
        // Each of the three menu entries is throttled to one tap per second and navigates on the
        // main thread: practice, free courses and the event centre.
        if (item == null) return;
        RxView.clicks(helper.getView(R.id.practiseLayout))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> RouterUtil.toGoToArtreePracice());
        //免费课程
        RxView.clicks(helper.getView(R.id.freeCourseLayout))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    ARouter.getInstance()
                            .build("/moduleCourse/freeCourse/Activity")
                            .navigation();
                });
        //活动中心
        RxView.clicks(helper.getView(R.id.eventLayout))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    ARouter.getInstance().build("/moduleCourse/eventCenter/Activity").navigation();
                });
    }


//================================================================================================================================================================

    private void setCourseAdapter(BaseViewHolder helper, List<CommonCourseDetailBean> data, CommonCourseAdapter.OnClickListener listener) {
        // Shared helper for every recommend-layout section: a vertical list in courseRV with a new
        // CommonCourseAdapter, given the caller's tap listener, created on each bind.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        RecyclerView courseRV = helper.getView(R.id.courseRV);
        courseRV.setLayoutManager(layoutManager);
        CommonCourseAdapter adapter = new CommonCourseAdapter(mActivity, data);
        adapter.setOnClickListener(listener);
        courseRV.setAdapter(adapter);
    }


    /**
     * -->go to course detail<---
     *
     * @param courseId 课程id
     */
    private void toCourseDetailInfo(int courseId) {
        // Single entry point used by every section to open course detail for the tapped course's
        // id.
        RouterUtil.Companion.toCourseDetailActivity(courseId);
    }

    /**
     * 跳转到查看更多课程
     */
    private void toCheckMoreCourse(String type_id, String title) {
        // Forwards the section's type id (such as "cxtj", "jptj" or "xktj") and its title to the
        // check-more course screen.
        RouterUtil.toCheckMoreCourse(type_id, title);
    }
}
