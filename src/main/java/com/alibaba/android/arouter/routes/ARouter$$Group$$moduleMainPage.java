/*
 * Registers the single moduleMainPage route, mapping its mixed-case path to the main page activity
 * with no declared extras and the group name modulemainpage.
 */
package com.alibaba.android.arouter.routes;

import cn.sl.module_main_page.activity.MainPageActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$moduleMainPage implements IRouteGroup {
  /**
   * A second call replaces the entry with a new RouteMeta built from the same arguments.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/moduleMainPage/MainPage/Activity", RouteMeta.build(RouteType.ACTIVITY, MainPageActivity.class, "/modulemainpage/mainpage/activity", "modulemainpage", null, -1, -2147483648));
  }
}
