package cn.calrevan.artclient.utils;

import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.StringUtil;

/**
 * StringUtil under the older screens' name (getDtime), plus the log-in check.
 */
public class CommonUtils extends StringUtil {

    public static boolean isLogined() {
        return MasterUser.isLogined();
    }
}
