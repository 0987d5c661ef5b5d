/*
 * Holds one book's detail as private fields, each with a plain getter and setter that neither
 * check nor convert values. Scores come as a double average_score and a string average_star. The
 * comments list holds CommentsBean entries. The three nested classes declare no fields, so their
 * instances carry no data.
 */
package com.valtania.app.bean;

import java.util.List;

/**
 * 书籍详情 (bookstores/anime_info).
 */
public class BookDetailBean {
    /**
     * Unset fields keep Java defaults: id, the chapter counts, iswz and isbg read 0, average_score
     * reads 0.0, and every String or List reads null.
     */
    private int id;
    private String title;
    private String author;
    private String coverpic;
    private String desc;
    private String sharetitle;
    private String sharedesc;
    private int allchapter;
    private int paychapter;
    private int iswz;
    private int isbg;
    private double average_score;
    private String average_star;
    private String classify;
    /**
     * is_shelve and is_admire are Strings, not booleans, so a check on them compares text and a
     * missing value is null rather than false.
     */
    private String is_shelve;
    private String is_admire;
    /**
     * Null until set. getComments returns this same list rather than a copy, so changes made
     * through it alter this bean.
     */
    private List<CommentsBean> comments;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getCoverpic() { return coverpic; }
    public void setCoverpic(String coverpic) { this.coverpic = coverpic; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getSharetitle() { return sharetitle; }
    public void setSharetitle(String sharetitle) { this.sharetitle = sharetitle; }
    public String getSharedesc() { return sharedesc; }
    public void setSharedesc(String sharedesc) { this.sharedesc = sharedesc; }
    public int getAllchapter() { return allchapter; }
    public void setAllchapter(int allchapter) { this.allchapter = allchapter; }
    public int getPaychapter() { return paychapter; }
    public void setPaychapter(int paychapter) { this.paychapter = paychapter; }
    public int getIswz() { return iswz; }
    public void setIswz(int iswz) { this.iswz = iswz; }
    public int getIsbg() { return isbg; }
    public void setIsbg(int isbg) { this.isbg = isbg; }
    public double getAverage_score() { return average_score; }
    public void setAverage_score(double average_score) { this.average_score = average_score; }
    public String getAverage_star() { return average_star; }
    public void setAverage_star(String average_star) { this.average_star = average_star; }
    public String getClassify() { return classify; }
    public void setClassify(String classify) { this.classify = classify; }
    public String getIs_shelve() { return is_shelve; }
    public void setIs_shelve(String is_shelve) { this.is_shelve = is_shelve; }
    public String getIs_admire() { return is_admire; }
    public void setIs_admire(String is_admire) { this.is_admire = is_admire; }
    public List<CommentsBean> getComments() { return comments; }
    public void setComments(List<CommentsBean> comments) { this.comments = comments; }

    /**
     * Declares no fields, so any entry in comments carries no data of its own.
     */
    public static class CommentsBean {
    }

    public static class GuessBean {
    }

    public static class Reward {
    }
}
