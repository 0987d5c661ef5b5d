/*
 * Plain data holder for one book: eighteen column fields, set by the full constructor or by
 * setters, plus an in-memory chapter list with its own getter and setter. There is no logic, no
 * validation and no link kept between the count fields and that list. ListenBookActivity.start
 * reads get_id, getCoverPic, getAuthor and getTitle to fill its intent extras.
 */
package com.valtania.app.jsReader.model.bean;

import java.util.List;

/**
 * 书籍 (greenDAO entity, table COLL_BOOK_BEAN), keyed by the book id _id. Its chapters are the
 * to-many BOOK_CHAPTER_BEAN rows with the same bookId; they are not a column here.
 */
public class CollBookBean {
    /**
     * _id is the key; ListenBookActivity.start passes it on as the bookId extra.
     */
    private String _id;
    private String title;
    private String author;
    private String shortIntro;
    private String coverPic;
    private String shareTitle;
    private boolean hasCp;
    private int latelyFollower;
    /**
     * retentionRatio is the only floating-point field, and latelyFollower is an int.
     */
    private double retentionRatio;
    private String lastRead;
    /**
     * chaptersCount, paychapter and allchapter are independent ints. Nothing here keeps them
     * consistent with each other or with the size of bookChapterList.
     */
    private int chaptersCount;
    private int paychapter;
    private boolean isUpdate;
    private boolean isLocal;
    private int iswz;
    private int allchapter;
    /**
     * With the empty constructor, booleans such as isShelve default to false. Their getters keep
     * the get prefix, e.g. getIsShelve.
     */
    private boolean isShelve;
    private String classify;

    /**
     * Not part of the full constructor, so it stays null until setBookChapters is called, and
     * getBookChapters returns null until then.
     */
    private List<BookChapterBean> bookChapterList;

    public CollBookBean() {
    }

    /**
     * Takes eighteen parameters in field order. Swapping two of the same type, such as the int
     * counts or the String texts, still compiles but stores the wrong values.
     */
    public CollBookBean(String _id, String title, String author, String shortIntro, String coverPic,
            String shareTitle, boolean hasCp, int latelyFollower, double retentionRatio,
            String lastRead, int chaptersCount, int paychapter, boolean isUpdate, boolean isLocal,
            int iswz, int allchapter, boolean isShelve, String classify) {
        this._id = _id;
        this.title = title;
        this.author = author;
        this.shortIntro = shortIntro;
        this.coverPic = coverPic;
        this.shareTitle = shareTitle;
        this.hasCp = hasCp;
        this.latelyFollower = latelyFollower;
        this.retentionRatio = retentionRatio;
        this.lastRead = lastRead;
        this.chaptersCount = chaptersCount;
        this.paychapter = paychapter;
        this.isUpdate = isUpdate;
        this.isLocal = isLocal;
        this.iswz = iswz;
        this.allchapter = allchapter;
        this.isShelve = isShelve;
        this.classify = classify;
    }

    public String get_id() { return _id; }
    public void set_id(String _id) { this._id = _id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getShortIntro() { return shortIntro; }
    public void setShortIntro(String shortIntro) { this.shortIntro = shortIntro; }
    public String getCoverPic() { return coverPic; }
    public void setCoverPic(String coverPic) { this.coverPic = coverPic; }
    public String getShareTitle() { return shareTitle; }
    public void setShareTitle(String shareTitle) { this.shareTitle = shareTitle; }
    public boolean getHasCp() { return hasCp; }
    public void setHasCp(boolean hasCp) { this.hasCp = hasCp; }
    public int getLatelyFollower() { return latelyFollower; }
    public void setLatelyFollower(int latelyFollower) { this.latelyFollower = latelyFollower; }
    public double getRetentionRatio() { return retentionRatio; }
    public void setRetentionRatio(double retentionRatio) { this.retentionRatio = retentionRatio; }
    public String getLastRead() { return lastRead; }
    public void setLastRead(String lastRead) { this.lastRead = lastRead; }
    public int getChaptersCount() { return chaptersCount; }
    public void setChaptersCount(int chaptersCount) { this.chaptersCount = chaptersCount; }
    public int getPaychapter() { return paychapter; }
    public void setPaychapter(int paychapter) { this.paychapter = paychapter; }
    public boolean getIsUpdate() { return isUpdate; }
    public void setIsUpdate(boolean isUpdate) { this.isUpdate = isUpdate; }
    public boolean getIsLocal() { return isLocal; }
    public void setIsLocal(boolean isLocal) { this.isLocal = isLocal; }
    public int getIswz() { return iswz; }
    public void setIswz(int iswz) { this.iswz = iswz; }
    public int getAllchapter() { return allchapter; }
    public void setAllchapter(int allchapter) { this.allchapter = allchapter; }
    public boolean getIsShelve() { return isShelve; }
    public void setIsShelve(boolean isShelve) { this.isShelve = isShelve; }
    public String getClassify() { return classify; }
    public void setClassify(String classify) { this.classify = classify; }

    /**
     * Both methods return and store the list reference itself, so a change made through one holder
     * of the list is seen by the other.
     */
    public List<BookChapterBean> getBookChapters() { return bookChapterList; }
    public void setBookChapters(List<BookChapterBean> bookChapters) { this.bookChapterList = bookChapters; }
}
