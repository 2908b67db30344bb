/*
 * Renders the selection tab's multi-type list. Each entity's item type picks a layout registered
 * in the constructor. convert sends banner rows to convertBanner and the three course-list types
 * to convertCourse, then fixes bottom margins. The banner row refills one shared bean list that
 * both the carousel and the SelectionNumberAdapter dots read, and maps banner clicks to navigation
 * by jump type. Course rows get a title, a throttled "more" link and a nested vertical course
 * list.
 */
package cn.sl.module_main_page.adapter.index.selection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import cn.sl.lib_base.eventBus.BusMessageEvent;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.lib_component.tabIndex.selection.DataBean;
import cn.sl.lib_component.tabIndex.selection.SelectionBannerBean;
import cn.sl.lib_resource.dialog.SpotDialog;
import cn.sl.module_main_page.R;
import cn.sl.module_main_page.adapter.itemEntity.index.SelectionEntity;
import cn.sl.module_main_page.fragment.other.GetCouponSuccessDialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SelectionAdapter extends BaseMultiItemQuickAdapter<SelectionEntity, BaseViewHolder> {

    private Activity mActivity;
    /**
     * Last bound carousel, kept so the next banner bind can refresh and stop it before the shared
     * list is refilled.
     */
    private ConvenientBanner mConvenientBanner;
    /**
     * One list instance shared by the carousel pages, the dot adapter and the click listener.
     * convertBanner refills it in place, so all three read the same contents.
     */
    private List<SelectionBannerBean> mBannerBeanList = new ArrayList<>();
    /**
     * Maps each view type to the bottom margin first seen on its inflated layout, so that margin
     * can be restored after a row of that type was set to zero.
     */
    private final SparseIntArray mBottomMargins = new SparseIntArray();

    public SelectionAdapter(Activity activity, List<SelectionEntity> list) {
        super(list);

        this.mActivity = activity;

        // The three course types share one layout. NO_MORE_DATA has a layout but no case in
        // convert, so only the margin step runs for it.
        addItemType(SelectionEntity.BANNER, R.layout.layout_multi_item_tab_index_common_banner);
        addItemType(SelectionEntity.KCTJ, R.layout.layout_item_tab_index_common_recommend);
        addItemType(SelectionEntity.RMXK, R.layout.layout_item_tab_index_common_recommend);
        addItemType(SelectionEntity.RECOMMEND_COURSE, R.layout.layout_item_tab_index_common_recommend);
        addItemType(SelectionEntity.NO_MORE_DATA, R.layout.layout_item_common_no_data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectionEntity item) {

        if (item == null) {
            return;
        }

        int itemType = item.getItemType();
        switch (itemType) {
            // 轮播数据
            case SelectionEntity.BANNER:
                convertBanner(helper, item);
                break;
            case SelectionEntity.KCTJ:
            case SelectionEntity.RMXK:
            case SelectionEntity.RECOMMEND_COURSE:
                convertCourse(helper, item);
                break;
        }

        // Only the row at position count - 2 loses its bottom margin. For example, with 5 entities
        // row 3 gets 0, while rows 0–2 and 4 get the margin recorded for their view type.
        int count = getData().size();
        int index = helper.getLayoutPosition();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        if (layoutParams != null) {
            int viewType = helper.getItemViewType();
            // Records the margin only the first time a type is seen. A reused view whose margin
            // was already zeroed therefore never overwrites the original value.
            if (mBottomMargins.indexOfKey(viewType) < 0) {
                mBottomMargins.put(viewType, layoutParams.bottomMargin);
            }
            int bottomMargin = index == count - 2 ? 0 : mBottomMargins.get(viewType);
            // Layout params are reassigned only when the value changes, which avoids an extra
            // layout request on every bind.
            if (layoutParams.bottomMargin != bottomMargin) {
                layoutParams.bottomMargin = bottomMargin;
                helper.itemView.setLayoutParams(layoutParams);
            }
        }

    }


    // 首页轮播图
    private void convertBanner(BaseViewHolder helper, SelectionEntity item) {

        if (item == null) {
            return;
        }

        // For BANNER rows the entity's data is cast to a list of banner beans. A null or empty
        // list returns early, so the carousel keeps showing its previous pages.
        List<SelectionBannerBean> bannerBeanList = (List<SelectionBannerBean>) item.getData();
        if (bannerBeanList == null || bannerBeanList.size() == 0) {
            return;
        }

        // The previous carousel sees the emptied list and stops auto-turning before the new beans
        // are added. It is then rebound below with setPages.
        mBannerBeanList.clear();
        if (mConvenientBanner != null) {
            mConvenientBanner.notifyDataSetChanged();
        }

        if (mConvenientBanner != null && mConvenientBanner.isTurning()) {
            mConvenientBanner.stopTurning();
        }
        mBannerBeanList.addAll(bannerBeanList);

        // A new dot adapter is built on each bind over the shared list, so its selection starts at
        // the first dot again.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recyclerView = helper.getView(R.id.bannerNumberRV);
        recyclerView.setLayoutManager(linearLayoutManager);
        SelectionNumberAdapter bannerNumberAdapter = new SelectionNumberAdapter(mBannerBeanList, mActivity);
        recyclerView.setAdapter(bannerNumberAdapter);

        // The indicator background is applied only when there are at least two banners.
        if (mBannerBeanList.size() > 1) {
            recyclerView.setBackgroundResource(R.drawable.selector_backgroud_banner_index);
        }

        ConvenientBanner convenientBanner = helper.getView(R.id.convenientBanner);
        // Saved here so the next call to convertBanner can refresh and stop this carousel first.
        mConvenientBanner = convenientBanner;
        // Pages are created as SelectionBannerHolder instances on the hot-course banner layout and
        // read from the shared list.
        convenientBanner.setPages(new CBViewHolderCreator() {
                    @Override
                    public Holder createHolder(View itemView) {
                        return new SelectionBannerHolder(mActivity, itemView);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.layout_item_hot_course_banner;
                    }
                }, mBannerBeanList)
                .setOnItemClickListener(position -> {
                })
                .setOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {

                        if (bannerNumberAdapter == null || mBannerBeanList.size() == 0) {
                            return;
                        }
                        // The modulo keeps the dot index within the banner count. For example,
                        // with 3 banners a reported page 4 selects dot 1.
                        bannerNumberAdapter.notifyDataRefresh(position % mBannerBeanList.size());
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    }
                });

        // Replaces the empty click listener set in the chain above. The position indexes the
        // shared list.
        convenientBanner.setOnItemClickListener(position -> {
            SelectionBannerBean selectionBannerBean = mBannerBeanList.get(position);
            if (selectionBannerBean == null) {
                return;
            }
            int bannerJumpType = selectionBannerBean.getBannerJumpType();
            // An empty jump value ends the click for every type, including type 6, which does not
            // use the value.
            if (TextUtils.isEmpty(selectionBannerBean.getBannerJumpValue())) {
                return;
            }
            switch (bannerJumpType) {
                // h5地址
                case 0:
                    // Type 0 opens the value in the in-app H5 preview with an empty second
                    // argument.
                    RouterUtil.toH5PreviewActivity(selectionBannerBean.getBannerJumpValue(), "");
                    break;
                // 地址
                case 1:
                    if (!TextUtils.isEmpty(selectionBannerBean.getBannerJumpValue())) {
                        // Type 1 hands the value to whichever app handles ACTION_VIEW for that
                        // URI.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(selectionBannerBean.getBannerJumpValue()));
                        mActivity.startActivity(intent);
                    }
                    break;
                // 课程详情
                case 2:
                    // Types 2 and 4 read the value as a decimal integer id for the course or
                    // column detail page.
                    RouterUtil.Companion.toCourseDetailActivity(Integer.valueOf(selectionBannerBean.getBannerJumpValue()));
                    break;
                // 查看更多课程
                case 3:
                    RouterUtil.Companion.toCheckMoreCourseActivity(selectionBannerBean.getBannerJumpValue());
                    break;
                // 专栏详情
                case 4:
                    RouterUtil.Companion.toCollegeDetailInfo(Integer.valueOf(selectionBannerBean.getBannerJumpValue()));
                    break;
                case 5:
                    // Type 5 parses the value as a catalog id and posts a bus event with code
                    // 12288 carrying it. A non-numeric value is caught and posts nothing.
                    LogUtils.log(TAG, "banner类型5 -> 值为:" + selectionBannerBean.getBannerJumpValue());
                    if (!TextUtils.isEmpty(selectionBannerBean.getBannerJumpValue())) {
                        try {
                            int catalogId = Integer.parseInt(selectionBannerBean.getBannerJumpValue());
                            BusMessageEvent<Integer> messageEvent = new BusMessageEvent<>(12288);
                            messageEvent.setMessageData(catalogId);
                            BusProvider.postEvent(messageEvent);
                        } catch (Exception e) {

                        }
                    }
                    break;
                case 6:
                    RouterUtil.toGoToArtreePracice();
                    break;
                // 新人有礼跳转
                case 7:
                    // Types 7 and 8 first require login. A logged-out user is sent to the login
                    // page, and the listener returns without acting on the banner.
                    if (!MasterUser.isLogined()) {
                        RouterUtil.toLoginActivity();
                        return;
                    }
                    // Opens the newbie gift page, passing the value parsed as an int under the
                    // "id" key.
                    ARouter.getInstance()
                            .build("/moduleDiscount/NewbieUserGift/Activity")
                            .withInt("id", Integer.parseInt(selectionBannerBean.getBannerJumpValue()))
                            .navigation();
                    break;
                // 优惠券领取
                case 8:
                    if (!MasterUser.isLogined()) {
                        RouterUtil.toLoginActivity();
                        return;
                    }
                    // Type 8 claims the gift directly through getCoupon instead of opening a page.
                    getCoupon(Integer.parseInt(selectionBannerBean.getBannerJumpValue()));
                    break;
            }
        });

        //设置是否循环播放
        convenientBanner.setCanLoop(true);
        //自动翻页时间
        convenientBanner.startTurning(4000L);
        // A final refresh lets the carousel draw the refilled shared list after the pages were set
        // and auto-turning restarted.
        convenientBanner.notifyDataSetChanged();
    }

    @SuppressLint("CheckResult")
    private void getCoupon(int id) {
        // The progress dialog is dismissed in both the success and the error callback, so it
        // closes after any response. Status 0 shows a toast and the success dialog. Status 10000
        // opens the bind-phone page with the same id. Any other status shows the server's message.
        SpotDialog.showProgressDialog(mContext);
        HttpRequest.createApiService()
                .getNewbieGift(id, MasterUser.userToken(), MasterUser.openId())
                .compose(RxUtil.applyDefaultSchedulers())
                .subscribe(s -> {
                    SpotDialog.dismissProgress();
                    if (s.getStatusCode() == 0) {
                        UIUtil.showToast("领取成功");
                        showGetGiftDialog();
                    } else if (s.getStatusCode() == 10000) {
                        ARouter.getInstance()
                                .build("/moduleAccount/AccountNewbieGiftBindPhoneActivity/Activity")
                                .withInt("id", id)
                                .navigation();
                    } else {
                        UIUtil.showToast(s.getMsg());
                    }
                }, throwable -> {
                    SpotDialog.dismissProgress();
                    UIUtil.showToast(throwable.getMessage());
                });
    }

    private void showGetGiftDialog() {
        // Needs the adapter's context to be an AppCompatActivity, because the dialog is shown
        // through its support fragment manager.
        GetCouponSuccessDialogFragment.showDialog((((AppCompatActivity) mContext).getSupportFragmentManager()));
    }

    // 课程
    @SuppressLint("CheckResult")
    private void convertCourse(BaseViewHolder helper, SelectionEntity item) {

        if (item == null) {
            return;
        }

        // For course rows the entity's data is a DataBean. A missing bean or an empty course list
        // returns before the title or the nested list is set.
        DataBean dataBean = (DataBean) item.getData();
        if (dataBean == null) {
            return;
        }

        if (dataBean.getCoursesList() == null || dataBean.getCoursesList().size() == 0) {
            return;
        }

        List<CommonCourseDetailBean> courseDetailBeanList = dataBean.getCoursesList();
        if (courseDetailBeanList == null || courseDetailBeanList.size() == 0) {
            return;
        }

        helper.setText(R.id.titleTV, dataBean.getTitle());

        View lookMoreTV = helper.getView(R.id.lookMoreTV);
        // Each bind subscribes a new click stream on the "more" view. throttleFirst keeps only the
        // first click in each one-second window, so a double tap opens one page.
        RxView.clicks(lookMoreTV)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    LogUtils.log("点击查看更多");
                    // KCTJ and RMXK open the more-courses page with "kctj" or "rmxk".
                    // RECOMMEND_COURSE instead posts the same bus event code as banner type 5,
                    // carrying this row's catalog id.
                    if (item.getItemType() == SelectionEntity.KCTJ) {
                        toCheckMoreCourse("kctj");
                    } else if (item.getItemType() == SelectionEntity.RMXK) {
                        toCheckMoreCourse("rmxk");
                    } else {
                        BusMessageEvent<Integer> messageEvent = new BusMessageEvent<>(12288);
                        messageEvent.setMessageData(dataBean.getCatalogId());
                        BusProvider.postEvent(messageEvent);
                    }
                });

        // A course click opens its detail page by the course id; the position argument is not
        // used.
        setCourseAdapter(helper, courseDetailBeanList, (courseBean, position) -> {
            LogUtils.log("点击课程");
            RouterUtil.Companion.toCourseDetailActivity(courseBean.getId());
        });
    }


    private void setCourseAdapter(BaseViewHolder helper, List<CommonCourseDetailBean> courseDetailBeanList, SelectionRecommendCourseAdapter.OnClickListener onClickListener) {
        // A new vertical adapter is attached on each bind, so the nested list always shows the
        // current row's courses.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = helper.getView(R.id.courseRV);
        recyclerView.setLayoutManager(linearLayoutManager);
        SelectionRecommendCourseAdapter recommendCourseAdapter = new SelectionRecommendCourseAdapter(mActivity, courseDetailBeanList);
        recommendCourseAdapter.setOnClickListener(onClickListener);
        recyclerView.setAdapter(recommendCourseAdapter);
    }

    /**
     * Passes the type string to the more-courses page under the "checkCourseType" key.
     */
    private void toCheckMoreCourse(String checkCourseType) {
        ARouter.getInstance()
                .build("/moduleCourse/CheckMoreCourse/Activity")
                .withString("checkCourseType", checkCourseType)
                .navigation();
    }

}
