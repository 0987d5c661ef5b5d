/*
 * Models the shelf as a list of ListBean entries, each holding one book's anid, title, author,
 * coverpic, desc and allchapter through plain getters and setters.
 */
package com.valtania.app.bean;

import java.util.List;

/**
 * 书架列表; the book id is anid.
 */
public class ShelveBookBean {
    /**
     * Null until set. getList returns this same list, so callers must check for null before
     * iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() { return list; }
    public void setList(List<ListBean> list) { this.list = list; }

    public static class ListBean {
        /**
         * The book is identified by anid here, while the other book beans in this package use a
         * field named id.
         */
        private int anid;
        private String title;
        private String author;
        private String coverpic;
        private String desc;
        private int allchapter;

        public int getAnid() { return anid; }
        public void setAnid(int anid) { this.anid = anid; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getAuthor() { return author; }
        public void setAuthor(String author) { this.author = author; }
        public String getCoverpic() { return coverpic; }
        public void setCoverpic(String coverpic) { this.coverpic = coverpic; }
        public String getDesc() { return desc; }
        public void setDesc(String desc) { this.desc = desc; }
        public int getAllchapter() { return allchapter; }
        public void setAllchapter(int allchapter) { this.allchapter = allchapter; }
    }
}
