/*
 * Shows one catalog's courses in a vertical list, fetched from the API in the order picked by a
 * RefreshType. newInstance puts the catalog id and the starting sort type into the arguments, and
 * onCreate reads them back. onCreateView inflates the layout once and starts the first request.
 * Later, refresh switches the sort type and asks again. getSortType and getAsc turn each
 * RefreshType into the request's sort and direction numbers. Every successful result replaces the
 * contents of the one list the adapter reads.
 */
package cn.sl.module_main_page.fragment.catalog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.module_main_page.R;
import cn.sl.module_main_page.adapter.catalog.CatalogDetailAdapter;

import com.orhanobut.logger.Logger;
import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;
import java.util.List;

public class CatalogDetailFragment extends Fragment {

    private static final String TAG = "CatalogDetailFragment";
    private View mRootView;
    private RecyclerView mDataRecyclerView;
    private Context mContext;
    /**
     * The adapter is built over this same list instance, so results are cleared and added into it
     * in place, never assigned as a new list.
     */
    private List<CommonCourseDetailBean> mCourseDetailBeanList = new ArrayList<>();
    private CatalogDetailAdapter mCatalogDetailAdapter;
    private int mCatalogId;
    // 加载状态View
    private View noDataContentTV;
    private View loadingPB;
    /**
     * Read by refresh to skip a request when the same sort is chosen again.
     */
    public RefreshType mCurrentRefreshType = RefreshType.Hot;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        //noinspection deprecation
        super.onAttach(activity);
        // On API 23 and up the Context overload already sets mContext, so this only fills it on
        // older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mContext = activity;
        }
    }

    public static CatalogDetailFragment newInstance(int catalogId, RefreshType startRefreshType) {
        CatalogDetailFragment fragment = new CatalogDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("catalogId", catalogId);
        // Stored as an ordinal and turned back with values() in onCreate, so reordering the
        // RefreshType constants changes what a stored number means.
        bundle.putInt("startRefreshType", startRefreshType.ordinal());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives -1 when no id was stored. getArguments() is used without a null check, so the
        // fragment is expected to come from newInstance.
        mCatalogId = getArguments().getInt("catalogId", -1);
        mCurrentRefreshType = RefreshType.values()[getArguments().getInt("startRefreshType")];
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so inflating, adapter setup and the
        // first request run once per instance.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_catalog_detail, container, false);
            initView(mRootView);
            requestCatalogDetailData(mCatalogId, getSortType(mCurrentRefreshType), getAsc(mCurrentRefreshType));
        }
        return mRootView;
    }

    private void initView(View rootView) {
        noDataContentTV = rootView.findViewById(R.id.noDataContentTV);
        loadingPB = rootView.findViewById(R.id.loadingPB);

        mDataRecyclerView = (RecyclerView) rootView.findViewById(R.id.dataRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mDataRecyclerView.setLayoutManager(layoutManager);
        mCatalogDetailAdapter = new CatalogDetailAdapter(mContext, mCourseDetailBeanList);
        mDataRecyclerView.setAdapter(mCatalogDetailAdapter);
    }

    /**
     * A successful result with at least one item replaces the list and hides the empty message. A
     * successful but empty result, or one that is not a success, only hides the spinner and keeps
     * the current rows. A failure hides the spinner and shows the empty message only when nothing
     * was loaded before.
     */
    private void requestCatalogDetailData(int catalogId, int sortType, int asc) {
        HttpRequest.createApiService()
                .catalogSortCourseList(catalogId, sortType, asc)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    loadingPB.setVisibility(View.GONE);
                    if (result.isSuccess()) {
                        if (result.getResponseData() != null && result.getResponseData().size() != 0) {
                            List<CommonCourseDetailBean> catalogBeanList = result.getResponseData();
                            // 取回数据成功
                            LogUtils.log(TAG, "请求数据完成");
                            noDataContentTV.setVisibility(View.GONE);
                            mCourseDetailBeanList.clear();
                            mCourseDetailBeanList.addAll(catalogBeanList);
                            mCatalogDetailAdapter.notifyDataSetChanged();
                        }
                    }
                }, throwable -> {
                    // 请求失败
                    LogUtils.log(TAG, throwable.getMessage());
                    loadingPB.setVisibility(View.GONE);
                    // A failed re-sort keeps the rows already shown instead of covering them with
                    // the empty message.
                    if (mCourseDetailBeanList.size() == 0) {
                        noDataContentTV.setVisibility(View.VISIBLE);
                    }
                });
    }

    public void refresh(RefreshType refreshType) {
        // Not created yet: its first load takes this type.
        if (mRootView == null) {
            getArguments().putInt("startRefreshType", refreshType.ordinal());
            return;
        }
        // Choosing the current sort again makes no request.
        if (mCurrentRefreshType == refreshType)
            return;
        mCurrentRefreshType = refreshType;

        if (this.mCurrentRefreshType == RefreshType.Hot) {
            Logger.t(TAG).e("分类详情刷新数据 -> 热门");
        } else if (this.mCurrentRefreshType == RefreshType.Most_Sell) {
            Logger.t(TAG).e("分类详情刷新数据 -> 热销");
        } else if (this.mCurrentRefreshType == RefreshType.Price_Up) {
            Logger.t(TAG).e("分类详情刷新数据 -> 价格升序");
        } else if (this.mCurrentRefreshType == RefreshType.Price_Down) {
            Logger.t(TAG).e("分类详情刷新数据 -> 价格降序");
        } else if (this.mCurrentRefreshType == RefreshType.New) {
            Logger.t(TAG).e("分类详情刷新数据 -> 最新 ");
        }
        requestCatalogDetailData(mCatalogId, getSortType(this.mCurrentRefreshType), getAsc(this.mCurrentRefreshType));
    }

    /**
     * Price_Up and Price_Down both map to 2, and only getAsc tells them apart: Price_Up gives (2,
     * 0) and Price_Down gives (2, 1). Any other value, including null, falls through to 0.
     */
    private int getSortType(RefreshType refreshType) {
        if (refreshType == RefreshType.Hot) {
            return 0;
        } else if (refreshType == RefreshType.Most_Sell) {
            return 1;
        } else if (refreshType == RefreshType.Price_Up) {
            return 2;
        } else if (refreshType == RefreshType.Price_Down) {
            return 2;
        } else if (refreshType == RefreshType.New) {
            return 3;
        }
        return 0;
    }

    /**
     * Returns 1 for every type except Price_Up, which returns 0. A null type also gives 1.
     */
    private int getAsc(RefreshType refreshType) {
        if (refreshType == RefreshType.Hot) {
            return 1;
        } else if (refreshType == RefreshType.Most_Sell) {
            return 1;
        } else if (refreshType == RefreshType.Price_Up) {
            return 0;
        } else if (refreshType == RefreshType.Price_Down) {
            return 1;
        } else if (refreshType == RefreshType.New) {
            return 1;
        }
        return 1;
    }
}
