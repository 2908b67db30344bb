/*
 * Links the group name "moduleMainPage" to its group class, which the router instantiates later to
 * fetch that group's routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$module_main_page implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("moduleMainPage", ARouter$$Group$$moduleMainPage.class);
  }
}
