/*
 * Maps the COLL_BOOK_BEAN table of books to CollBookBean objects and back, keyed by the text
 * column _ID, for greenDAO's AbstractDao. With eighteen columns, four sets of positions must line
 * up exactly: the Properties ordinals 0..17, the column order in createTable, the bind indexes
 * 1..18 in bindValues, and the cursor offsets 0..17 in both readEntity methods. A shift by one in
 * any of them stores or reads a value in the wrong field. Text fields may be null, while numeric
 * and boolean fields are NOT NULL and always written. The table holds no chapter data;
 * BookChapterBeanDao lists a book's chapters by their BOOK_ID.
 */
package com.valtania.app.jsReader.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valtania.app.jsReader.model.bean.CollBookBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COLL_BOOK_BEAN".
 */
public class CollBookBeanDao extends AbstractDao<CollBookBean, String> {

    public static final String TABLENAME = "COLL_BOOK_BEAN";

    /**
     * Properties of entity CollBookBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property is named _id and maps to column _ID, and the entity's get_id and set_id
         * accessors follow that spelling.
         */
        public final static Property _id = new Property(0, String.class, "_id", true, "_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Author = new Property(2, String.class, "author", false, "AUTHOR");
        public final static Property ShortIntro = new Property(3, String.class, "shortIntro", false, "SHORT_INTRO");
        public final static Property CoverPic = new Property(4, String.class, "coverPic", false, "COVER_PIC");
        public final static Property ShareTitle = new Property(5, String.class, "shareTitle", false, "SHARE_TITLE");
        /**
         * The boolean properties hasCp, isUpdate, isLocal and isShelve are stored as INTEGER 1 or
         * 0 and read back as true for any non-zero value.
         */
        public final static Property HasCp = new Property(6, boolean.class, "hasCp", false, "HAS_CP");
        public final static Property LatelyFollower = new Property(7, int.class, "latelyFollower", false, "LATELY_FOLLOWER");
        /**
         * The only floating-point column: it is bound with bindDouble, stored as REAL and read
         * with getDouble.
         */
        public final static Property RetentionRatio = new Property(8, double.class, "retentionRatio", false, "RETENTION_RATIO");
        public final static Property LastRead = new Property(9, String.class, "lastRead", false, "LAST_READ");
        public final static Property ChaptersCount = new Property(10, int.class, "chaptersCount", false, "CHAPTERS_COUNT");
        public final static Property Paychapter = new Property(11, int.class, "paychapter", false, "PAYCHAPTER");
        public final static Property IsUpdate = new Property(12, boolean.class, "isUpdate", false, "IS_UPDATE");
        public final static Property IsLocal = new Property(13, boolean.class, "isLocal", false, "IS_LOCAL");
        public final static Property Iswz = new Property(14, int.class, "iswz", false, "ISWZ");
        public final static Property Allchapter = new Property(15, int.class, "allchapter", false, "ALLCHAPTER");
        public final static Property IsShelve = new Property(16, boolean.class, "isShelve", false, "IS_SHELVE");
        /**
         * The last column, at ordinal 17 and bind index 18, and a nullable text field.
         */
        public final static Property Classify = new Property(17, String.class, "classify", false, "CLASSIFY");
    }

    public CollBookBeanDao(DaoConfig config) {
        super(config);
    }

