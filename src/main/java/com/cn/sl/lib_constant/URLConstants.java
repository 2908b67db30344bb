package com.cn.sl.lib_constant;

import cn.calrevan.artclient.UrlConstants;

/**
 * The server's addresses under the newer modules' name: those of UrlConstants, plus the picture
 * that shares carry.
 */
public class URLConstants extends UrlConstants {

    public static final String SHARE_PHOTO = BASE_URL + "/images/share_logo.png";
}
