/*
 * Maps "moduleOrder" to ARouter$$Group$$moduleOrder, whose loadInto adds the four order routes
 * when the router asks for them.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$module_order implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("moduleOrder", ARouter$$Group$$moduleOrder.class);
  }
}
