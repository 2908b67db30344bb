/*
 * Shows a course's chapters and lessons as an expandable list and hands the chosen lesson back to
 * the caller. setupLayoutView injects the router extras, builds the adapter over the shared
 * mMultiItemEntities list, then calls requestData, which refills that list from the catalog
 * response. Lesson taps return through onClickCourse: a bought course or a free lesson goes back
 * via setResult and the page closes. A paid lesson opens a dialog whose confirm button leads to
 * handleBuyCourse, which checks login and network before enrolling.
 */
package cn.sl.module_course.business.courseCatalog.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.http.HttpRequestHelper;
import cn.sl.lib_base.http.NewHttpResult;
import cn.sl.lib_base.ktExtensions.JsonExtensionKt;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.NetworkStateUtil;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_base.utils.StatusBarUtil;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_component.BookCourseResultBean;
import cn.sl.lib_component.CourseDetailDirectoryInfoBean;
import cn.sl.lib_resource.dialog.CommonDialogFragment;
import cn.sl.lib_resource.dialog.SpotDialog;
import cn.sl.module_course.R;
import cn.sl.module_course.business.courseCatalog.adapter.CourseCatalogAdapter;
import cn.sl.module_course.business.courseDetail.adapter.adapterItem.DirectoryChapterItem;
import cn.sl.module_course.business.courseDetail.adapter.adapterItem.DirectoryContentItem;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import qiu.niorgai.StatusBarCompat;

