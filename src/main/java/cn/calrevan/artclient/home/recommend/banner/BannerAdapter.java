/*
 * Feeds a ViewPager from a banner list and a parallel ImageView list: each page looks both up by
 * position modulo the banner count, loads the picture with Glide and sets a tap handler;
 * destroyItem detaches the view, letting a later page reuse it.
 */
package cn.calrevan.artclient.home.recommend.banner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.home.BannerDetailActivity;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The home banner: the pictures repeat so that it scrolls both ways from the middle (page n shows
 * banner n % size); a tap opens the banner's page.
 */
public class BannerAdapter extends PagerAdapter {

    private final Activity mActivity;
    private final List<BannerBean.MsgBean> mBanners;
    private final List<ImageView> mImageViews;

    public BannerAdapter(Activity activity, List<BannerBean.MsgBean> banners, List<ImageView> imageViews) {
        mActivity = activity;
        mBanners = banners;
        mImageViews = imageViews;
    }

    @Override
    public int getCount() {
        // Gives 65534 pages per banner, e.g. 3 banners give 196602; an empty list gives 0, so
        // instantiateItem never takes a modulo by zero.
        return mBanners.size() * 32767 * 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final BannerBean.MsgBean banner = mBanners.get(position % mBanners.size());
        ImageView imageView = mImageViews.get(position % mBanners.size());
        // With 2 banners and pages 4, 5 and 6 alive, pages 4 and 6 both map to view 0; the second
        // gets a new view that is not stored in mImageViews.
        if (imageView.getParent() != null) {
            // fewer banners than pages kept beside the current one
            imageView = new ImageView(mActivity);
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(mActivity).load(banner.getImg()).placeholder(R.mipmap.default_pic).into(imageView);
        // The listener is set anew on each call, so a reused view opens the banner of its current
        // page.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, BannerDetailActivity.class);
                intent.putExtra("url", banner.getUrl());
                mActivity.startActivity(intent);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
