/*
 * Holds one list row that can also carry child rows. addStackRoomItemBean appends to an internal
 * list in call order, and getList returns that list. The remaining fields are plain values set
 * through setters. leftMargin, rightMargin, index, more and isvip have setters but no getters
 * here. ad holds its own list of AdBean entries, each with just an id.
 */
package com.valtania.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城列表的一行 (title, book or ad row), built on the client from a channel's columns.
 */
public class StackRoomItemBean {
    private int id;
    private int viewType;
    private int leftMargin;
    private int rightMargin;
    private int index;
    private String title;
    private boolean more;
    private String coverpic;
    private String author;
    private String remark;
    private String desc;
    private String classify;
    private int allchapter;
    private int iswz;
    private int hots;
    private int btype;
    /**
     * average_score is a double while hots, btype, iswz and allchapter are ints, so unset numbers
     * read 0 or 0.0.
     */
    private double average_score;
    private boolean isvip;
    /**
     * Unlike list, ad starts null and is filled only by setAd, so callers check it before use.
     */
    private List<AdBean> ad;
    /**
     * Created with the bean, so appends never need a null check. There is no setter, and getList
     * hands out this same list, so appends made through it are seen here too.
     */
    private List<StackRoomItemBean> list = new ArrayList<>();

    public void addStackRoomItemBean(StackRoomItemBean bean) { list.add(bean); }

    public List<StackRoomItemBean> getList() { return list; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getViewType() { return viewType; }
    public void setViewType(int viewType) { this.viewType = viewType; }
    public void setLeftMargin(int leftMargin) { this.leftMargin = leftMargin; }
    public void setRightMargin(int rightMargin) { this.rightMargin = rightMargin; }
    public void setIndex(int index) { this.index = index; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setMore(boolean more) { this.more = more; }
    public String getCoverpic() { return coverpic; }
    public void setCoverpic(String coverpic) { this.coverpic = coverpic; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getClassify() { return classify; }
    public void setClassify(String classify) { this.classify = classify; }
    public int getAllchapter() { return allchapter; }
    public void setAllchapter(int allchapter) { this.allchapter = allchapter; }
    public int getIswz() { return iswz; }
    public void setIswz(int iswz) { this.iswz = iswz; }
    public int getHots() { return hots; }
    public void setHots(int hots) { this.hots = hots; }
    public int getBtype() { return btype; }
    public void setBtype(int btype) { this.btype = btype; }
    public double getAverage_score() { return average_score; }
    public void setAverage_score(double average_score) { this.average_score = average_score; }
    public void setIsvip(boolean isvip) { this.isvip = isvip; }
    public List<AdBean> getAd() { return ad; }
    public void setAd(List<AdBean> ad) { this.ad = ad; }

    public static class AdBean {
        private int id;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
    }
}
