package cn.calrevan.artclient.detail.bean;

/**
 * The comments of one video, each with its replies (children): the same shape as an article's.
 */
public class VideoCommentListBean extends ArticleCommentListBean {
}
