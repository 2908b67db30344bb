/*
 * Registers the four moduleDiscount coupon routes into the caller's route map, keyed by mixed-case
 * path, with a lowercased copy of the key and the group name modulediscount in each RouteMeta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cn.solveto.business.chooseCoupon.activity.ChooseCouponActivity;
import com.cn.solveto.business.couponCanUseCourse.activity.CouponCanUseCourseActivity;
import com.cn.solveto.business.couponList.activity.CouponListActivity;
import com.cn.solveto.business.newbieGift.activity.NewbieUserGiftDetailInfoActivity;

import java.util.Map;

/**
 * Routes of the moduleDiscount group, whose activity classes come from the com.cn.solveto
 * package.
 */
public class ARouter$$Group$$moduleDiscount implements IRouteGroup {
  /**
   * Rebuilds every entry on each call and touches no field.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // canUsePrice, showPrice and couponId all share type code 3.
    atlas.put("/moduleDiscount/CanUseMoneyOffCouponCourse/Activity", RouteMeta.build(RouteType.ACTIVITY, CouponCanUseCourseActivity.class, "/modulediscount/canusemoneyoffcouponcourse/activity", "modulediscount", new java.util.HashMap<String, Integer>(){{put("canUsePrice", 3); put("showPrice", 3); put("couponId", 3); }}, -1, -2147483648));
    // selectedCoupon uses type code 9, unlike the code-3 bookingId, so the two extras are declared
    // as different kinds of value.
    atlas.put("/moduleDiscount/ChooseMoneyOffCoupon/Activity", RouteMeta.build(RouteType.ACTIVITY, ChooseCouponActivity.class, "/modulediscount/choosemoneyoffcoupon/activity", "modulediscount", new java.util.HashMap<String, Integer>(){{put("selectedCoupon", 9); put("bookingId", 3); }}, -1, -2147483648));
    atlas.put("/moduleDiscount/MoneyOffCouponList/Activity", RouteMeta.build(RouteType.ACTIVITY, CouponListActivity.class, "/modulediscount/moneyoffcouponlist/activity", "modulediscount", null, -1, -2147483648));
    // The extra id with code 3 has the same name and code as on the account group's newbie-gift
    // route, but each route keeps its own map.
    atlas.put("/moduleDiscount/NewbieUserGift/Activity", RouteMeta.build(RouteType.ACTIVITY, NewbieUserGiftDetailInfoActivity.class, "/modulediscount/newbieusergift/activity", "modulediscount", new java.util.HashMap<String, Integer>(){{put("id", 3); }}, -1, -2147483648));
  }
}