    public CollBookBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, as OpenHelper.onCreate passes it, an existing table makes the
        // statement fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COLL_BOOK_BEAN\" (" +
                "\"_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: _id
                "\"TITLE\" TEXT," + // 1: title
                "\"AUTHOR\" TEXT," + // 2: author
                "\"SHORT_INTRO\" TEXT," + // 3: shortIntro
                "\"COVER_PIC\" TEXT," + // 4: coverPic
                "\"SHARE_TITLE\" TEXT," + // 5: shareTitle
                "\"HAS_CP\" INTEGER NOT NULL ," + // 6: hasCp
                "\"LATELY_FOLLOWER\" INTEGER NOT NULL ," + // 7: latelyFollower
                "\"RETENTION_RATIO\" REAL NOT NULL ," + // 8: retentionRatio
                "\"LAST_READ\" TEXT," + // 9: lastRead
                "\"CHAPTERS_COUNT\" INTEGER NOT NULL ," + // 10: chaptersCount
                "\"PAYCHAPTER\" INTEGER NOT NULL ," + // 11: paychapter
                "\"IS_UPDATE\" INTEGER NOT NULL ," + // 12: isUpdate
                "\"IS_LOCAL\" INTEGER NOT NULL ," + // 13: isLocal
                "\"ISWZ\" INTEGER NOT NULL ," + // 14: iswz
                "\"ALLCHAPTER\" INTEGER NOT NULL ," + // 15: allchapter
                "\"IS_SHELVE\" INTEGER NOT NULL ," + // 16: isShelve
                "\"CLASSIFY\" TEXT);"); // 17: classify
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLL_BOOK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollBookBean entity) {
        // Clears earlier bindings so that each skipped null text field becomes SQL NULL instead of
        // a leftover value.
        stmt.clearBindings();
        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }
        String shortIntro = entity.getShortIntro();
        if (shortIntro != null) {
            stmt.bindString(4, shortIntro);
        }
        String coverPic = entity.getCoverPic();
        if (coverPic != null) {
            stmt.bindString(5, coverPic);
        }
        String shareTitle = entity.getShareTitle();
        if (shareTitle != null) {
            stmt.bindString(6, shareTitle);
        }
        // From here on, the numeric and boolean fields are bound unconditionally because their
        // columns are NOT NULL; booleans map true to 1L and false to 0L.
        stmt.bindLong(7, entity.getHasCp() ? 1L : 0L);
        stmt.bindLong(8, entity.getLatelyFollower());
        // retentionRatio goes through bindDouble so that fractional values are kept.
        stmt.bindDouble(9, entity.getRetentionRatio());
        // lastRead is the one nullable text field among the numeric ones; when it is null, index
        // 10 is left unbound.
        String lastRead = entity.getLastRead();
        if (lastRead != null) {
            stmt.bindString(10, lastRead);
        }
        stmt.bindLong(11, entity.getChaptersCount());
        stmt.bindLong(12, entity.getPaychapter());
        stmt.bindLong(13, entity.getIsUpdate() ? 1L : 0L);
        stmt.bindLong(14, entity.getIsLocal() ? 1L : 0L);
        // iswz and allchapter are ints widened to long for binding.
        stmt.bindLong(15, entity.getIswz());
        stmt.bindLong(16, entity.getAllchapter());
        stmt.bindLong(17, entity.getIsShelve() ? 1L : 0L);
        String classify = entity.getClassify();
        if (classify != null) {
            // Index 18 is the last of the eighteen columns, matching ordinal 17.
            stmt.bindString(18, classify);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollBookBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from the first column of this entity's slice of a wider
        // cursor, and SQL NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CollBookBean readEntity(Cursor cursor, int offset) {
        // Builds a new book from columns offset through offset+17, passed positionally in the
        // order of CollBookBean's eighteen-argument constructor. A stored HAS_CP of 1 gives hasCp
        // true and 0 gives false, and NULL text columns give null fields.
        return new CollBookBean(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // author
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // shortIntro
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // coverPic
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // shareTitle
                cursor.getShort(offset + 6) != 0, // hasCp
                cursor.getInt(offset + 7), // latelyFollower
                cursor.getDouble(offset + 8), // retentionRatio
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lastRead
                cursor.getInt(offset + 10), // chaptersCount
                cursor.getInt(offset + 11), // paychapter
                cursor.getShort(offset + 12) != 0, // isUpdate
                cursor.getShort(offset + 13) != 0, // isLocal
                cursor.getInt(offset + 14), // iswz
                cursor.getInt(offset + 15), // allchapter
                cursor.getShort(offset + 16) != 0, // isShelve
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // classify
        );
    }

    @Override
    public void readEntity(Cursor cursor, CollBookBean entity, int offset) {
        // Overwrites all eighteen fields of an existing book in place, using the same offsets and
        // conversions as the constructor path.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShortIntro(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCoverPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShareTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHasCp(cursor.getShort(offset + 6) != 0);
        entity.setLatelyFollower(cursor.getInt(offset + 7));
        entity.setRetentionRatio(cursor.getDouble(offset + 8));
        entity.setLastRead(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setChaptersCount(cursor.getInt(offset + 10));
        entity.setPaychapter(cursor.getInt(offset + 11));
        entity.setIsUpdate(cursor.getShort(offset + 12) != 0);
        entity.setIsLocal(cursor.getShort(offset + 13) != 0);
        entity.setIswz(cursor.getInt(offset + 14));
        entity.setAllchapter(cursor.getInt(offset + 15));
        entity.setIsShelve(cursor.getShort(offset + 16) != 0);
        entity.setClassify(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    @Override
    protected final String updateKeyAfterInsert(CollBookBean entity, long rowId) {
        // _id is supplied by the caller, so the SQLite rowId is not used as the key.
        return entity.get_id();
    }

    @Override
    public String getKey(CollBookBean entity) {
        if (entity != null) {
            // A null entity yields a null key instead of an exception.
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollBookBean entity) {
        // True only when _id is set.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows stored books to be updated and existing instances to be refreshed
        // through the in-place readEntity.
        return true;
    }

}
