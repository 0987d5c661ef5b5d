/*
 * Wraps a list of ChaptersBean, each holding one chapter's id, title, chaps, coin and is_pay
 * through plain getters and setters.
 */
package com.valtania.app.bean;

import java.util.List;

/**
 * 章节列表 (bookstores/chapter).
 */
public class ChapterBean {
    /**
     * Null until set. getChapters hands out this same list, so callers must check for null before
     * iterating.
     */
    private List<ChaptersBean> chapters;

    public List<ChaptersBean> getChapters() { return chapters; }
    public void setChapters(List<ChaptersBean> chapters) { this.chapters = chapters; }

    public static class ChaptersBean {
        private int id;
        private String title;
        private String chaps;
        /**
         * coin is an int and is_pay a String: an unset coin reads 0 and an unset is_pay reads
         * null.
         */
        private int coin;
        private String is_pay;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getChaps() { return chaps; }
        public void setChaps(String chaps) { this.chaps = chaps; }
        public int getCoin() { return coin; }
        public void setCoin(int coin) { this.coin = coin; }
        public String getIs_pay() { return is_pay; }
        public void setIs_pay(String is_pay) { this.is_pay = is_pay; }
    }
}
