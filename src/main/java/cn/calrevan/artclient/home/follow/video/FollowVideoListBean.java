package cn.calrevan.artclient.home.follow.video;

import cn.calrevan.artclient.discover.video.DiscoverVideoBean;

/**
 * A page of videos by the users one follows.
 */
public class FollowVideoListBean extends DiscoverVideoBean {
}
