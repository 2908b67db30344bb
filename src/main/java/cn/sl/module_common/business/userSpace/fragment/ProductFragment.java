/*
 * Shows a user's works as up to three list rows, in the order photos, videos, articles, or a
 * no-data label when none apply. The user id and a teacher flag travel through the arguments
 * Bundle from newInstance to onCreate. onAttach stores the Context that initializeUI uses to build
 * the RecyclerView and ProductAdapter. loadRemoteData fetches the product info, appends one
 * ProductEntity for each non-empty category to mProductEntityList and refreshes the adapter. When
 * the teacher flag is set, articles are left out entirely.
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
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_component.userSpace.UserSpaceProductBean;
import cn.sl.module_common.R;
import cn.sl.module_common.business.userSpace.adapter.ProductAdapter;
import cn.sl.module_common.business.userSpace.adapter.itemEntity.ProductEntity;

import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户作品页
 */
public class ProductFragment extends BaseLazyLoadViewPagerFragment {

    private TextView noDataTV;
    private RecyclerView dataRV;

    private ProductAdapter mProductAdapter;
    private List<ProductEntity> mProductEntityList = new ArrayList<>();

    private int mCheckUserId;//被查看的用户id
    /**
     * When true, article works are excluded from both the visibility check and the rows that are
     * built.
     */
    private boolean bIsTeacher;

    /**
     * The keys "userId" and "isTeacher" must match the ones onCreate reads. A missing boolean
     * reads back as false, which would include articles.
     */
    public static ProductFragment newInstance(int checkUserId, boolean bIsTeacher) {
        ProductFragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putInt("userId", checkUserId);
        args.putBoolean("isTeacher", bIsTeacher);
        fragment.setArguments(args);
        return fragment;
    }

    private Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCheckUserId = getArguments().getInt("userId");
        bIsTeacher = getArguments().getBoolean("isTeacher");
    }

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
    protected int layoutId() {
        return R.layout.fragment_user_space_product;
    }

    @Override
    protected void initializeUI(View rootView) {
        noDataTV = rootView.findViewById(R.id.noDataTV);
        dataRV = rootView.findViewById(R.id.dataRV);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        dataRV.setLayoutManager(mLayoutManager);
        // This is the same list instance that loadRemoteData fills. mContext comes from onAttach.
        mProductAdapter = new ProductAdapter(mContext, mCheckUserId, mProductEntityList);
        dataRV.setAdapter(mProductAdapter);
    }

    @Override
    public void loadRemoteData() {
        HttpRequest.createApiService()
                .userSpaceProductInfo(mCheckUserId)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(this))
                .subscribe(userSpaceProductBean -> {
                            // Status 0 and a data block are both required before any category is
                            // looked at; otherwise the no-data label shows.
                            if (userSpaceProductBean.getStatus() == 0 && userSpaceProductBean.getDataBean() != null) {
                                UserSpaceProductBean.DataBean productData = userSpaceProductBean.getDataBean();
                                // The page shows if at least one category that will actually be
                                // rendered is non-empty, so this condition mirrors the three add
                                // blocks below. Example: a teacher with no photos or videos but
                                // five articles fails here and gets the no-data label. A
                                // non-teacher with the same data passes and gets one ARTICLE row.
                                if ((productData.getVideoInfo() != null && productData.getVideoInfo().size() != 0)
                                        || (productData.getPhotoInfo() != null && productData.getPhotoInfo().size() != 0)
                                        || (!bIsTeacher && productData.getArticleInfo() != null && productData.getArticleInfo().size() != 0)
                                ) {
                                    noDataTV.setVisibility(View.GONE);
                                    dataRV.setVisibility(View.VISIBLE);

                                    List<UserSpaceProductBean.DataBean.PhotoInfoBean> photoInfo
                                            = productData.getPhotoInfo();
                                    // A category is added only when its list is non-empty, and its
                                    // row count is the response's total rather than the list size.
                                    // Example: 3 photos, no videos and 2 articles for a
                                    // non-teacher give two rows, PHOTO then ARTICLE.
                                    if (photoInfo != null && photoInfo.size() != 0) {
                                        ProductEntity mPhotoProduct = new ProductEntity(
                                                ProductEntity.PHOTO, photoInfo, userSpaceProductBean.getTotalPhotoNum());
                                        mProductEntityList.add(mPhotoProduct);
                                    }

                                    List<UserSpaceProductBean.DataBean.VideoInfoBean> videoInfo
                                            = productData.getVideoInfo();
                                    if (videoInfo != null && videoInfo.size() != 0) {
                                        ProductEntity mVideoProduct = new ProductEntity(
                                                ProductEntity.VIDEO, videoInfo, userSpaceProductBean.getTotalVideoNum());
                                        mProductEntityList.add(mVideoProduct);
                                    }

                                    // The flag is checked again here because the condition above
                                    // only decides visibility.
                                    if (!bIsTeacher) {
                                        List<UserSpaceProductBean.DataBean.ArticleInfoBean> articleInfo
                                                = productData.getArticleInfo();
                                        if (articleInfo != null && articleInfo.size() != 0) {
                                            ProductEntity mArticleProduct = new ProductEntity(
                                                    ProductEntity.ARTICLE, articleInfo, userSpaceProductBean.getTotalArticleNum());
                                            mProductEntityList.add(mArticleProduct);
                                        }
                                    }
                                    // Logs how many rows the list holds just before the redraw.
                                    LogUtils.log("mProductEntityList  长度:"+mProductEntityList.size());
                                    mProductAdapter.notifyDataSetChanged();
                                } else {
                                    noDataTV.setVisibility(View.VISIBLE);
                                    dataRV.setVisibility(View.GONE);
                                }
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
