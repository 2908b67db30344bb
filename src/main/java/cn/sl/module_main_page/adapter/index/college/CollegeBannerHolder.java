/*
 * Binds one college banner page for the carousel library. The holder finds its image view once in
 * initView, and each updateUI call either clears that view or starts a Glide load of the bean's
 * image URL with a cross-fade.
 */
package cn.sl.module_main_page.adapter.index.college;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.sl.lib_component.tabIndex.college.CollegeBannerBean;
import cn.sl.module_main_page.R;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

public class CollegeBannerHolder extends Holder<CollegeBannerBean> {


    private ImageView imageView;



    private Context mContext;

    /**
     * The context is kept only for Glide.with. When it is null, a valid bean loads nothing and the
     * view keeps its previous image.
     */
    public CollegeBannerHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
    }

    @Override
    protected void initView(View itemView) {
        imageView = (ImageView) itemView.findViewById(R.id.hotCourseBannerItemIV);
    }

    /**
     * A null bean or empty URL cancels any pending load, clears the view and loads nothing.
     */
    @Override
    public void updateUI(CollegeBannerBean data) {
        if (data == null || TextUtils.isEmpty(data.getBannerImageUrl())) {
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }

        if (mContext != null) {
            Glide.with(mContext).load(data.getBannerImageUrl()).crossFade().into(imageView);
        }
    }
}
