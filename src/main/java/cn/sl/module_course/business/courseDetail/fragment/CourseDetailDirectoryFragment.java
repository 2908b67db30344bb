/*
 * Shows a course's chapter list as an expandable list. initializeUI reads the arguments stored by
 * newInstance, builds the adapter and shows the spinner. loadRemoteData then fetches the directory
 * and turns each chapter into a DirectoryChapterItem that holds one DirectoryContentItem per
 * lesson. It then chooses which chapters to open from login state, purchase state and saved
 * progress. The fragment registers on the event bus when its view is built and unregisters when
 * the view is destroyed; while registered, four message codes clear the list and fetch it again.
 */
package cn.sl.module_course.business.courseDetail.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment;
import cn.sl.lib_base.eventBus.BusMessageEvent;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_component.CourseDetailDirectoryInfoBean;
import cn.sl.lib_component.CourseDetailInfoBean;
import cn.sl.module_course.R;
import cn.sl.module_course.business.courseDetail.adapter.CourseDetailDirectoryAdapter;
import cn.sl.module_course.business.courseDetail.adapter.adapterItem.DirectoryChapterItem;
import cn.sl.module_course.business.courseDetail.adapter.adapterItem.DirectoryContentItem;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程目录
 */

public class CourseDetailDirectoryFragment extends BaseLazyLoadViewPagerFragment {

    /**
     * Log tag used for the request and error logs in loadRemoteData.
     */
    private final String TAG = CourseDetailDirectoryFragment.class.getSimpleName();

    /**
     * Host context, set in onAttach; it is the layout manager's context and is cast to
     * AppCompatActivity in initializeUI to get the fragment manager.
     */
    Context mContext;

    RecyclerView courseDirectoryRV;
    ProgressBar loadingPB;

    CourseDetailDirectoryAdapter mCourseDetailDirectoryAdapter;
    LinearLayoutManager mLinearLayoutManager;
    /**
     * Flat list of top-level chapter items, given to the adapter in initializeUI; loadRemoteData
     * clears and refills it, then expands chapters by their positions in it.
     */
    List<MultiItemEntity> mMultiItemEntities = new ArrayList<>();

    /**
     * Starts false and is overwritten from the arguments in initializeUI before being handed to
     * the adapter.
     */
    private boolean isTrainingCourse = false;


