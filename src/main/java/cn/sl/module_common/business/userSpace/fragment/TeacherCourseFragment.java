/*
 * Lists one teacher's courses vertically, or a no-data label when there are none. The teacher id
 * passes from newInstance through the arguments to onCreate. onAttach stores the Context, and
 * initializeUI connects a TeacherCourseAdapter to mCourseDetailList. loadRemoteData requests the
 * teacher's course list and, on a successful non-empty response, adds every returned course to
 * that list and refreshes the adapter.
 */
package cn.sl.module_common.business.userSpace.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.module_common.R;
import cn.sl.module_common.business.userSpace.adapter.TeacherCourseAdapter;

import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;
import java.util.List;

/**
 * 讲师课程
 */
public class TeacherCourseFragment extends BaseLazyLoadViewPagerFragment {

    private RecyclerView dataRV;
    private TextView noDataTV;
    private List<CommonCourseDetailBean> mCourseDetailList = new ArrayList<>();
    private TeacherCourseAdapter mTeacherCourseAdapter;
    private int mCheckUserId;//被查看的用户id

    /**
     * Stores the id under "userId", the key onCreate reads back.
     */
    public static TeacherCourseFragment newInstance(int checkUserId) {
        TeacherCourseFragment fragment = new TeacherCourseFragment();
        Bundle args = new Bundle();
        args.putInt("userId", checkUserId);
        fragment.setArguments(args);
        return fragment;
    }

    private Context mContext;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    //于6.0之前使用
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //判断版本是否在6.0以下，若是则在此保存context
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.mContext = activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCheckUserId = getArguments().getInt("userId");
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_user_space_course;
    }

    @Override
    protected void initializeUI(View rootView) {
        dataRV = rootView.findViewById(R.id.dataRV);
        noDataTV = rootView.findViewById(R.id.noDataTV);
        // The adapter gets the same list that loadRemoteData adds courses to. mContext must
        // already be set by onAttach.
        mTeacherCourseAdapter = new TeacherCourseAdapter(mContext, mCourseDetailList);
        dataRV.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        dataRV.setAdapter(mTeacherCourseAdapter);
    }

    @Override
    public void loadRemoteData() {
        // Fetches the course list for mCheckUserId, with the subscription bound to this fragment
        // through RxLife.
        HttpRequest.createApiService()
                .teacherCourseList(mCheckUserId)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(this))
                .subscribe(commonCourseDto -> {
                            // Courses show only when the DTO reports success, has response data,
                            // and that data is non-empty. A successful reply with zero courses
                            // shows the no-data label.
                            if (commonCourseDto.isSuccess()
                                    && commonCourseDto.isHaveResponseData()
                                    && commonCourseDto.getResponseData().size() != 0) {
                                noDataTV.setVisibility(View.GONE);
                                dataRV.setVisibility(View.VISIBLE);
                                // All returned courses are appended in response order before the
                                // single adapter refresh.
                                mCourseDetailList.addAll(commonCourseDto.getResponseData());
                                mTeacherCourseAdapter.notifyDataSetChanged();
                            } else {
                                noDataTV.setVisibility(View.VISIBLE);
                                dataRV.setVisibility(View.GONE);
                            }
                        }, throwable -> {
                            noDataTV.setVisibility(View.VISIBLE);
                            dataRV.setVisibility(View.GONE);
                        }
                );
    }


    @Override
    protected boolean isUseButterKnife() {
        return false;
    }
}
