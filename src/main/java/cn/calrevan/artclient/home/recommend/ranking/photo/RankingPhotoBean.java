package cn.calrevan.artclient.home.recommend.ranking.photo;

import cn.calrevan.artclient.home.follow.photo.FollowPhotoListBean;

/**
 * A page of the artwork ranking.
 */
public class RankingPhotoBean extends FollowPhotoListBean {
}
