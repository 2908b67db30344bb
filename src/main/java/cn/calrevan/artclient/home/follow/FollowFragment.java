/*
 * Shows a three-tab screen for followed videos, photos and articles, and each tab has its own
 * child fragment in its own FrameLayout. onCreateView binds the tab rows, labels, indicator views
 * and containers. It makes this fragment the click listener for the tab rows and places only the
 * video child at first. A tab click runs all three changeTab methods, which selects one tab and
 * deselects the other two. Each child is created the first time its tab is selected and is then
 * kept in a field, so later switches only change visibility. Activity results are passed down to
 * whichever children exist.
 */
package cn.calrevan.artclient.home.follow;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseFragment;
import cn.calrevan.artclient.home.follow.article.FollowArticleFragment;
import cn.calrevan.artclient.home.follow.photo.FollowPhotoFragment;
import cn.calrevan.artclient.home.follow.video.FollowVideoFragment;

public class FollowFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private View rl_tab_video;
    private View rl_tab_photo;
    private View rl_tab_article;
    private TextView tv_tab_text_video;
    private TextView tv_tab_text_photo;
    private TextView tv_tab_text_article;
    /**
     * Indicator views are shown under the selected tab and set to GONE for the others.
     */
    private View iv_tab_video_sanjiao;
    private View iv_tab_photo_sanjiao;
    private View iv_tab_article_sanjiao;
    /**
     * Each child stays null until it is first added to its container. Both the lazy creation and
     * the forwarding of results rely on null meaning "not added yet".
     */
    private FollowVideoFragment mFollowVideoFragment;
    private FollowPhotoFragment mFollowPhotoFragment;
    private FollowArticleFragment mFollowArticleFragment;
    private FrameLayout fl_video;
    private FrameLayout fl_photo;
    private FrameLayout fl_article;

    public static FollowFragment newInstance() {
        FollowFragment fragment = new FollowFragment();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow, container, false);
        rl_tab_video = view.findViewById(R.id.rl_tab_video);
        rl_tab_photo = view.findViewById(R.id.rl_tab_photo);
        rl_tab_article = view.findViewById(R.id.rl_tab_article);

        tv_tab_text_video = (TextView) view.findViewById(R.id.tv_tab_text_video);
        tv_tab_text_photo = (TextView) view.findViewById(R.id.tv_tab_text_photo);
        tv_tab_text_article = (TextView) view.findViewById(R.id.tv_tab_text_article);
        iv_tab_video_sanjiao = view.findViewById(R.id.iv_tab_video_sanjiao);
        iv_tab_photo_sanjiao = view.findViewById(R.id.iv_tab_photo_sanjiao);
        iv_tab_article_sanjiao = view.findViewById(R.id.iv_tab_article_sanjiao);
        fl_video = (FrameLayout) view.findViewById(R.id.fl_video);
        fl_photo = (FrameLayout) view.findViewById(R.id.fl_photo);
        fl_article = (FrameLayout) view.findViewById(R.id.fl_article);
        initView();
        // fillData needs the inflated fl_video container, so it must run after inflation.
        fillData();

        return view;
    }

    private void fillData() {
        // Assigning the field inside the call records the video child, so the null check in
        // changeTabVideo finds it and does not add a second one. Labels and indicators are not
        // touched here, so the first tab styling comes from the layout.
        getFragmentManager().beginTransaction().replace(R.id.fl_video , mFollowVideoFragment = FollowVideoFragment.newInstance()).commit();
    }

    private void initView() {
        rl_tab_video.setOnClickListener(this);
        rl_tab_photo.setOnClickListener(this);
        rl_tab_article.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case sets all three tabs, so afterwards only one container is visible. For example,
        // tapping photo bolds its label, shows fl_photo and hides fl_video and fl_article. Clicks
        // on any other id change nothing.
        switch (v.getId()) {
            case R.id.rl_tab_video:
                changeTabVideo(true);
                changeTabPhoto(false);
                changeTabArticle(false);
                break;
            case R.id.rl_tab_photo:
                changeTabVideo(false);
                changeTabPhoto(true);
                changeTabArticle(false);
                break;
            case R.id.rl_tab_article:
                changeTabVideo(false);
                changeTabPhoto(false);
                changeTabArticle(true);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every existing child gets every result, whatever the request code. The article child,
        // for example, acts only on 1000 and 222.
        if(mFollowArticleFragment != null){
            mFollowArticleFragment.onActivityResult(requestCode,resultCode,data);
        }
        if(mFollowPhotoFragment != null){
            mFollowPhotoFragment.onActivityResult(requestCode,resultCode,data);
        }
        if(mFollowVideoFragment != null){
            mFollowVideoFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    private void changeTabArticle(boolean select) {
        if (select) {
            tv_tab_text_article.setTypeface(null, Typeface.BOLD);
            iv_tab_article_sanjiao.setVisibility(View.VISIBLE);
            fl_article.setVisibility(View.VISIBLE);
            // Only the first selection creates the child. Later selections just show fl_article
            // again, so the existing child and its loaded content are kept.
            if(mFollowArticleFragment == null) {
                getFragmentManager().beginTransaction().replace(R.id.fl_article, mFollowArticleFragment = FollowArticleFragment.newInstance()).commit();
            }
        } else {
            // INVISIBLE hides the container but keeps its space in the layout. The child fragment
            // is not removed.
            fl_article.setVisibility(View.INVISIBLE);
            tv_tab_text_article.setTypeface(null, Typeface.NORMAL);
            iv_tab_article_sanjiao.setVisibility(View.GONE);
        }
    }

    private void changeTabPhoto(boolean select) {
        if (select) {
            tv_tab_text_photo.setTypeface(null, Typeface.BOLD);
            iv_tab_photo_sanjiao.setVisibility(View.VISIBLE);
            fl_photo.setVisibility(View.VISIBLE);
            if(mFollowPhotoFragment == null) {
                getFragmentManager().beginTransaction().replace(R.id.fl_photo, mFollowPhotoFragment = FollowPhotoFragment.newInstance()).commit();
            }
        } else {
            fl_photo.setVisibility(View.INVISIBLE);
            tv_tab_text_photo.setTypeface(null, Typeface.NORMAL);
            iv_tab_photo_sanjiao.setVisibility(View.GONE);
        }

    }

    private void changeTabVideo(boolean select) {
        if (select) {
            tv_tab_text_video.setTypeface(null, Typeface.BOLD);
            iv_tab_video_sanjiao.setVisibility(View.VISIBLE);
            fl_video.setVisibility(View.VISIBLE);
            if(mFollowVideoFragment == null) {
                getFragmentManager().beginTransaction().replace(R.id.fl_video, mFollowVideoFragment = FollowVideoFragment.newInstance()).commit();
            }
        } else {
            fl_video.setVisibility(View.INVISIBLE);
            tv_tab_text_video.setTypeface(null, Typeface.NORMAL);
            iv_tab_video_sanjiao.setVisibility(View.GONE);
        }

    }


}
