/*
 * Declares no fields of its own. PackageBean holds day, price and original_price as strings, sday
 * as an int and an isSelect flag, all read-only with no setters.
 */
package com.valtania.app.bean;

/**
 * 会员首页; PackageBean is one charge package.
 */
public class VipHomeBean {

    public static class PackageBean {
        private String day;
        private String price;
        private String original_price;
        private int sday;
        private boolean isSelect;

        public String getDay() { return day; }
        public String getPrice() { return price; }
        public String getOriginal_price() { return original_price; }
        public int getSday() { return sday; }
        public boolean isSelect() { return isSelect; }
    }
}
