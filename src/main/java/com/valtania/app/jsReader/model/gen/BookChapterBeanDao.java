/*
 * Maps chapter rows of the BOOK_CHAPTER_BEAN table to BookChapterBean objects and back for
 * greenDAO's AbstractDao, keyed by the text column ID. Four things must agree for each column: its
 * Properties ordinal, its position in createTable, its 1-based bind index in bindValues, and its
 * cursor offset in both readEntity methods. A new column therefore has to go in at the same
 * position in all four places. The chapters of one book are fetched through
 * _queryCollBookBean_BookChapterList, which filters on BOOK_ID with a query built once and then
 * shared by every caller.
 */
package com.valtania.app.jsReader.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtania.app.jsReader.model.bean.BookChapterBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "BOOK_CHAPTER_BEAN".
 */
public class BookChapterBeanDao extends AbstractDao<BookChapterBean, String> {

    /**
     * Must match the quoted name in createTable and dropTable, which spell the name out rather
     * than use this constant.
     */
    public static final String TABLENAME = "BOOK_CHAPTER_BEAN";

    /**
     * Properties of entity BookChapterBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key, and each ordinal equals the column's 0-based position,
         * so Id is read at cursor offset+0 and bound at index 1.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Link = new Property(1, String.class, "link", false, "LINK");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        /**
         * Booleans are stored as INTEGER 1 or 0 and are read back as true for any non-zero value.
         */
        public final static Property Unreadble = new Property(3, boolean.class, "unreadble", false, "UNREADBLE");
        public final static Property BookId = new Property(4, String.class, "bookId", false, "BOOK_ID");
        public final static Property Coin = new Property(5, int.class, "coin", false, "COIN");
        public final static Property Is_pay = new Property(6, boolean.class, "is_pay", false, "IS_PAY");
    }

    /**
     * Lazily built chapter-by-book query, guarded by this DAO's monitor in
     * _queryCollBookBean_BookChapterList.
     */
    private Query<BookChapterBean> collBookBean_BookChapterListQuery;

    public BookChapterBeanDao(DaoConfig config) {
        super(config);
    }

    public BookChapterBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating over an existing table does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_CHAPTER_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"LINK\" TEXT," + // 1: link
                "\"TITLE\" TEXT," + // 2: title
                "\"UNREADBLE\" INTEGER NOT NULL ," + // 3: unreadble
                "\"BOOK_ID\" TEXT," + // 4: bookId
                "\"COIN\" INTEGER NOT NULL ," + // 5: coin
                "\"IS_PAY\" INTEGER NOT NULL );"); // 6: is_pay
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_CHAPTER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookChapterBean entity) {
        // Clearing first matters because a reused statement keeps earlier values. A null string
        // below is then simply left unbound and is written as SQL NULL.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(2, link);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        // The primitive columns are always bound, matching their NOT NULL definitions; true
        // becomes 1L and false becomes 0L.
        stmt.bindLong(4, entity.getUnreadble() ? 1L : 0L);
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(5, bookId);
        }
        stmt.bindLong(6, entity.getCoin());
        stmt.bindLong(7, entity.getIs_pay() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookChapterBean entity) {
        // Wraps the Android statement so that both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Offset is the index of this entity's first column in the cursor, which lets the row be
        // read from a wider result. A NULL ID comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public BookChapterBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the cursor columns in ordinal order. The three nullable text
        // columns become null when they hold SQL NULL, while unreadble and is_pay become true for
        // any non-zero value; for example, a stored 1 reads as true and a stored 0 as false.
        return new BookChapterBean(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // link
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.getShort(offset + 3) != 0, // unreadble
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bookId
                cursor.getInt(offset + 5), // coin
                cursor.getShort(offset + 6) != 0 // is_pay
        );
    }

    @Override
    public void readEntity(Cursor cursor, BookChapterBean entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, with the same mapping as
        // the constructor path, so an instance already in hand can be refreshed in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLink(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUnreadble(cursor.getShort(offset + 3) != 0);
        entity.setBookId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCoin(cursor.getInt(offset + 5));
        entity.setIs_pay(cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(BookChapterBean entity, long rowId) {
        // The key is the caller-supplied text ID, so the SQLite rowId is not used and the entity's
        // own id is returned unchanged.
        return entity.getId();
    }

    @Override
    public String getKey(BookChapterBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookChapterBean entity) {
        // True only when an ID is set, since without one there is no row to address by key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "bookChapterList" to-many relationship of CollBookBean. */
    public List<BookChapterBean> _queryCollBookBean_BookChapterList(String bookId) {
        // Only the build is synchronized: the first caller builds the query and later callers
        // reuse it.
        synchronized (this) {
            if (collBookBean_BookChapterListQuery == null) {
                QueryBuilder<BookChapterBean> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, which is filled in on each call
                // below.
                queryBuilder.where(Properties.BookId.eq(null));
                collBookBean_BookChapterListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a per-thread copy, so setting the parameter here does not disturb
        // another thread running the same query. For example, a bookId of "b1" lists every chapter
        // whose BOOK_ID is "b1", and a bookId with no chapters yields an empty list.
        Query<BookChapterBean> query = collBookBean_BookChapterListQuery.forCurrentThread();
        query.setParameter(0, bookId);
        return query.list();
    }

}
