package cn.calrevan.artclient.me.mycollection.video;

import cn.calrevan.artclient.me.mycollection.photo.ColletedArtworksBean;

/**
 * getCollect type 1: the collected videos.
 */
public class CollectedVideoBean extends ColletedArtworksBean {
}