@Route(path = "/moduleCourse/CourseCatalogActivity/Activity")
public class CourseCatalogActivity extends EkuBaseActivity implements CourseCatalogAdapter.Listener {
    /**
     * Tag for the Logger calls in the error handlers.
     */
    private static final String TAG = "CourseCatalogActivity";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.dataRecyclerView)
    RecyclerView dataRecyclerView;
    /**
     * Filled by ARouter.inject from the courseId extra and sent as courseId in every request here;
     * it stays -1 if the extra is missing.
     */
    @Autowired(name = "courseId")
    int mCourseId = -1;
    /**
     * Chooses the enrolment path in handleBuyCourse: true books and pays directly, false goes
     * through the phone check and order confirmation.
     */
    @Autowired(name = "isFreeCourse")
    boolean bIsFreeCourse;
    /**
     * Starts as the intent extra and is overwritten by the server's isPay flag once the catalog
     * loads; onClickCourse reads it to decide whether paid lessons may be returned.
     */
    @Autowired(name = "isBuyCourse")
    boolean bIsBuyCourse;

    /**
     * Chapter items, each holding its lesson items as sub items; the same list object is passed to
     * the adapter, so requestData fills it in place and then notifies.
     */
    List<MultiItemEntity> mMultiItemEntities = new ArrayList<>();
    CourseCatalogAdapter mCourseCatalogAdapter;

    /**
     * Colours the status bar white and switches it to light mode before the content view is set.
     */
    @Override
    public void beforeOnSetContentView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        StatusBarUtil.StatusBarLightMode(this, true);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_course_catalog;
    }

    @SuppressLint("CheckResult")
    @Override
    public void setupLayoutView(Bundle savedInstanceState) {
        // Must run first: the adapter below is built from mCourseId and bIsBuyCourse, which hold
        // only their defaults (-1 and false) until injected.
        ARouter.getInstance().inject(this);
        tvTitle.setText("全部课集");
        tvTitle.setVisibility(View.VISIBLE);
        leftImage.setVisibility(View.VISIBLE);
        // throttleFirst keeps only the first tap in any one-second window, so a double tap calls
        // finish once.
        RxView.clicks(leftImage)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> finish());


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        dataRecyclerView.setLayoutManager(linearLayoutManager);
        // Receives the intent's bIsBuyCourse value; a boolean is passed by value, so the later
        // update in requestData changes only the activity's field.
        mCourseCatalogAdapter = new CourseCatalogAdapter(mMultiItemEntities, mCourseId, bIsBuyCourse, this);
        dataRecyclerView.setAdapter(mCourseCatalogAdapter);
        // Lesson taps come back to onClickCourse.
        mCourseCatalogAdapter.setListener(this);

        requestData();
    }

    /**
     * Loads the catalog and rebuilds mMultiItemEntities as one DirectoryChapterItem per chapter,
     * each holding one DirectoryContentItem per lesson. RxLife ties the request to this activity's
     * lifecycle and delivers results on the main thread.
     */
    private void requestData(){
        Map<String, Object> params = new HashMap<>();
        params.put("courseId", mCourseId);
        // An openId of -1 is treated as absent and the openid key is left out; otherwise it is
        // sent alongside courseId.
        if (MasterUser.openId() != -1) {
            params.put("openid", MasterUser.openId());
        }

        // Cleared before the request so the response never adds to old rows; the adapter is not
        // notified until a result or error arrives.
        mMultiItemEntities.clear();
        HttpRequest.createApiService().requestCourseDetailDirectoryInfo(params)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(this))
                .subscribe(new Consumer<CourseDetailDirectoryInfoBean>() {
                    @Override
                    public void accept(CourseDetailDirectoryInfoBean courseDetailDirectoryInfoBean) throws Exception {
                        // If data or its lists are null, the exception thrown here goes to the
                        // error consumer below. That handler empties the list and shows a message.
                        CourseDetailDirectoryInfoBean.DataBean dataBean = courseDetailDirectoryInfoBean.getData();
                        // Only isPay == 1 counts as bought; any other value, for example 0, leaves
                        // paid lessons locked in onClickCourse.
                        bIsBuyCourse = courseDetailDirectoryInfoBean.getIsPay() == 1;
                        // The same progress video id is passed to every lesson item along with
                        // that item's own lesson bean.
                        int nextLearnId = dataBean.getProgressVideoId();
                        for (CourseDetailDirectoryInfoBean.DataBean.InfoBean infoBean : dataBean.getInfo()){
                            DirectoryChapterItem directoryChapterItem = new DirectoryChapterItem(infoBean.getChapterid(), infoBean.getChapterTitle());
                            for (CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean chapterCourseBean : infoBean.getChapterCourse()){
                                DirectoryContentItem directoryContentItem = new DirectoryContentItem(chapterCourseBean, nextLearnId);
                                directoryChapterItem.addSubItem(directoryContentItem);
                            }
                            mMultiItemEntities.add(directoryChapterItem);
                        }

                        // With no chapters, nothing is refreshed or expanded.
                        if (mMultiItemEntities.size() != 0){
                            mCourseCatalogAdapter.notifyDataSetChanged();
                            mCourseCatalogAdapter.expandAll();  //默认全部展开
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure any half-filled list is emptied and the user is told.
                        Logger.t(TAG).e("请求课程目录error:" + throwable.getMessage());
                        mMultiItemEntities.clear();
                        mCourseCatalogAdapter.notifyDataSetChanged();
                        UIUtil.showToast(CourseCatalogActivity.this, "加载课程目录失败,请稍后再试");
                    }
                });
    }

    /**
     * Example: in an unbought course, a lesson with isFree 1 is returned and a lesson with isFree
     * 0 shows the join dialog; once the course is bought, any lesson is returned.
     */
    @Override
    public void onClickCourse(CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean courseBean, int position) {
        if (!bIsBuyCourse){
            if (courseBean.getIsFree() == 1){   //是免费的
                sendBackSelectCourse(courseBean);
            }else {    //收费
                showBuyCourseDialog("无法观看学习", "课程加入学习后才可以观看学习哦~");
            }
        }else {
            sendBackSelectCourse(courseBean);
        }
    }

    //返回点击的课程

    private void sendBackSelectCourse(CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean courseBean){
        // The lesson bean goes back under the key selectCourse with result code 273; the caller
        // reads it by that key and code.
        Intent intent = new Intent();
        intent.putExtra("selectCourse", courseBean);
        setResult(273, intent);
        finish();
    }

    /**
     * Confirm dismisses the dialog before starting handleBuyCourse; the tag names this dialog in
     * the fragment manager.
     */
    private void showBuyCourseDialog(String title, String content){
        CommonDialogFragment fragment = CommonDialogFragment.newInstance(title, content, "关闭",
                "加入学习");
        fragment.setOnDialogClickConfirmListener(() -> {
            fragment.dismiss();
            handleBuyCourse();
        });
        fragment.show(getSupportFragmentManager(), "cacheVideoBuyCourseDialog");
    }

    /**
     * Checks run in order and stop at the first failure: not logged in shows the login dialog, no
     * network shows a toast, and only then is the progress dialog shown. Each first-level success
     * and error handler below dismisses it.
     */
    private void handleBuyCourse() {
        if (!MasterUser.isLogined()) {
            showLoginDialog("无法加入学习", "登录注册后才能加入学习哦~");
            return;
        }
        if (!NetworkStateUtil.isAvailable(this)) {
            UIUtil.showToast(this, getResources().getString(R.string.no_network_view_hint));
            return;
        }
        SpotDialog.showProgressDialog(this);
        // Free course: book it, then pay that booking using the returned id. The page closes after
        // the pay call whether it succeeds or fails.
        if (bIsFreeCourse) {
            List<Integer> courseIds = new ArrayList<>();
            courseIds.add(mCourseId);
            HttpRequest.createApiService().newBookingCourse(MasterUser.openId(), MasterUser.userToken(), courseIds)
                    .compose(RxUtil.applyDefaultSchedulers())
                    .as(RxLife.asOnMain(this))
                    .subscribe(new Consumer<NewHttpResult>() {
                        @Override
                        public void accept(NewHttpResult baseResult) throws Exception {
                            SpotDialog.dismissProgress();
                            // Status 0 means the booking was created, and its response data is
                            // cast to a BookCourseResultBean carrying the booking id.
                            if (baseResult.getStatusCode() == 0) {
                                BookCourseResultBean bookCourseResultBean = (BookCourseResultBean) baseResult.getResponseData();
                                int bookingId = bookCourseResultBean.getBookingId();
                                Map<String, Object> payMap = new HashMap<>();
                                payMap.put("token", MasterUser.userToken());
                                payMap.put("openid", MasterUser.openId());
                                payMap.put("booking", bookingId);
                                HttpRequest.createApiService().payOrderNew(payMap)
                                        .compose(RxUtil.applyDefaultSchedulers())
                                        .as(RxLife.asOnMain(CourseCatalogActivity.this))
                                        .subscribe(new Consumer<NewHttpResult>() {
                                            @Override
                                            public void accept(NewHttpResult newHttpResult) throws Exception {
                                                if (newHttpResult.isSuccess()) {
                                                    UIUtil.showToast(CourseCatalogActivity.this, "加入学习成功");
                                                    // Two events are posted on the bus only after a
                                                    // successful pay call, before the page closes.
                                                    BusProvider.postSimpleEvent(806556737);
                                                    BusProvider.postSimpleEvent(12293);
                                                } else {
                                                    UIUtil.showToast(CourseCatalogActivity.this, newHttpResult.getMsg());
                                                }
                                                finish();
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                UIUtil.showToast("加入学习失败,请稍后再试");
                                                finish();
                                            }
                                        });
                            } else if (baseResult.getStatusCode() == 10000) {
                                ARouter.getInstance().build("/moduleAccount/LoginedAccountBindPhone/activity")
                                        .withInt("LOGGINED_ACCOUNT_BIND_PHONE_TYPE", 1)
                                        .withInt("LOGGINED_ACCOUNT_BIND_PHONE_BUY_COURSE_ID", mCourseId)
                                        .navigation();
                                finish();
                            } else {
                                // Any other status shows the server message and keeps this page
                                // open.
                                UIUtil.showToast(baseResult.getMsg());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            SpotDialog.dismissProgress();
                            Logger.t(TAG).e("onError:" + throwable.getMessage());
                            UIUtil.showToast(CourseCatalogActivity.this, "加入学习失败,请稍后再试");
                        }
                    });
        } else {
            HttpRequestHelper.userInfo(MasterUser.userId()) //重新获取用户信息，判断用户是否已经绑定手机号，如果没有绑定手机号，新疆跳转绑定手机号界面
                    .as(RxLife.asOnMain(this))
                    .subscribe(baseResult -> {
                        SpotDialog.dismissProgress();
                        // A usable reply needs status 0 and a non-empty msg list. Only the first
                        // entry's phone number is checked, and an empty or null number counts as
                        // unbound.
                        if (baseResult.getStatus() == 0 && baseResult.getMsg() != null && baseResult.getMsg().size() != 0) {
                            if (!TextUtils.isEmpty(baseResult.getMsg().get(0).getPhoneNum())) {
                                ArrayList<Integer> courseIds = new ArrayList<>();
                                courseIds.add(mCourseId);
                                LogUtils.e(TAG, JsonExtensionKt.toJson(courseIds));
                                // The order page gets a one-element list holding this course's id.
                                RouterUtil.toNewConfirmOrder(courseIds);
                                finish();
                            } else {
                                // Unbound phone: binding opens with type 2, unlike the type 1 used
                                // when booking a free course.
                                ARouter.getInstance().build("/moduleAccount/LoginedAccountBindPhone/activity")
                                        .withInt("LOGGINED_ACCOUNT_BIND_PHONE_TYPE", 2)
                                        .withInt("LOGGINED_ACCOUNT_BIND_PHONE_BUY_COURSE_ID", mCourseId)
                                        .navigation();
                                finish();
                            }
                        } else {
                            UIUtil.showToast("加入学习失败");
                        }
                    }, throwable -> {
                        // Errors dismiss the progress dialog and show the throwable's message.
                        SpotDialog.dismissProgress();
                        UIUtil.showToast(throwable.getMessage());
                    });
        }
    }

    /**
     * Confirm dismisses the dialog and opens the login page; this activity stays open underneath.
     */
    private void showLoginDialog(String title, String content) {
        CommonDialogFragment fragment = CommonDialogFragment.newInstance(title, content, "关闭",
                "登录注册");
        fragment.setOnDialogClickConfirmListener(() -> {
            fragment.dismiss();
            ARouter.getInstance().build("/moduleAccount/Login/activity").navigation();
        });
        fragment.show(getSupportFragmentManager(), "notLoginDialog");
    }


}
