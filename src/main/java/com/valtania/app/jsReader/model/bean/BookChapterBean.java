/*
 * Plain data holder for one chapter: seven private fields, each with a getter and a setter, and no
 * checks or behaviour of its own. ListenBookActivity shows getTitle() of the chapter at its
 * current index.
 */
package com.valtania.app.jsReader.model.bean;

/**
 * 章节 (greenDAO entity, table BOOK_CHAPTER_BEAN); id is the md5 of chapter id and title, link the
 * server's chapter key, bookId the book it belongs to.
 */
public class BookChapterBean {
    private String id;
    private String link;
    private String title;
    private boolean unreadble;
    private String bookId;
    private int coin;
    private boolean is_pay;

    public BookChapterBean() {
    }

    /**
     * Takes the values in field order and validates nothing, so null strings are stored as given.
     * The no-argument constructor leaves strings null, numbers 0 and flags false.
     */
    public BookChapterBean(String id, String link, String title, boolean unreadble, String bookId,
            int coin, boolean is_pay) {
        this.id = id;
        this.link = link;
        this.title = title;
        this.unreadble = unreadble;
        this.bookId = bookId;
        this.coin = coin;
        this.is_pay = is_pay;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean getUnreadble() { return unreadble; }
    public void setUnreadble(boolean unreadble) { this.unreadble = unreadble; }
    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public int getCoin() { return coin; }
    public void setCoin(int coin) { this.coin = coin; }
    /**
     * The boolean getters keep the get prefix and the field names exactly as written.
     */
    public boolean getIs_pay() { return is_pay; }
    public void setIs_pay(boolean is_pay) { this.is_pay = is_pay; }
}
