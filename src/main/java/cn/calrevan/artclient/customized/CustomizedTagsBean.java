package cn.calrevan.artclient.customized;

/**
 * A page of customized products of one tag.
 */
public class CustomizedTagsBean extends CustomizedRecommendBean {
}
