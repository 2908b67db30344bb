/*
 * Registers the eleven moduleAccount routes, all activities, into a route map the caller passes
 * in, keyed by path. Each RouteMeta pairs an activity class with a lowercased copy of its key, the
 * group name moduleaccount, an optional map from extra name to type code, and two trailing
 * arguments that are the same on every entry here. The class keeps no state, so each call to
 * loadInto builds fresh RouteMeta objects and overwrites any entries already stored under the same
 * keys.
 */
package com.alibaba.android.arouter.routes;

import cn.sl.module_account.activity.AccountChargeActivity;
import cn.sl.module_account.activity.AccountConsumeLogActivity;
import cn.sl.module_account.activity.AccountExchangeCodeActivity;
import cn.sl.module_account.activity.AccountLoggingBindPhoneActivity;
import cn.sl.module_account.activity.AccountLoginActivity;
import cn.sl.module_account.activity.AccountLoginByArtree;
import cn.sl.module_account.activity.AccountLoginedBindPhoneActivity;
import cn.sl.module_account.activity.AccountNewbieGiftBindPhoneActivity;
import cn.sl.module_account.activity.AccountYouzanBindPhoneActivity;
import cn.sl.module_account.balance.activity.BalanceActivity;
import cn.sl.module_account.chargeLog.activity.ChargeLogActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$moduleAccount implements IRouteGroup {
  /**
   * Each put is independent of the others, so their order does not matter while keys stay
   * distinct; Map.put keeps only the last value for a repeated key.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its mixed case while the third argument is the same path in all lowercase, so
    // the two strings differ only in case. The double-brace HashMap is an anonymous subclass
    // created anew on every call; here it declares the single extra id with type code 3.
    atlas.put("/moduleAccount/AccountNewbieGiftBindPhoneActivity/Activity", RouteMeta.build(RouteType.ACTIVITY, AccountNewbieGiftBindPhoneActivity.class, "/moduleaccount/accountnewbiegiftbindphoneactivity/activity", "moduleaccount", new java.util.HashMap<String, Integer>(){{put("id", 3); }}, -1, -2147483648));
    // A null parameter map marks a route that declares no extras. The trailing -1 and -2147483648
    // (Integer.MIN_VALUE) repeat unchanged on every entry in this group.
    atlas.put("/moduleAccount/Charge/activity", RouteMeta.build(RouteType.ACTIVITY, AccountChargeActivity.class, "/moduleaccount/charge/activity", "moduleaccount", null, -1, -2147483648));
    atlas.put("/moduleAccount/ExchangeCode/Activity", RouteMeta.build(RouteType.ACTIVITY, AccountExchangeCodeActivity.class, "/moduleaccount/exchangecode/activity", "moduleaccount", null, -1, -2147483648));
    // Both extras share type code 8, so they are declared as the same kind of value.
    atlas.put("/moduleAccount/LoggingAccountBindPhone/activity", RouteMeta.build(RouteType.ACTIVITY, AccountLoggingBindPhoneActivity.class, "/moduleaccount/loggingaccountbindphone/activity", "moduleaccount", new java.util.HashMap<String, Integer>(){{put("platformType", 8); put("platformAccount", 8); }}, -1, -2147483648));
    atlas.put("/moduleAccount/Login/activity", RouteMeta.build(RouteType.ACTIVITY, AccountLoginActivity.class, "/moduleaccount/login/activity", "moduleaccount", null, -1, -2147483648));
    atlas.put("/moduleAccount/LoginByArtreeAccount/Activity", RouteMeta.build(RouteType.ACTIVITY, AccountLoginByArtree.class, "/moduleaccount/loginbyartreeaccount/activity", "moduleaccount", null, -1, -2147483648));
    // Three extras use upper-case names; the list extra carries type code 9, while the type and
    // the single course id both use 3.
    atlas.put("/moduleAccount/LoginedAccountBindPhone/activity", RouteMeta.build(RouteType.ACTIVITY, AccountLoginedBindPhoneActivity.class, "/moduleaccount/loginedaccountbindphone/activity", "moduleaccount", new java.util.HashMap<String, Integer>(){{put("LOGGINED_ACCOUNT_BIND_PHONE_TYPE", 3); put("LOGGINED_ACCOUNT_BIND_PHONE_BUY_COURSE_ID_LIST", 9); put("LOGGINED_ACCOUNT_BIND_PHONE_BUY_COURSE_ID", 3); }}, -1, -2147483648));
    atlas.put("/moduleAccount/UserChargeLog/Activity", RouteMeta.build(RouteType.ACTIVITY, ChargeLogActivity.class, "/moduleaccount/userchargelog/activity", "moduleaccount", null, -1, -2147483648));
    atlas.put("/moduleAccount/UserConsumeLog/Activity", RouteMeta.build(RouteType.ACTIVITY, AccountConsumeLogActivity.class, "/moduleaccount/userconsumelog/activity", "moduleaccount", null, -1, -2147483648));
    atlas.put("/moduleAccount/YouZanBindPhone/activity", RouteMeta.build(RouteType.ACTIVITY, AccountYouzanBindPhoneActivity.class, "/moduleaccount/youzanbindphone/activity", "moduleaccount", null, -1, -2147483648));
    // The segment balance starts lowercase, unlike most keys in this group; the key is stored
    // exactly as written.
    atlas.put("/moduleAccount/balance/activity", RouteMeta.build(RouteType.ACTIVITY, BalanceActivity.class, "/moduleaccount/balance/activity", "moduleaccount", null, -1, -2147483648));
  }
}
