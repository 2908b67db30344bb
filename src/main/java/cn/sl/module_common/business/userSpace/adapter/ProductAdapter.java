/*
 * Adapter for a user's works grouped by kind. Each ProductEntity row shows the kind's name and
 * total, a three-column grid of its works through UserSpaceProductListAdapter, and a 更多 link that
 * routes to the full list with the viewed user's id and the kind.
 */
package cn.sl.module_common.business.userSpace.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.sl.lib_component.UserSpaceProductDetailInfoBean;
import cn.sl.module_common.R;
import cn.sl.module_common.business.userSpace.adapter.itemEntity.ProductEntity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 用户作品: one row a kind of works (图片, 视频, 文字) with its count, the first works, and 更多,
 * which opens the paged list of that kind.
 */
public class ProductAdapter extends BaseQuickAdapter<ProductEntity, BaseViewHolder> {

    /**
     * Indexed directly by item type 1 to 3, with a blank entry at 0. Any type above 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] KIND_NAMES = {"", "图片", "视频", "文字"};

    private final int mCheckUserId;//被查看的用户id

    public ProductAdapter(Context context, int checkUserId, List<ProductEntity> data) {
        super(R.layout.layout_item_user_space_product, data);
        mContext = context;
        mCheckUserId = checkUserId;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(BaseViewHolder helper, ProductEntity item) {
        // For example, type 2 with a total of 15 reads "视频 15".
        helper.setText(R.id.titleTV, KIND_NAMES[item.getItemType()] + " " + item.getTotalNum());
        RecyclerView productRV = helper.getView(R.id.productRV);
        // The layout manager and inner adapter are replaced on every bind, so a recycled holder
        // never keeps another row's works.
        productRV.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The row's data is cast without a check to the work bean list. The annotation on convert
        // silences that warning.
        productRV.setAdapter(new UserSpaceProductListAdapter(mContext,
                (List<UserSpaceProductDetailInfoBean.DataBean>) item.getData(), mCheckUserId, item.getItemType()));
        helper.getView(R.id.moreTV).setOnClickListener(v -> ARouter.getInstance()
                .build("/moduleCommon/UserSpaceProductList/Activity")
                .withInt("checkUserId", mCheckUserId)
                .withInt("productType", item.getItemType())
                .navigation());
    }
}
