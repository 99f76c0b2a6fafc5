/*
 * A stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean), in stubs/: the share
 * service is not available here, so only the platforms the app offers are listed.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
