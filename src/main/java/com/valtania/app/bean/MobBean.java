/*
 * Holds one login option as an int icon1, a name and a type, each with an unchecked getter and
 * setter.
 */
package com.valtania.app.bean;

/**
 * 第三方登录方式: icon, name, type ("qq" / "wx").
 */
public class MobBean {
    private int icon1;
    private String name;
    private String type;

    public int getIcon1() { return icon1; }
    public void setIcon1(int icon1) { this.icon1 = icon1; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
