// Stand-in for Umeng social sign-in (not served on Maven Central): only the members this app calls; no real login behind it.
package com.umeng.socialize.bean;

/**
 * Only three of Umeng's platforms exist here.
 */
public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA
}
