/*
 * Puts the seven activity routes of the "moduleMe" group into the map the caller passes in. Each
 * entry is keyed by a mixed-case path, and its RouteMeta holds the target activity class, the same
 * path in lower case, the group "moduleme", priority -1 and extra Integer.MIN_VALUE. A route with
 * no parameters passes null for the parameter map. Because Map.put replaces an entry with the same
 * key, a second call leaves the same seven entries.
 */
package com.alibaba.android.arouter.routes;

import cn.sl.module_me.activity.AboutActivity;
import cn.sl.module_me.activity.BrowseHistoryActivity;
import cn.sl.module_me.activity.ChangeNickNameActivity;
import cn.sl.module_me.activity.ChangeSignatureActivity;
import cn.sl.module_me.activity.MyCollectionActivity;
import cn.sl.module_me.activity.SettingActivity;
import cn.sl.module_me.activity.UserBasicInfoActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$moduleMe implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/moduleMe/AboutApp/Activity", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/moduleme/aboutapp/activity", "moduleme", null, -1, Integer.MIN_VALUE));
    // Each call builds a new anonymous HashMap subclass through double-brace initialization. It
    // maps three parameter names to integer type codes, and "userName" has code 8, the same code
    // as "sign" on the next line.
    atlas.put("/moduleMe/ChangeUserNickNameActivity/Activity", RouteMeta.build(RouteType.ACTIVITY, ChangeNickNameActivity.class, "/moduleme/changeusernicknameactivity/activity", "moduleme", new HashMap<String, Integer>() {{put("isAlreadyChangeName", 0); put("currentCoin", 3); put("userName", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/moduleMe/ChangeUserSignActivity/Activity", RouteMeta.build(RouteType.ACTIVITY, ChangeSignatureActivity.class, "/moduleme/changeusersignactivity/activity", "moduleme", new HashMap<String, Integer>() {{put("sign", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/moduleMe/Setting/activity", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/moduleme/setting/activity", "moduleme", null, -1, Integer.MIN_VALUE));
    atlas.put("/moduleMe/UserBasicInfoActivity/Activity", RouteMeta.build(RouteType.ACTIVITY, UserBasicInfoActivity.class, "/moduleme/userbasicinfoactivity/activity", "moduleme", null, -1, Integer.MIN_VALUE));
    atlas.put("/moduleMe/myBrowseHistory/Activity", RouteMeta.build(RouteType.ACTIVITY, BrowseHistoryActivity.class, "/moduleme/mybrowsehistory/activity", "moduleme", null, -1, Integer.MIN_VALUE));
    atlas.put("/moduleMe/myCollection/Activity", RouteMeta.build(RouteType.ACTIVITY, MyCollectionActivity.class, "/moduleme/mycollection/activity", "moduleme", null, -1, Integer.MIN_VALUE));
  }
}
