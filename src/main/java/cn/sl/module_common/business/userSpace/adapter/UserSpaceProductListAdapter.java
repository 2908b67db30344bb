/*
 * Binds one user's works of a single kind: each row gets its title and picture, and a tap routes
 * according to the kind given at construction. Videos open the video detail route with the work id
 * and USERID. Pictures and texts go through RouterUtil's product detail with a 0 or 1 flag.
 */
package cn.sl.module_common.business.userSpace.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_component.UserSpaceProductDetailInfoBean;
import cn.sl.module_common.R;
import cn.sl.module_common.business.userSpace.adapter.itemEntity.ProductEntity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * One user's works of one kind (1 图片, 2 视频, 3 文字): picture and title; a text has no picture. A
 * tap opens the work's detail page.
 */
public class UserSpaceProductListAdapter extends BaseQuickAdapter<UserSpaceProductDetailInfoBean.DataBean, BaseViewHolder> {

    private final int mCheckUserId;//作品作者的用户id
    private final int mProductType;

    public UserSpaceProductListAdapter(Context context, List<UserSpaceProductDetailInfoBean.DataBean> data, int checkUserId, int productType) {
        super(R.layout.layout_item_user_space_product_detail, data);
        mContext = context;
        mCheckUserId = checkUserId;
        mProductType = productType;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserSpaceProductDetailInfoBean.DataBean item) {
        helper.setText(R.id.titleTV, item.getTitle());
        // setGone's second argument means visible here, so the picture shows for every kind except
        // ARTICLE.
        helper.setGone(R.id.picIV, mProductType != ProductEntity.ARTICLE);
        // An empty or null address clears the image, so a recycled row does not keep the previous
        // work's picture.
        if (!TextUtils.isEmpty(item.getImage())) {
            SimpleDraweeView picIV = helper.getView(R.id.picIV);
            picIV.setImageURI(item.getImage());
        } else {
            SimpleDraweeView picIV = helper.getView(R.id.picIV);
            picIV.setImageURI((String) null);
        }
        // A fresh listener is set on each bind so it captures this row's item and id.
        helper.itemView.setOnClickListener(v -> {
            if (mProductType == ProductEntity.VIDEO) {
                ARouter.getInstance().build("/moduleApp/videoDetailInfo/activity")
                        .withInt("id", item.getId()).withInt("USERID", mCheckUserId).navigation();
            } else {
                // 图片 opens as an artwork (0), 文字 as an article (1)
                RouterUtil.Companion.toProductDetailInfo("作品详情", item.getId(), mCheckUserId,
                        mProductType == ProductEntity.PHOTO ? 0 : 1);
            }
        });
    }
}
