/*
 * Builds the recommend home panel: onCreateView inflates the layout, initView wires clicks, list
 * layouts and banner listeners, then fillData fires four GET requests whose callbacks fill a
 * looping banner with a dot indicator and three horizontal featured lists. The nested handler runs
 * the banner auto-advance; page-selected, drag and idle events from the ViewPager post messages to
 * it, and most messages queue a delayed advance. Layout managers are set before the requests
 * start, so each callback only has to attach an adapter. The handler reaches the fragment through
 * a weak reference, and its queue is cleared in onDestroyView.
 */
package cn.calrevan.artclient.home.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseFragment;
import cn.calrevan.artclient.home.recommend.banner.BannerAdapter;
import cn.calrevan.artclient.home.recommend.banner.BannerBean;
import cn.calrevan.artclient.home.recommend.banner.BannerNumberAdapter;
import cn.calrevan.artclient.home.recommend.featured.RecommendFeaturedArticleAdapter;
import cn.calrevan.artclient.home.recommend.featured.RecommendFeaturedArticleBean;
import cn.calrevan.artclient.home.recommend.featured.RecommendFeaturedPhotoAdapter;
import cn.calrevan.artclient.home.recommend.featured.RecommendFeaturedPhotoBean;
import cn.calrevan.artclient.home.recommend.featured.RecommendFeaturedVideoAdapter;
import cn.calrevan.artclient.home.recommend.featured.RecommendFeaturedVideoBean;
import cn.calrevan.artclient.home.recommend.ranking.RankingActivity;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @基本功能 : 推荐  首页面板
 */
