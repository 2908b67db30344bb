package cn.calrevan.artclient.me.myorder;

import cn.calrevan.artclient.me.attention.AttentionBean;

/**
 * getUserSubscriptionInfo type 1: the week's artists.
 */
public class ArtistRankingBean extends AttentionBean {
}
