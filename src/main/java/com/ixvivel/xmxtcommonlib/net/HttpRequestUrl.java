/*
 * Fixed link strings for the apps: one base host, a service-statement link that ends in an open
 * "partype=" query so a value can be appended, one share link per product, and one icon link per
 * product built by appending an image path to the base host. All are compile-time constants, so
 * nothing here makes a request.
 */
package com.ixvivel.xmxtcommonlib.net;

public class HttpRequestUrl {

    public static final String URL="http://app.portal.example:11082";

    //服务声明链接
    public static final String SERVICEURL = "http://203.0.113.10:8084/appview/fwxyshow.aspx?partype=";

    //分享产品链接
    public static final String APP_SHARE_URL_ZLYS = URL + "/appview/share.html";
    /**
     * Unlike the first share link, which is built on the base host, these four are full external
     * app-store detail pages keyed by each app's package name.
     */
    public static final String APP_SHARE_URL_ZLJC = "http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.mobilecloudzljc";
    public static final String APP_SHARE_URL_AQYS = "http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.mobileaqys";
    public static final String APP_SHARE_URL_AQJC = "http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.cloudaqjc";
    public static final String APP_SHARE_URL_TZGL = "http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.mobiletzgl";
    public static final String APP_SHARE_URL_XMXT = "http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.mobile_xmxt";

    //各产品icon链接
    public static final String APP_ICON_URL_ZLYS = URL+"/Images/logo/zlys.png";
    public static final String APP_ICON_URL_ZLJC = URL+"/Images/logo/zljc.png";
    public static final String APP_ICON_URL_AQYS = URL+"/Images/logo/aqys.png";
    public static final String APP_ICON_URL_AQJC = URL+"/Images/logo/aqjc.png";
    public static final String APP_ICON_URL_TZGL = URL+"/Images/logo/tzgl.png";
    /**
     * The XMXT icon points at the file zhjz.png, not a name matching its own suffix.
     */
    public static final String APP_ICON_URL_XMXT = URL+"/Images/logo/zhjz.png";
}