    /**
     * An empty public constructor lets the framework recreate the fragment; the arguments carry
     * its state.
     */
    public CourseDetailDirectoryFragment() {

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The SDK check keeps this overload from assigning mContext on API 23 and above, leaving
        // that to onAttach(Context).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.mContext = activity;
        }
    }

    /**
     * Packs the course id, training flag and course detail under the keys that initializeUI and
     * loadRemoteData read back, so a key renamed here must be renamed there too.
     */
    public static CourseDetailDirectoryFragment newInstance(int courseId, CourseDetailInfoBean courseDetailInfo, boolean isTrainingCourse) {
        CourseDetailDirectoryFragment courseDetailDirectoryFragment = new CourseDetailDirectoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("courseId", courseId);
        bundle.putBoolean("isTrainingCourse", isTrainingCourse);
        bundle.putSerializable("courseDetailInfo", courseDetailInfo);
        courseDetailDirectoryFragment.setArguments(bundle);
        return courseDetailDirectoryFragment;
    }

    /**
     * Same as the three-argument factory with isTrainingCourse fixed to false.
     */
    public static CourseDetailDirectoryFragment newInstance(int courseId, CourseDetailInfoBean courseDetailInfo) {
        CourseDetailDirectoryFragment courseDetailDirectoryFragment = new CourseDetailDirectoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("courseId", courseId);
        bundle.putSerializable("courseDetailInfo", courseDetailInfo);
        bundle.putBoolean("isTrainingCourse", false);
        courseDetailDirectoryFragment.setArguments(bundle);
        return courseDetailDirectoryFragment;
    }



    @Override
    protected int layoutId() {
        return R.layout.layout_fragment_course_detail_directory;
    }

    @Override
    protected boolean isUseButterKnife() {
        return false;
    }

    @Override
    protected void initializeUI(View parentView) {

        // Assumes getArguments() is non-null, which holds for fragments built by either
        // newInstance.
        isTrainingCourse = getArguments().getBoolean("isTrainingCourse", false);

        courseDirectoryRV = (RecyclerView)parentView.findViewById(R.id.courseDirectoryRV);
        loadingPB = (ProgressBar)parentView.findViewById(R.id.loadingPB);
        // Pairs with unRegister in onDestroyView, so events arrive only while the view exists.
        BusProvider.register(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Falls back to -1 when no id was stored.
        int courseId = getArguments().getInt("courseId", -1);
        // Initial purchase flag, taken from the cached course detail; see isUserBuyCourse.
        boolean isUserBuyCourse = isUserBuyCourse((CourseDetailInfoBean)getArguments().getSerializable("courseDetailInfo"));
        // The host must be an AppCompatActivity; any other host fails here with
        // ClassCastException.
        FragmentManager fragmentManager = ((AppCompatActivity)mContext).getSupportFragmentManager();
        mCourseDetailDirectoryAdapter = new CourseDetailDirectoryAdapter(mMultiItemEntities, courseId, isUserBuyCourse, isTrainingCourse, fragmentManager);

        mLinearLayoutManager = linearLayoutManager;
        courseDirectoryRV.setLayoutManager(mLinearLayoutManager);
        courseDirectoryRV.setAdapter(mCourseDetailDirectoryAdapter);

        // The spinner stays visible until the success or error callback in loadRemoteData hides
        // it.
        loadingPB.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadRemoteData() {

        int courseId= getArguments().getInt("courseId", -1);
        final Map<String, Object> params = new HashMap<>();
        params.put("courseId", courseId);
        // openid is added only when MasterUser.openId() is not -1; otherwise the request carries
        // only courseId.
        if (MasterUser.openId()!= -1) {
            params.put("openid", MasterUser.openId());
        }

        // RxLife.asOnMain ties the subscription to this fragment's lifecycle and delivers results
        // on the main thread, so the view updates below run on the UI thread.
        HttpRequest.createApiService().requestCourseDetailDirectoryInfo(params)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(this))
                .subscribe(courseDetailDirectoryInfoBean -> {
                    loadingPB.setVisibility(View.GONE);
                    Logger.t(TAG).e("请求课程目录数据:%s", new Gson().toJson(courseDetailDirectoryInfoBean));
                    // A non-zero status ends here with the spinner hidden and the previous list
                    // left untouched.
                    if (courseDetailDirectoryInfoBean.getStatus() != 0) {
                        return;
                    }

                    // Cleared only after a good status, so a failed response does not blank the
                    // list.
                    mMultiItemEntities.clear();
                    CourseDetailDirectoryInfoBean.DataBean dataBean = courseDetailDirectoryInfoBean.getData();

                    // Taken from the response, this flag only decides which chapters open; the
                    // adapter keeps the flag computed in initializeUI.
                    boolean isUserBuyCourse = courseDetailDirectoryInfoBean.getIsPay() == 1 ? true : false;
                    int progressChapterId = dataBean.getProgressChapterId();
                    int progressVideoId = dataBean.getProgressVideoId();

                    // Each chapter becomes a collapsed item whose sub-items are its lessons, in
                    // server order; every lesson item receives the same progressVideoId.
                    for (int i = 0; i < dataBean.getInfo().size(); i++) {
                        CourseDetailDirectoryInfoBean.DataBean.InfoBean infoBean = dataBean.getInfo().get(i);

                        DirectoryChapterItem directoryChapterItem = new DirectoryChapterItem(infoBean.getChapterid(), infoBean.getChapterTitle());
                        for (int j = 0; j < infoBean.getChapterCourse().size(); j++) {
                            CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean chapterCourseBean = infoBean.getChapterCourse().get(j);

                            directoryChapterItem.addSubItem(new DirectoryContentItem(chapterCourseBean, progressVideoId));
                        }
                        mMultiItemEntities.add(directoryChapterItem);
                    }

                    // Refreshes before any expand call, because expand works on the adapter
                    // positions of the chapters just added.
                    mCourseDetailDirectoryAdapter.notifyDataSetChanged();
                    if (mMultiItemEntities.size() == 0) {
                        return;
                    }

                    // Guests get the first three chapters opened, or all chapters when there are
                    // fewer than three.
                    if (!MasterUser.isLogined()) {
                        //默认展开前三章
                        if (mMultiItemEntities.size() >= 3) {
                            // Expanding inserts a chapter's lessons right after it and shifts
                            // every later position, so chapters open from the highest index down;
                            // with five chapters, opening 2, then 1, then 0 keeps each index on a
                            // chapter.
                            mCourseDetailDirectoryAdapter.expand(2, false, true);
                            mCourseDetailDirectoryAdapter.expand(1, false, true);
                            mCourseDetailDirectoryAdapter.expand(0, false, true);
                        } else {
                            mCourseDetailDirectoryAdapter.expandAll();
                        }
                        return;
                    }

                    // Logged-in users who have not bought the course get the same first-three
                    // rule.
                    if (!isUserBuyCourse) {
                        Logger.e("课程目录[未购买]");
                        //默认展开前三章
                        if (mMultiItemEntities.size() >= 3) {
                            mCourseDetailDirectoryAdapter.expand(2, false, true);
                            mCourseDetailDirectoryAdapter.expand(1, false, true);
                            mCourseDetailDirectoryAdapter.expand(0, false, true);
                        } else {
                            mCourseDetailDirectoryAdapter.expandAll();
                        }
                        return;
                    }

                    Logger.e("课程目录[已购买]");
                    // A bought course with progressChapterId 0 opens the first two chapters, again
                    // from the higher index down.
                    if (progressChapterId == 0) {
                        //默认展开前两章
                        if (mMultiItemEntities.size() >= 2) {
                            mCourseDetailDirectoryAdapter.expand(1, false, true);
                            mCourseDetailDirectoryAdapter.expand(0, false, true);
                        } else {
                            mCourseDetailDirectoryAdapter.expandAll();
                        }
                        return;
                    }

                    //获取当前progressChapterId所在的index位置
                    int currentChapterIndex = -1;
                    // Finds the list index of the chapter holding saved progress; chapter
                    // positions still equal these indices because nothing is expanded in this
                    // branch yet.
                    for (int i = 0; i < dataBean.getInfo().size(); i++) {
                        CourseDetailDirectoryInfoBean.DataBean.InfoBean infoBean = dataBean.getInfo().get(i);
                        if (infoBean.getChapterid() == progressChapterId) {
                            currentChapterIndex = i;
                            break;
                        }
                    }
                    // A progress chapter id missing from the list leaves every chapter collapsed.
                    if (currentChapterIndex == -1) {
                        return;
                    }
                    if (currentChapterIndex < dataBean.getInfo().size()) {
                        // Brings that chapter to the top of the list before any expansion.
                        mLinearLayoutManager.scrollToPositionWithOffset(currentChapterIndex, 0);
                    }
                    // The last chapter has no next one, so only it opens: with six chapters and
                    // progress at index 5, only 5 expands.
                    if (currentChapterIndex == dataBean.getInfo().size() - 1) {
                        mCourseDetailDirectoryAdapter.expand(currentChapterIndex, false, true);//默认当前章节
                        return;
                    }
                    // Otherwise the next chapter opens first and then the current one, so the
                    // current index is not shifted; progress at index 2 opens 3, then 2.
                    mCourseDetailDirectoryAdapter.expand(currentChapterIndex + 1, false, true);//默认下一章节
                    mCourseDetailDirectoryAdapter.expand(currentChapterIndex, false, true);//默认当前章节
                }, throwable -> {
                    Logger.t(TAG).e("课程目录onError:" + throwable.getMessage());
                    loadingPB.setVisibility(View.GONE);
                });

    }

    /**
     * Runs on the main thread, so the list and adapter can be changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleEventMessage(BusMessageEvent busMessageEvent) {
        // Any of these four message codes triggers a full reload of the directory.
        if (busMessageEvent.getMessageCode() == 8192 ||
                busMessageEvent.getMessageCode() == 2097154 ||
                busMessageEvent.getMessageCode() == 33554434 ||
                busMessageEvent.getMessageCode() == 2097153) {

            // Empties the list on screen before refetching; loadRemoteData hides the spinner but
            // never shows it again.
            mMultiItemEntities.clear();
            mCourseDetailDirectoryAdapter.notifyDataSetChanged();
            loadRemoteData();

        }
    }

    /**
     * A null detail counts as not bought; the user whose openId equals the course's userid counts
     * as bought whatever ispay says; anyone else needs ispay equal to 1.
     */
    private boolean isUserBuyCourse(CourseDetailInfoBean courseDetailInfoBean) {
        if (courseDetailInfoBean == null) {
            return false;
        }

        int ispay = courseDetailInfoBean.getIspay();
        if (courseDetailInfoBean.getUserid() == MasterUser.openId()) {
            return true;
        }
        return ispay == 1 ? true : false;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super, so no event reaches the fragment after its view is gone.
        BusProvider.unRegister(this);
        super.onDestroyView();
    }
}
