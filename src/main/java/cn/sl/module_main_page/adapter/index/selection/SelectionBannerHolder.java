/*
 * Binds one page of the selection tab's carousel. initView finds the image view once. updateUI
 * clears it when the bean or its URL is missing, and otherwise loads the URL with Glide and a
 * cross-fade, but only while the activity is still usable according to isDestroy.
 */
package cn.sl.module_main_page.adapter.index.selection;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.sl.lib_component.tabIndex.selection.SelectionBannerBean;
import cn.sl.module_main_page.R;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

public class SelectionBannerHolder extends Holder<SelectionBannerBean> {


    private ImageView imageView;

    private Activity mActivity;


    public SelectionBannerHolder(Activity activity, View itemView) {
        super(itemView);
        mActivity = activity;
    }

    @Override
    protected void initView(View itemView) {
        imageView = (ImageView) itemView.findViewById(R.id.hotCourseBannerItemIV);
    }

    @Override
    public void updateUI(SelectionBannerBean data) {
        // Dropping both the pending load and the drawable stops a reused page from showing the
        // previous banner's picture.
        if (data == null || TextUtils.isEmpty(data.getBannerImageUrl())) {
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }

        // The null check is handled inside isDestroy, so a null activity skips the load and leaves
        // the view unchanged.
        if (!isDestroy(mActivity)) {
            Glide.with(mActivity).load(data.getBannerImageUrl()).crossFade().into(imageView);
        }
    }

    /**
     * Returns true for a null, finishing or destroyed activity. isDestroyed is checked only on API
     * 17 and up, where it exists.
     */
    public static boolean isDestroy( Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }
}
