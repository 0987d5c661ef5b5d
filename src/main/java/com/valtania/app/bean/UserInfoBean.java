/*
 * Holds id, token_type and access_token with getters only. Unlike UserBean it is not Parcelable.
 */
package com.valtania.app.bean;

/**
 * 登录结果 (pwd_login, quick_login).
 */
public class UserInfoBean {
    private int id;
    private String token_type;
    private String access_token;

    public int getId() { return id; }
    public String getToken_type() { return token_type; }
    public String getAccess_token() { return access_token; }
}
