package cn.calrevan.artclient.home.follow.article;

import cn.calrevan.artclient.discover.article.DiscoverArticleBean;

/**
 * A page of articles by the users one follows.
 */
public class FollowArticleListBean extends DiscoverArticleBean {
}
