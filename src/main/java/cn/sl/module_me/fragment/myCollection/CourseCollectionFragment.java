/*
 * Shows the user's collected courses in a vertical list. loadRemoteData requests the course
 * collection for the current user. On a successful reply with at least one item, it replaces the
 * contents of mCourseDetailBeans and notifies the adapter; otherwise, or on error, it hides the
 * list and shows noDataTV. The views and adapter come from initializeUI, which has to run before a
 * reply arrives.
 */
package cn.sl.module_me.fragment.myCollection;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.module_me.R;
import cn.sl.module_me.adapter.myCollection.CourseCollectionAdapter;

import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;
import java.util.List;

public class CourseCollectionFragment extends BaseLazyLoadViewPagerFragment{

    // <editor-fold defaultstate="collapsed" desc="字段声明">
    private RecyclerView dataRV;
    private TextView noDataTV;

    private Context mContext;

    private CourseCollectionAdapter mCourseCollectionAdapter;
    private List<CommonCourseDetailBean> mCourseDetailBeans = new ArrayList<>();
    // </editor-fold>


    public static CourseCollectionFragment newInstance() {
        return new CourseCollectionFragment();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below M the Activity is stored here as well, so mContext is set by whichever attach
            // callback supplies it.
            this.mContext = activity;
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_my_collection_course;
    }

    @Override
    protected void initializeUI(View view) {
        dataRV = (RecyclerView) view.findViewById(R.id.dataRV);
        noDataTV = (TextView) view.findViewById(R.id.noDataTV);
        // The adapter is built over mCourseDetailBeans itself, so updates are made in place on
        // that list.
        mCourseCollectionAdapter = new CourseCollectionAdapter(mContext, mCourseDetailBeans);

        dataRV.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        dataRV.setAdapter(mCourseCollectionAdapter);
    }

    @Override
    public void loadRemoteData() {
        HttpRequest.createApiService()
                .userCollectCourseList(MasterUser.openId(), MasterUser.userToken())
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    // All three checks must pass, so a successful reply with zero courses is
                    // treated like a failure.
                    if (result.isSuccess() && result.isHaveResponseData() &&  result.getResponseData().size() != 0) {
                        noDataTV.setVisibility(View.GONE);
                        dataRV.setVisibility(View.VISIBLE);

                        // Clearing first means each reload shows exactly the latest reply, with no
                        // leftovers from earlier loads.
                        mCourseDetailBeans.clear();
                        mCourseDetailBeans.addAll(result.getResponseData());

                        mCourseCollectionAdapter.notifyDataSetChanged();
                    } else {
                        noDataTV.setVisibility(View.VISIBLE);
                        dataRV.setVisibility(View.GONE);
                    }
                }, throwable -> {
                    // Errors leave mCourseDetailBeans untouched and only switch the views.
                    noDataTV.setVisibility(View.VISIBLE);
                    dataRV.setVisibility(View.GONE);
                });
    }

    /**
     * Reloads without checking that initializeUI has run, so it is meant to be called once the
     * view exists.
     */
    public void refresh() {
        loadRemoteData();
    }

    @Override
    protected boolean isUseButterKnife() {
        return false;
    }
}
