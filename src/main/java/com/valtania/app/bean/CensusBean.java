/*
 * Keeps three string values, slot_id, type and times, set once by the constructor. Getters are the
 * only access, with no setters, so a bean does not change after it is built.
 */
package com.valtania.app.bean;

/**
 * 广告统计 (ad/census): slot, click/show, times.
 */
public class CensusBean {
    private String slot_id;
    private String type;
    private String times;

    public CensusBean(String slot_id, String type, String times) {
        this.slot_id = slot_id;
        this.type = type;
        this.times = times;
    }

    public String getSlot_id() { return slot_id; }
    public String getType() { return type; }
    public String getTimes() { return times; }
}
