/*
 * Plain data holder for one book's listening record: four private fields, each with a getter and a
 * setter, and no logic.
 */
package com.valtania.app.jsReader.model.bean;

/**
 * 听书记录 (greenDAO entity, table BOOK_RECORD_BEAN), one per book: chapter index, page position
 * and seconds played in that chapter.
 */
public class BookRecordBean {
    /**
     * bookId is the only text field, and the record is tied to a book through it alone.
     */
    private String bookId;
    private int chapter;
    private int pagePos;
    private long playTime;

    public BookRecordBean() {
    }

    /**
     * Arguments follow field order. The empty constructor leaves bookId null and the numbers at 0.
     */
    public BookRecordBean(String bookId, int chapter, int pagePos, long playTime) {
        this.bookId = bookId;
        this.chapter = chapter;
        this.pagePos = pagePos;
        this.playTime = playTime;
    }

    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public int getChapter() { return chapter; }
    public void setChapter(int chapter) { this.chapter = chapter; }
    public int getPagePos() { return pagePos; }
    public void setPagePos(int pagePos) { this.pagePos = pagePos; }
    public long getPlayTime() { return playTime; }
    public void setPlayTime(long playTime) { this.playTime = playTime; }
}
