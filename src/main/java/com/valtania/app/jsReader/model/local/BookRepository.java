/*
 * Gives process-wide access to the shared DAO session, and loads and saves each book's single
 * progress record keyed by book id.
 */
package com.valtania.app.jsReader.model.local;

import com.valtania.app.jsReader.model.bean.BookRecordBean;
import com.valtania.app.jsReader.model.gen.DaoSession;

/**
 * 本地书籍数据: the DAO session and the listen record of each book.
 */
public class BookRepository {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BookRepository sInstance;

    private final DaoSession mSession;

    private BookRepository() {
        mSession = DaoDbHelper.getInstance().getSession();
    }

    public static BookRepository getInstance() {
        if (sInstance == null) {
            synchronized (BookRepository.class) {
                if (sInstance == null) {
                    sInstance = new BookRepository();
                }
            }
        }
        return sInstance;
    }

    public DaoSession getSession() {
        return mSession;
    }

    /** The saved record of the book, or null. */
    public BookRecordBean getBookRecord(String bookId) {
        return mSession.getBookRecordBeanDao().load(bookId);
    }

    public void saveBookRecord(BookRecordBean bean) {
        // Inserts a new row or overwrites the one with the same bookId, so each book keeps only
        // its latest record.
        mSession.getBookRecordBeanDao().insertOrReplace(bean);
    }
}
