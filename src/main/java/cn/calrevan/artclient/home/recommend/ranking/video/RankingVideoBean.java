package cn.calrevan.artclient.home.recommend.ranking.video;

import cn.calrevan.artclient.discover.video.DiscoverVideoBean;

/**
 * A page of the video ranking.
 */
public class RankingVideoBean extends DiscoverVideoBean {
}