public class RecommendFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * 轮播图handler循环
     */
    private BannerViewPagerLoopPlayHandler bannerHandler
            = new BannerViewPagerLoopPlayHandler(new WeakReference<>(this));
    /**
     * Looping banner pager; its page changes drive both the dot indicator and the auto-advance
     * handler.
     */
    private ViewPager banner_viewpager;
    private View ll_month_list;
    private View ll_day_list;
    private RecyclerView rv_banner_number;
    /**
     * Stays null until the banner response arrives, which is why onPageSelected checks it before
     * updating the dots.
     */
    private BannerNumberAdapter bannerNumberAdapter;
    private RecyclerView rv_photo;
    private RecyclerView rv_article;
    private RecyclerView rv_video;
    private View ll_week_list;

    /**
     * Arguments are an empty Bundle; nothing is read back from it in onCreate.
     */
    public static RecommendFragment newInstance() {
        RecommendFragment fragment = new RecommendFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    /**
     * 填充数据
     */
    private void fillData() {
        //1轮播图
        fillTopViewpager();
        //精选视频
        fillVideoRecycler();
        //精选创意
        fillPhotoRecycler();
        //精选文章
        fillArticleRecycler();
    }

    /**
     * 精选创意recycler
     */
    private void fillPhotoRecycler() {
        // All three featured requests share one URL and differ only by this type value: 1 for
        // video, 2 for photo, 3 for article.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 2);

        String url = "https://api.artclient.example/index/show/featured";
        // Only onResponse is overridden, so a network error gets whatever default behaviour the
        // CallBack base class has.
        VolleyUtil.requestGET(url, params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    RecommendFeaturedPhotoBean recommendFeaturedPhotoBean
                            = VolleyUtil.formatJson(response, RecommendFeaturedPhotoBean.class);
                    // Status 0 is the only value treated as success by all four requests in this
                    // class; any other status goes to the no-data path.
                    if (recommendFeaturedPhotoBean.getStatus() == 0) {
                        List<RecommendFeaturedPhotoBean.MsgBean> list = recommendFeaturedPhotoBean.getMsg();
                        // A null list and an empty list both reach noDataPhoto.
                        if (list != null && list.size() > 0) {
                            //  创建适配器和填充数据
                            RecommendFeaturedPhotoAdapter photoAdapter
                                    = new RecommendFeaturedPhotoAdapter(getActivity(), list);
                            // A fresh adapter is built from the response list each time, replacing
                            // any adapter set earlier.
                            rv_photo.setAdapter(photoAdapter);
                        } else {
                            noDataPhoto();
                        }
                    } else {
                        noDataPhoto();
                    }
                } catch (FormatJsonException e) {
                    // A parse failure shows the exception text as a toast and then takes the same
                    // no-data path as an empty list.
                    Logs.showToast(e.toString());
                    noDataPhoto();
                }
            }
        });
    }

    /**
     * 暂无创意信息
     */
    private void noDataPhoto() {
        //Todo 暂无创意信息
    }

    /**
     * 精选文章recycler
     */
    private void fillArticleRecycler() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 3);

        String url = "https://api.artclient.example/index/show/featured";
        VolleyUtil.requestGET(url, params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    RecommendFeaturedArticleBean recommendFeaturedArticleBean
                            = VolleyUtil.formatJson(response, RecommendFeaturedArticleBean.class);
                    // Same status-0 and non-empty checks as the photo request, but the no-data
                    // branches here call noDataVideo.
                    if (recommendFeaturedArticleBean.getStatus() == 0) {
                        List<RecommendFeaturedArticleBean.MsgBean> list = recommendFeaturedArticleBean.getMsg();
                        if (list != null && list.size() > 0) {
                            //  填充数据
                            RecommendFeaturedArticleAdapter articleAdapter
                                    = new RecommendFeaturedArticleAdapter(getActivity(), list);
                            rv_article.setAdapter(articleAdapter);
                        } else {
                            noDataVideo();
                        }
                    } else {
                        noDataVideo();
                    }
                } catch (FormatJsonException e) {
                    // A parse failure here is only printed; there is no toast and no no-data call,
                    // so the list is left as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 精选视频recycler
     */
    private void fillVideoRecycler() {
        HashMap<String, Object> params = new HashMap<>();
        // Type 1 asks the shared featured endpoint for the video list.
        params.put("type", 1);

        String url = "https://api.artclient.example/index/show/featured";
        VolleyUtil.requestGET(url, params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    RecommendFeaturedVideoBean recommendFeaturedVideoBean
                            = VolleyUtil.formatJson(response, RecommendFeaturedVideoBean.class);
                    if (recommendFeaturedVideoBean.getStatus() == 0) {
                        List<RecommendFeaturedVideoBean.MsgBean> list = recommendFeaturedVideoBean.getMsg();
                        //  创建适配器和填充数据
                        if (list != null && list.size() > 0) {
                            RecommendFeaturedVideoAdapter videoAdapter
                                    = new RecommendFeaturedVideoAdapter(getActivity(), list);
                            rv_video.setAdapter(videoAdapter);
                        } else {
                            // Reached for a null or empty list; a non-zero status below reaches
                            // the same method.
                            noDataVideo();
                        }
                    } else {
                        noDataVideo();
                    }
                } catch (FormatJsonException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 精选视频暂无数据显示
     */
    private void noDataVideo() {
        //Todo 精选视频暂无数据显示
    }

    /**
     * 填充轮播图
     */
    private void fillTopViewpager() {
        // The slide endpoint is called with an empty parameter map.
        HashMap<String, Object> params = new HashMap<>();

        VolleyUtil.requestGET("https://api.artclient.example/index/show/getPhotoSlide", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    BannerBean bannerBean = VolleyUtil.formatJson(response, BannerBean.class);
                    if (0 == bannerBean.getStatus()) {
                        List<BannerBean.MsgBean> bannerBeanList = bannerBean.getMsg();
                        // A null msg list throws here and falls into the generic catch below, so
                        // it ends the same way as having no banners.
                        if (0 < bannerBeanList.size()) {
                            //适配viewpager
                            List<ImageView> imageViews = new ArrayList<>();
                            // One ImageView per banner entry; BannerAdapter gets the views and the
                            // beans as two lists of equal length.
                            for (int i = 0; i < bannerBeanList.size(); i++) {
                                imageViews.add(new ImageView(getActivity()));
                            }
                            BannerAdapter bannerAdapter
                                    = new BannerAdapter(getActivity(), bannerBeanList, imageViews);
                            banner_viewpager.setAdapter(bannerAdapter);
                            // start far from position 0 so the banner can be scrolled both ways
                            int initialPosition = bannerBeanList.size() * 32767;
                            // The start page is a multiple of the banner count, so the first
                            // banner shows first: with 4 banners it is 131068, and 131068 % 4 = 0
                            // puts the first dot on. The product stays within int range for up to
                            // 65,538 banners.
                            banner_viewpager.setCurrentItem(initialPosition);
                            //适配圆点
                            bannerNumberAdapter = new BannerNumberAdapter(getActivity(), bannerBeanList);
                            rv_banner_number.setAdapter(bannerNumberAdapter);
                        }
                    }
                } catch (FormatJsonException e) {
                    // Parse errors surface as a toast; any other exception, such as a null list,
                    // is swallowed silently.
                    Logs.showToast(e.toString());
                } catch (Exception e) {
                    //Todo 轮播图暂无数据
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The super call keeps the base class's default error handling before the empty
                // no-data branch.
                super.onErrorResponse(error);
                //Todo 轮播图暂无数据
            }
        });
    }


    /**
     * 初始化视图
     */
    private void initView() {
        //  设置点击事件
        ll_day_list.setOnClickListener(this);
        // All three ranking rows share this fragment's onClick, which tells them apart by view id.
        ll_week_list.setOnClickListener(this);
        ll_month_list.setOnClickListener(this);
        //初始化轮播图区域
        initReclyView();
        //设置监听
        banner_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected position travels in arg1, so auto-advance continues from the page
                // the user landed on rather than from the handler's old count.
                bannerHandler.sendMessage(Message.obtain(bannerHandler,
                        BannerViewPagerLoopPlayHandler.MSG_PAGE_CHANGED,
                        position, 0));
                // Page events can come before the banner response has created the dot adapter.
                // Example with 4 dots: position 131069 gives 131069 % 4 = 1, the second dot.
                if (null != bannerNumberAdapter) {
                    // The dot index is the page number mod the number of banners.
                    bannerNumberAdapter.notifyDataRefresh(position % bannerNumberAdapter.getItemCount());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // Dragging needs no extra work: every handled message first drops the
                        // pending advance, and this message queues no new one, so the banner stops
                        // while the finger is down.
                        bannerHandler.sendEmptyMessage(BannerViewPagerLoopPlayHandler.MSG_PAUSE_LOOP);
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // When scrolling settles, an advance is queued again after the 3000 ms
                        // delay.
                        bannerHandler.sendEmptyMessage(BannerViewPagerLoopPlayHandler.MSG_PLAY_LOOP);
                        break;
                }
            }
        });
    }

    /**
     * Gives the dot row and the three featured lists horizontal linear layouts with a spacing
     * decoration of 10. This must run before the request callbacks set adapters, because a
     * RecyclerView without a layout manager lays nothing out.
     */
    private void initReclyView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_banner_number.setLayoutManager(layoutManager);
        rv_banner_number.addItemDecoration(new RecyclerViewItemDecoration(10));


        LinearLayoutManager rv_article_layoutManager = new LinearLayoutManager(getActivity());
        rv_article_layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_article.setLayoutManager(rv_article_layoutManager);
        rv_article.addItemDecoration(new RecyclerViewItemDecoration(10));

        LinearLayoutManager rv_photo_layoutManager = new LinearLayoutManager(getActivity());
        rv_photo_layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_photo.setLayoutManager(rv_photo_layoutManager);
        rv_photo.addItemDecoration(new RecyclerViewItemDecoration(10));

        LinearLayoutManager rv_video_layoutManager = new LinearLayoutManager(getActivity());
        rv_video_layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_video.setLayoutManager(rv_video_layoutManager);
        rv_video.addItemDecoration(new RecyclerViewItemDecoration(10));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        banner_viewpager = (ViewPager) view.findViewById(R.id.vp_home_top_viewpager);
        ll_month_list = view.findViewById(R.id.ll_month_list);
        ll_day_list = view.findViewById(R.id.ll_day_list);
        ll_week_list = view.findViewById(R.id.ll_week_list);
        rv_banner_number = (RecyclerView) view.findViewById(R.id.rv_banner_number);
        rv_photo = (RecyclerView) view.findViewById(R.id.rv_photo);
        rv_article = (RecyclerView) view.findViewById(R.id.rv_article);
        rv_video = (RecyclerView) view.findViewById(R.id.rv_video);

        // Listeners and layout managers go first so that the responses started by fillData find
        // their views ready.
        initView();

        fillData();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops every queued banner message so no delayed advance touches the pager after its view
        // is gone; the handler field itself lives as long as the fragment.
        bannerHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {
        // All three cases open the same ranking screen and differ only in the title extra they
        // pass.
        switch (v.getId()) {
            case R.id.ll_day_list:
                Intent intent_day = new Intent(getActivity(), RankingActivity.class);
                intent_day.putExtra("title", "日榜排行");
                startActivity(intent_day);
                break;
            case R.id.ll_week_list:
                Intent intent_week = new Intent(getActivity(), RankingActivity.class);
                intent_week.putExtra("title", "周榜排行");
                startActivity(intent_week);
                break;
            case R.id.ll_month_list:
                Intent intent_month = new Intent(getActivity(), RankingActivity.class);
                intent_month.putExtra("title", "月榜排行");
                startActivity(intent_month);
                break;
        }
    }

    /**
     * 轮播图Handler
     */
    private static class BannerViewPagerLoopPlayHandler extends Handler {
        /**
         * Auto-advance message: moves to the next page and re-queues itself.
         */
        protected static final int MSG_UPDATE_VIEW = 1;
        protected static final int MSG_PAUSE_LOOP = 2;
        protected static final int MSG_PLAY_LOOP = 3;
        /**
         * Sent on every page selection with the new position in arg1.
         */
        protected static final int MSG_PAGE_CHANGED = 4;
        /**
         * Delay in milliseconds between automatic page advances.
         */
        protected static final long MSG_DELAY = 3000;

        /**
         * Page the handler believes is showing; overwritten from each MSG_PAGE_CHANGED, so the
         * starting 0 is replaced once the first page event arrives.
         */
        private int currentItem = 0;

        /**
         * A weak reference lets queued messages run without holding the fragment strongly;
         * handleMessage checks for null on every message.
         */
        private WeakReference<RecommendFragment> weakReference;

        protected BannerViewPagerLoopPlayHandler(WeakReference<RecommendFragment> wk) {
            weakReference = wk;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the fragment has been collected, in which case the message is dropped.
            RecommendFragment recommendFragment = weakReference.get();
            if (null != recommendFragment) {
                // Clearing the pending advance before each message keeps at most one in the queue,
                // since each case queues at most one new advance. For example, an advance from
                // page 10 sets page 11, the pager's selection event posts MSG_PAGE_CHANGED, and
                // that message removes the advance just queued and queues one fresh 3000 ms
                // advance.
                if (recommendFragment.bannerHandler.hasMessages(MSG_UPDATE_VIEW)) {
                    recommendFragment.bannerHandler.removeMessages(MSG_UPDATE_VIEW);
                }
                switch (msg.what) {
                    case MSG_UPDATE_VIEW:
                        currentItem++;
                        // The pager call triggers onPageSelected, which feeds the new position
                        // back through MSG_PAGE_CHANGED.
                        recommendFragment.banner_viewpager.setCurrentItem(currentItem);
                        recommendFragment.bannerHandler.sendEmptyMessageDelayed(MSG_UPDATE_VIEW, MSG_DELAY);
                        break;
                    case MSG_PAGE_CHANGED:
                        // Syncs the counter with the pager, covering both swipes by the user and
                        // the handler's own advances.
                        currentItem = msg.arg1;
                        recommendFragment.bannerHandler.sendEmptyMessageDelayed(MSG_UPDATE_VIEW, MSG_DELAY);
                        break;
                    case MSG_PAUSE_LOOP:
                        // pausing only drops the pending update removed above
                        break;
                    // Restarts the cycle with a single delayed advance after the pending one was
                    // cleared above.
                    case MSG_PLAY_LOOP:
                        recommendFragment.bannerHandler.sendEmptyMessageDelayed(MSG_UPDATE_VIEW, MSG_DELAY);
                        break;
                }
            }
        }
    }
}
