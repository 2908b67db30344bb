package cn.calrevan.artclient.home.recommend.ranking.article;

import cn.calrevan.artclient.discover.article.DiscoverArticleBean;

/**
 * A page of the article ranking.
 */
public class RankingArticleBean extends DiscoverArticleBean {
}
