/*
 * A bottom-sheet dialog that shares a web link to one of four platforms through the share SDK.
 * Callers fill key/value pairs with the Builder, call build, and then call show. Tapping a
 * platform row dismisses the sheet and hands that platform to doShare. doShare checks that the
 * target app is installed, builds a web card from the "url", "title", "text" and "imageurl"
 * entries, and starts the share. Results come back through a listener that shows a toast on the UI
 * thread.
 */
package cn.sl.lib_base.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.sl.lib_base.R;
import cn.sl.lib_base.utils.UIUtil;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc: 分享到第三方平台
 */
public class ShareThirdPartyDialog {

    /**
     * The Builder passes in its own map instance, so entries added after build() are still seen by
     * a later share.
     */
    private Map<String, String> mShareParams;
    Activity mContext;

    private ShareThirdPartyDialog(Map<String, String> shareParams, Activity ctx) {
        mShareParams = shareParams;
        mContext = ctx;
    }

    public void show() {
        // The layout must contain the five ids looked up below, because each result is used
        // directly.
        ViewHolder viewHolder = new ViewHolder(R.layout.layout_share_dialog);
        // A full-width, content-height sheet anchored to the bottom and cancelable, with a
        // transparent background so the layout's own background shows.
        final DialogPlus dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(viewHolder)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .setContentBackgroundResource(R.color.transparent)
                .create();

        View llWb = dialog.findViewById(R.id.ll_share_wb);
        View llWx = dialog.findViewById(R.id.ll_share_wx);
        View llWxPyq = dialog.findViewById(R.id.ll_share_wx_pyq);
        View llQq = dialog.findViewById(R.id.ll_share_qq);
        View tvCancel = dialog.findViewById(R.id.tv_cancel);

        llWb.setOnClickListener(v -> {
            // Each row dismisses the sheet first and then shares to its platform.
            dialog.dismiss();
            doShare(SHARE_MEDIA.SINA);
        });

        llWx.setOnClickListener(v -> {
            dialog.dismiss();
            doShare(SHARE_MEDIA.WEIXIN);
        });

        llWxPyq.setOnClickListener(v -> {
            dialog.dismiss();
            doShare(SHARE_MEDIA.WEIXIN_CIRCLE);
        });

        llQq.setOnClickListener(v -> {
            dialog.dismiss();
            doShare(SHARE_MEDIA.QQ);
        });

        tvCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void doShare(SHARE_MEDIA shareMedia) {
        // A missing or empty parameter map ends the share without any message.
        if(mShareParams == null || mShareParams.size() <= 0) return;

        // The image is built from the "imageurl" value before the install check and becomes the
        // card's thumbnail.
        final UMImage image = new UMImage(mContext, mShareParams.get("imageurl")); //网络图片
        UMShareAPI umShareAPI = UMShareAPI.get(mContext);
        // When the app is missing, WEIXIN, WEIXIN_CIRCLE and QQ show a toast and stop here. SINA
        // shows its toast but has no return, so its share still goes ahead.
        if(!umShareAPI.isInstall(mContext, shareMedia)) {
            if(shareMedia == SHARE_MEDIA.WEIXIN) {
                UIUtil.showToast(mContext, "未安装微信");
                return;
            }else if(shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE){
                UIUtil.showToast(mContext, "未安装微信");
                return;
            }else if(shareMedia == SHARE_MEDIA.SINA){
                UIUtil.showToast(mContext, "未安装微博");
            }else if(shareMedia == SHARE_MEDIA.QQ){
                UIUtil.showToast(mContext, "未安装QQ");
                return;
            }
        }

        // A key that is absent gives null from the map, and that null is passed on as is.
        UMWeb  web = new UMWeb(mShareParams.get("url"));
        web.setTitle(mShareParams.get("title"));//标题
        web.setThumb(image);  //缩略图
        web.setDescription(mShareParams.get("text"));//描述
        ShareAction shareAction = new ShareAction(mContext)
                .setPlatform(shareMedia)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // Each callback posts its toast through runOnUiThread, so the toast
                        // appears on the UI thread whatever thread the SDK calls from.
                        mContext.runOnUiThread(() -> {
                            UIUtil.showToast(mContext, "分享成功");
                        });
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        mContext.runOnUiThread(() -> {
                            UIUtil.showToast(mContext, "分享失败");
                        });
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        mContext.runOnUiThread(() -> {
                            UIUtil.showToast(mContext, "取消分享");
                        });
                    }
                });
        shareAction.share();
    }

    public static class Builder {

        /**
         * A later addShareParams call with the same key replaces the earlier value.
         */
        private Map<String, String> shareData = new HashMap<>();
        private Activity ctx;

        public Builder(Activity ctx) {
            this.ctx = ctx;
        }

        public Builder addShareParams(String key, String value) {
            shareData.put(key, value);
            return this;
        }

        public ShareThirdPartyDialog build() {
            // Hands over this builder's map itself rather than a copy.
            return new ShareThirdPartyDialog(shareData, ctx);
        }

    }
}
