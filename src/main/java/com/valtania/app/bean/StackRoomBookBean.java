/*
 * Models one channel page as a column list plus an other list of AnimeBean books. Each ColumnBean
 * carries its id, type, title, more, style and its own AnimeBean list.
 * Constants.preStackFirstPageData builds one with Gson from the JSON cached under "recommend".
 * ListBean, nested in ColumnBean, is a separate book record with id, title, author, coverpic,
 * allchapter and iswz.
 */
package com.valtania.app.bean;

import java.util.List;

/**
 * 书城频道数据 (bookstores/v2/channel_data_v2): columns and other books.
 */
public class StackRoomBookBean {
    /**
     * Both lists stay null until set, and the getters return the lists themselves, so callers
     * check for null and share any changes.
     */
    private List<ColumnBean> column;
    private List<AnimeBean> other;

    public List<ColumnBean> getColumn() { return column; }
    public void setColumn(List<ColumnBean> column) { this.column = column; }
    public List<AnimeBean> getOther() { return other; }
    public void setOther(List<AnimeBean> other) { this.other = other; }

    public static class ColumnBean {
        private int id;
        private int type;
        private String title;
        /**
         * more and style are ints, so a page without them reads 0 for each.
         */
        private int more;
        private int style;
        private List<AnimeBean> list;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public int getMore() { return more; }
        public void setMore(int more) { this.more = more; }
        public int getStyle() { return style; }
        public void setStyle(int style) { this.style = style; }
        public List<AnimeBean> getList() { return list; }
        public void setList(List<AnimeBean> list) { this.list = list; }

        /**
         * Static, so a ListBean can be created without any enclosing ColumnBean.
         */
        public static class ListBean {
            private int id;
            private String title;
            private String author;
            private String coverpic;
            private int allchapter;
            private int iswz;

            public int getId() { return id; }
            public void setId(int id) { this.id = id; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getAuthor() { return author; }
            public void setAuthor(String author) { this.author = author; }
            public String getCoverpic() { return coverpic; }
            public void setCoverpic(String coverpic) { this.coverpic = coverpic; }
            public int getAllchapter() { return allchapter; }
            public void setAllchapter(int allchapter) { this.allchapter = allchapter; }
            public int getIswz() { return iswz; }
            public void setIswz(int iswz) { this.iswz = iswz; }
        }
    }
}
