package com.valtania.app.utils;

import com.valtania.app.bean.UserBean;

public class StringUtil {

    public static boolean isVip(UserBean user) {
        return "1".equals(user.getIs_vip());
    }

    /** The number in the text, or 0 when it holds none. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
