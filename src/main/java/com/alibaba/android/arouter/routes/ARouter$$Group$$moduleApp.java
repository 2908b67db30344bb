/*
 * Registers the four moduleApp routes, the splash, splash-ad and two detail activities, into the
 * caller's route map under their mixed-case paths, storing each path lowercased next to the group
 * name moduleapp.
 */
package com.alibaba.android.arouter.routes;

import cn.calrevan.artclient.business.splash.activity.SplashActivity;
import cn.calrevan.artclient.business.splash.activity.SplashAdActivity;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.calrevan.artclient.detail.VideoDetailActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$moduleApp implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Routes without extras pass null rather than an empty map.
    atlas.put("/moduleApp/Splash/Activity", RouteMeta.build(RouteType.ACTIVITY, SplashActivity.class, "/moduleapp/splash/activity", "moduleapp", null, -1, -2147483648));
    // The only route here with extras: four of them share type code 8 and splash_ad_next_page_type
    // uses 3, all held in a fresh anonymous HashMap built on each call.
    atlas.put("/moduleApp/SplashAd/Activity", RouteMeta.build(RouteType.ACTIVITY, SplashAdActivity.class, "/moduleapp/splashad/activity", "moduleapp", new java.util.HashMap<String, Integer>(){{put("splash_ad_url", 8); put("splash_ad_id", 8); put("splash_ad_share_type", 8); put("splash_ad_userid", 8); put("splash_ad_next_page_type", 3); }}, -1, -2147483648));
    atlas.put("/moduleApp/detailInfo/activity", RouteMeta.build(RouteType.ACTIVITY, DetailActivity.class, "/moduleapp/detailinfo/activity", "moduleapp", null, -1, -2147483648));
    atlas.put("/moduleApp/videoDetailInfo/activity", RouteMeta.build(RouteType.ACTIVITY, VideoDetailActivity.class, "/moduleapp/videodetailinfo/activity", "moduleapp", null, -1, -2147483648));
  }
}
