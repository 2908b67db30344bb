/*
 * Fills the caller's map with the four activity routes of the "moduleOrder" group, built the same
 * way as the moduleMe group. Each has a mixed-case key, a lower-cased path, the group
 * "moduleorder", priority -1 and extra Integer.MIN_VALUE. Three routes list parameter names with
 * integer type codes, and the order list route passes null instead.
 */
package com.alibaba.android.arouter.routes;

import cn.sl.module_order.business.confirmOrderNew.activity.ConfirmOrderNewActivity;
import cn.sl.module_order.business.orderDetail.activity.OrderDetailNewActivity;
import cn.sl.module_order.business.orderList.OrderListActivity;
import cn.sl.module_order.business.orderSuccess.OrderSuccessActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$moduleOrder implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // "courseIdList" has type code 9, and no other parameter in these groups uses that code.
    atlas.put("/moduleOrder/ConfirmOrderNew/Activity", RouteMeta.build(RouteType.ACTIVITY, ConfirmOrderNewActivity.class, "/moduleorder/confirmordernew/activity", "moduleorder", new HashMap<String, Integer>() {{put("courseIdList", 9); }}, -1, Integer.MIN_VALUE));
    atlas.put("/moduleOrder/OrderDetailNew/Activity", RouteMeta.build(RouteType.ACTIVITY, OrderDetailNewActivity.class, "/moduleorder/orderdetailnew/activity", "moduleorder", new HashMap<String, Integer>() {{put("bookingId", 3); }}, -1, Integer.MIN_VALUE));
    // All three names have type code 3, the same code as "bookingId" above and "currentCoin" in
    // the moduleMe group.
    atlas.put("/moduleOrder/OrderSuccess/Activity", RouteMeta.build(RouteType.ACTIVITY, OrderSuccessActivity.class, "/moduleorder/ordersuccess/activity", "moduleorder", new HashMap<String, Integer>() {{put("INTENT_COURSE_ID", 3); put("ORDER_SUCCESS_FROM_PAGE_TYPE", 3); put("INTENT_USER_ID", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/moduleOrder/UserCourseOrderList/Activity", RouteMeta.build(RouteType.ACTIVITY, OrderListActivity.class, "/moduleorder/usercourseorderlist/activity", "moduleorder", null, -1, Integer.MIN_VALUE));
  }
}
