package cn.calrevan.artclient.detail.bean;

/**
 * The comments of one artwork, each with its replies (children): the same shape as an article's.
 */
public class ArtworkCommentListBean extends ArticleCommentListBean {
}
