// Stand-in for the Umeng sign-in/share module: the third-party platforms the app offers.
package com.jiusen.umeng;

public enum Platform {
    QQ, WECHAT
}
