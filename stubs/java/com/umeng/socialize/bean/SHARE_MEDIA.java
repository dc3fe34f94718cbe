package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share SHARE_MEDIA (not served): the platforms the app offers.
 */
public enum SHARE_MEDIA {
    /**
     * Umeng's SHARE_MEDIA holds many more platforms than these five.
     */
    SINA, QQ, WEIXIN, QZONE, WEIXIN_CIRCLE
}
