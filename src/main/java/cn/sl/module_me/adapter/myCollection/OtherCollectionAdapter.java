/*
 * Binds a user's collected items as a multi-type list. Video, photo and article rows each read a
 * CollectBean.DataBean payload, and a no-data row shows a fixed end-of-list message. convert
 * applies the first-row top margin, then dispatches on the item type to one of three private
 * binders. Each binder fills text fields, loads the avatar and, except for articles, the picture
 * into Fresco views from URL strings. It then sets plain click listeners: the avatar opens the
 * owner's user space and the row opens a detail screen. Unlike the course adapters, these clicks
 * are not throttled.
 */
package cn.sl.module_me.adapter.myCollection;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_component.myCollection.CollectBean;
import cn.sl.module_me.R;
import cn.sl.module_me.adapter.myCollection.itemEntity.CollectionEntity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class OtherCollectionAdapter extends BaseMultiItemQuickAdapter<CollectionEntity, BaseViewHolder> {

    private Context mContext;

    public OtherCollectionAdapter(Context context, List<CollectionEntity> data) {
        super(data);
        this.mContext = context;
        // 1: video, 2: photo, 3: article, 4: no more data
        addItemType(CollectionEntity.TYPE_COLLECT_VIDEO, R.layout.layout_item_collected_video);
        addItemType(CollectionEntity.TYPE_COLLECT_PHOTO, R.layout.layout_item_collected_photo);
        addItemType(CollectionEntity.TYPE_COLLECT_ARTICLE, R.layout.layout_item_collected_article);
        addItemType(CollectionEntity.TYPE_NO_DATA, R.layout.layout_item_common_no_data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionEntity collectionEntity) {
        // Only position 0 gets the dp_15 top margin. Other positions are reset to 0 so that
        // recycled holders don't keep it.
        if (helper.getLayoutPosition() == 0) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            layoutParams.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_15);
            helper.itemView.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            layoutParams.topMargin = 0;
            helper.itemView.setLayoutParams(layoutParams);
        }

        // The payload is cast to CollectBean.DataBean for all three content types; an item type
        // matching no branch gets only the margin.
        if (collectionEntity.getItemType() == CollectionEntity.TYPE_COLLECT_VIDEO) {
            convertVideo(helper, (CollectBean.DataBean) collectionEntity.getData());
        } else if (collectionEntity.getItemType() == CollectionEntity.TYPE_COLLECT_PHOTO) {
            convertPhoto(helper, (CollectBean.DataBean) collectionEntity.getData());
        } else if (collectionEntity.getItemType() == CollectionEntity.TYPE_COLLECT_ARTICLE) {
            convertArticle(helper, (CollectBean.DataBean) collectionEntity.getData());
        } else if (collectionEntity.getItemType() == CollectionEntity.TYPE_NO_DATA) {
            // The no-data row has no payload to read; only its fixed text is set.
            helper.setText(R.id.noMoreDataTV, "没有更多收藏内容了");
        }

    }

    /**
     * 视频
     */
    private void convertVideo(BaseViewHolder helper, CollectBean.DataBean videoDetailInfo) {
        // Concatenating with "" converts each value, whatever its type, to a String; a null value
        // becomes the text "null".
        helper.setText(R.id.tv_title, videoDetailInfo.getTitle() + "");
        helper.setText(R.id.tv_username, videoDetailInfo.getUserName() + "");
        helper.setText(R.id.tv_viewed, videoDetailInfo.getWatchTimes() + "");
        // An empty avatar URL clears the view with a null Uri, so a recycled row doesn't keep the
        // previous item's avatar.
        if (!TextUtils.isEmpty(videoDetailInfo.getAvatarUrl())) {
            SimpleDraweeView iv_icon = helper.getView(R.id.iv_user_icon);
            iv_icon.setImageURI(Uri.parse(videoDetailInfo.getAvatarUrl()));
        } else {
            SimpleDraweeView iv_icon = helper.getView(R.id.iv_user_icon);
            iv_icon.setImageURI((Uri) null);
        }

        // setOnClickListener replaces the previous listener on each bind, so the captured bean
        // always matches the row's current item.
        helper.getView(R.id.iv_user_icon).setOnClickListener(v -> {
            RouterUtil.Companion.toUserSpace(videoDetailInfo.getToUserId());
        });

        // The cover picture follows the same rule: the URL when present, otherwise cleared.
        if (!TextUtils.isEmpty(videoDetailInfo.getImageUrl())) {
            SimpleDraweeView iv_picture = helper.getView(R.id.img_picture);
            iv_picture.setImageURI(Uri.parse(videoDetailInfo.getImageUrl()));
        } else {
            SimpleDraweeView iv_picture = helper.getView(R.id.img_picture);
            iv_picture.setImageURI((Uri) null);
        }
        helper.itemView.setOnClickListener(v -> {
            // The video detail screen is opened by route path, passing the content id as "id" and
            // the owner's user id as "USERID".
            ARouter.getInstance().build("/moduleApp/videoDetailInfo/activity").withInt("id", videoDetailInfo.getCid()).withInt("USERID",videoDetailInfo.getToUserId()).navigation();
        });
    }

    /**
     * 照片
     */
    private void convertPhoto(BaseViewHolder helper, CollectBean.DataBean artwork) {
        // Photo rows put the title in tv_artwork_name and the user name in tv_content, unlike
        // article rows, which use tv_content for the body.
        helper.setText(R.id.tv_artwork_name, artwork.getTitle() + "");
        helper.setText(R.id.tv_viewed, artwork.getWatchTimes() + "");
        helper.setText(R.id.tv_content, artwork.getUserName() + "");

        if (!TextUtils.isEmpty(artwork.getAvatarUrl())) {
            SimpleDraweeView iv_icon = helper.getView(R.id.iv_user_icon);
            iv_icon.setImageURI(Uri.parse(artwork.getAvatarUrl()));
        } else {
            SimpleDraweeView iv_icon = helper.getView(R.id.iv_user_icon);
            iv_icon.setImageURI((Uri) null);
        }

        helper.getView(R.id.iv_user_icon).setOnClickListener(v -> {
            RouterUtil.Companion.toUserSpace(artwork.getToUserId());
        });

        if (!TextUtils.isEmpty(artwork.getImageUrl())) {
            SimpleDraweeView iv_picture = helper.getView(R.id.img_picture);
            iv_picture.setImageURI(Uri.parse(artwork.getImageUrl()));
        } else {
            SimpleDraweeView iv_picture = helper.getView(R.id.img_picture);
            iv_picture.setImageURI((Uri) null);
        }

        helper.itemView.setOnClickListener(v -> {
            // The last argument tells the kinds apart: 0 here for photos, 1 for articles in
            // convertArticle, with the same title string for both.
            RouterUtil.Companion.toProductDetailInfo("作品详情", artwork.getCid(), artwork.getToUserId(), 0);
        });
    }

    /**
     * 文章
     */
    private void convertArticle(BaseViewHolder helper, CollectBean.DataBean article) {
        // Article rows have no cover picture, so only the avatar image is loaded.
        helper.setText(R.id.tv_title, article.getTitle() + "");
        helper.setText(R.id.tv_content, article.getContent() + "");
        helper.setText(R.id.tv_viewed, article.getWatchTimes() + "");
        if (!TextUtils.isEmpty(article.getAvatarUrl())) {
            SimpleDraweeView iv_icon = helper.getView(R.id.iv_user_icon);
            iv_icon.setImageURI(Uri.parse(article.getAvatarUrl()));
        } else {
            SimpleDraweeView iv_icon = helper.getView(R.id.iv_user_icon);
            iv_icon.setImageURI((Uri) null);
        }

        helper.getView(R.id.iv_user_icon).setOnClickListener(v -> {
            RouterUtil.Companion.toUserSpace(article.getToUserId());
        });

        helper.itemView.setOnClickListener(v -> {
            // Opens the same detail route as photos, but with 1 as the last argument.
            RouterUtil.Companion.toProductDetailInfo("作品详情", article.getCid(), article.getToUserId(), 1);
        });

    }

}
