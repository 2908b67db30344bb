/*
 * Registers the twelve moduleCommon routes into the caller's route map: eleven activities and one
 * fragment. Every entry uses the group name modulecommon and a lowercased copy of its key path.
 * Routes that take extras carry their own anonymous HashMap from extra name to type code, built
 * anew on each call. The class holds no state, so repeated calls rebuild and overwrite the same
 * twelve entries.
 */
package com.alibaba.android.arouter.routes;

import cn.sl.module_common.business.customService.CustomServiceActivity;
import cn.sl.module_common.business.goToArtreePractice.GoToArtreePracticeActivity;
import cn.sl.module_common.business.h5Preview.H5PreviewActivity;
import cn.sl.module_common.business.showBigImage.ShowBigImageActivity;
import cn.sl.module_common.business.userSpace.activity.UserSpaceNewActivity;
import cn.sl.module_common.business.userSpace.activity.UserSpaceProductListActivity;
import cn.sl.module_common.business.videoCache.activity.MyVideoCacheActivity;
import cn.sl.module_common.business.videoCache.activity.PlayLocalVideoActivity;
import cn.sl.module_common.business.videoCache.activity.VideoCacheCompleteActivity;
import cn.sl.module_common.business.videoCache.activity.VideoCachingListActivity;
import cn.sl.module_common.business.videoCache.fragment.VideoCachePopWindowFragment;
import cn.sl.module_common.business.youZanShop.YouZanShopActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$moduleCommon implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/moduleCommon/GotoArtreePractice/Activity", RouteMeta.build(RouteType.ACTIVITY, GoToArtreePracticeActivity.class, "/modulecommon/gotoartreepractice/activity", "modulecommon", null, -1, -2147483648));
    atlas.put("/moduleCommon/MyVideoCache/Activity", RouteMeta.build(RouteType.ACTIVITY, MyVideoCacheActivity.class, "/modulecommon/myvideocache/activity", "modulecommon", null, -1, -2147483648));
    // Both local-video extras, the name and the path, use type code 8.
    atlas.put("/moduleCommon/PlayLocalVideo/Activity", RouteMeta.build(RouteType.ACTIVITY, PlayLocalVideoActivity.class, "/modulecommon/playlocalvideo/activity", "modulecommon", new java.util.HashMap<String, Integer>(){{put("videoName", 8); put("videoLocalPath", 8); }}, -1, -2147483648));
    // The extra url with code 8 also appears on the h5Preview route below; each route owns its own
    // map, so the shared name does not clash.
    atlas.put("/moduleCommon/ShowBigImage/Activity", RouteMeta.build(RouteType.ACTIVITY, ShowBigImageActivity.class, "/modulecommon/showbigimage/activity", "modulecommon", new java.util.HashMap<String, Integer>(){{put("url", 8); }}, -1, -2147483648));
    atlas.put("/moduleCommon/UserSpace/Activity", RouteMeta.build(RouteType.ACTIVITY, UserSpaceNewActivity.class, "/modulecommon/userspace/activity", "modulecommon", new java.util.HashMap<String, Integer>(){{put("check_user_id", 3); }}, -1, -2147483648));
    // The user id extra is spelled checkUserId here, while the UserSpace route above uses
    // check_user_id; each name is bound only to its own route.
    atlas.put("/moduleCommon/UserSpaceProductList/Activity", RouteMeta.build(RouteType.ACTIVITY, UserSpaceProductListActivity.class, "/modulecommon/userspaceproductlist/activity", "modulecommon", new java.util.HashMap<String, Integer>(){{put("checkUserId", 3); put("productType", 3); }}, -1, -2147483648));
    // courseName uses type code 8 and courseId uses 3, the same split between text-like and id
    // values seen elsewhere in this group.
    atlas.put("/moduleCommon/VideoCacheComplete/Activity", RouteMeta.build(RouteType.ACTIVITY, VideoCacheCompleteActivity.class, "/modulecommon/videocachecomplete/activity", "modulecommon", new java.util.HashMap<String, Integer>(){{put("courseName", 8); put("courseId", 3); }}, -1, -2147483648));
    atlas.put("/moduleCommon/VideoCachingList/Activity", RouteMeta.build(RouteType.ACTIVITY, VideoCachingListActivity.class, "/modulecommon/videocachinglist/activity", "modulecommon", null, -1, -2147483648));
    atlas.put("/moduleCommon/YouZanShop/Activity", RouteMeta.build(RouteType.ACTIVITY, YouZanShopActivity.class, "/modulecommon/youzanshop/activity", "modulecommon", null, -1, -2147483648));
    // This key has only two segments, unlike the three-segment paths around it, and its lowercased
    // copy likewise ends at customservicerobot.
    atlas.put("/moduleCommon/customServiceRobot", RouteMeta.build(RouteType.ACTIVITY, CustomServiceActivity.class, "/modulecommon/customservicerobot", "modulecommon", new java.util.HashMap<String, Integer>(){{put("initContent", 8); }}, -1, -2147483648));
    atlas.put("/moduleCommon/h5Preview/Activity", RouteMeta.build(RouteType.ACTIVITY, H5PreviewActivity.class, "/modulecommon/h5preview/activity", "modulecommon", new java.util.HashMap<String, Integer>(){{put("title", 8); put("url", 8); }}, -1, -2147483648));
    // The only entry in this group typed RouteType.FRAGMENT rather than ACTIVITY; it declares no
    // extras.
    atlas.put("/moduleCommon/videoCachePopWindow/Fragment", RouteMeta.build(RouteType.FRAGMENT, VideoCachePopWindowFragment.class, "/modulecommon/videocachepopwindow/fragment", "modulecommon", null, -1, -2147483648));
  }
}
