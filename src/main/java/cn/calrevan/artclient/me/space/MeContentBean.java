package cn.calrevan.artclient.me.space;

import cn.calrevan.artclient.detail.bean.ArtistDetailContentBean;

/**
 * personalSpace: the user's own works (type photo, video or article).
 */
public class MeContentBean extends ArtistDetailContentBean {
}
