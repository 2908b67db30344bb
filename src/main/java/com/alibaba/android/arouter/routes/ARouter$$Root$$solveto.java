/*
 * Registers the group "moduleDiscount", whose name differs from this module's own name, and maps
 * it to the class that loads its routes on demand.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$solveto implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("moduleDiscount", ARouter$$Group$$moduleDiscount.class);
  }
}
