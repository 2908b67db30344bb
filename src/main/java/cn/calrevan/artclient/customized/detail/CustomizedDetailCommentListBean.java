package cn.calrevan.artclient.customized.detail;

import cn.calrevan.artclient.detail.bean.InfoCommentListBean;

/**
 * The comments on a customized product.
 */
public class CustomizedDetailCommentListBean extends InfoCommentListBean {
}
