package com.valtania.app.bean;

/**
 * 看视频领金币结果 (ad/receive_coin): remaining times today.
 */
public class WealAdBean {
    private int times;

    public int getTimes() { return times; }
}
