/*
 * Shows a college's course list as a vertical RecyclerView inside a lazily loaded ViewPager page.
 * The college detail bean is handed in through the fragment arguments by newInstance. onCreate
 * reads it back. initializeUI copies its course list into the list the adapter displays. The
 * context given to the adapter comes from whichever onAttach overload the platform calls.
 */
package cn.sl.module_course.business.collegeDetail.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.lib_component.collegeDetailInfo.CollegeDetailInfoBean;
import cn.sl.module_course.R;
import cn.sl.module_course.business.collegeDetail.adapter.CollegeDetailCourseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CollegeDetailCatalogFragment extends BaseLazyLoadViewPagerFragment {


    private Context mContext;
    private RecyclerView catalogRecyclerView;

    private List<CommonCourseDetailBean> mCourseDetailBeanList = new ArrayList<>();
    private CollegeDetailCourseAdapter mAdapter;

    private CollegeDetailInfoBean mCollegeDetailInfoBean;

    /**
     * On Android 6.0 and later the platform passes a Context here; it becomes the context used by
     * the adapter and layout manager.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * 在Android 6.0之前会调用此onAttach()方法
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The SDK check confines this overload to older platforms, so on 6.0 and later only the
        // Context overload assigns mContext.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mContext = activity;
        }
    }

    /**
     * Storing the bean in the arguments Bundle, rather than a field, lets it be restored when the
     * system recreates the fragment. The "data" key must match the one read in onCreate.
     */
    public static CollegeDetailCatalogFragment newInstance(CollegeDetailInfoBean collegeDetailInfoBean){
        CollegeDetailCatalogFragment viewPagerFragment = new CollegeDetailCatalogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",collegeDetailInfoBean);
        viewPagerFragment.setArguments(bundle);
        return viewPagerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was built through newInstance.
        mCollegeDetailInfoBean = (CollegeDetailInfoBean) getArguments().getSerializable("data");
    }

    @Override
    protected int layoutId() {
        return R.layout.layout_fragment_college_detail_catalog;
    }

    @Override
    protected void initializeUI(View rootView) {
        catalogRecyclerView = (RecyclerView)rootView.findViewById(R.id.catalogRV);
        // If the bean is missing, the adapter still gets an empty list and the page shows no rows.
        if (mCollegeDetailInfoBean != null){
            mCourseDetailBeanList.addAll(mCollegeDetailInfoBean.getCourseList());
        }
        // The adapter holds this same list instance, so the copied courses are what it renders.
        mAdapter = new CollegeDetailCourseAdapter(mContext,mCourseDetailBeanList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false);
        catalogRecyclerView.setLayoutManager(linearLayoutManager);
        catalogRecyclerView.setAdapter(mAdapter);


    }

    @Override
    public void loadRemoteData() {

    }
}
