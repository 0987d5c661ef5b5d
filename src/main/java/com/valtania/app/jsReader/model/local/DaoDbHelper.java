/*
 * Opens the database once per process on first use and keeps the single session built on it.
 */
package com.valtania.app.jsReader.model.local;

import com.valtania.app.jsReader.model.gen.DaoMaster;
import com.valtania.app.jsReader.model.gen.DaoSession;
import com.valtania.app.treader.AppContext;

/**
 * 数据库: one SQLite database for the books, chapters and listen records, with one DAO session.
 */
public class DaoDbHelper {
    private static final String DB_NAME = "valtania_book.db";
    private static volatile DaoDbHelper sInstance;

    private final DaoSession mSession;

    private DaoDbHelper() {
        // AppContext.sInstance must already be set when getInstance is first called. This helper's
        // onUpgrade clears all tables whenever SCHEMA_VERSION changes.
        DaoMaster.DevOpenHelper openHelper = new DaoMaster.DevOpenHelper(AppContext.sInstance, DB_NAME);
        // getWritableDb opens or creates the file, running onCreate to build the tables when the
        // file is first created.
        mSession = new DaoMaster(openHelper.getWritableDb()).newSession();
    }

    public static DaoDbHelper getInstance() {
        if (sInstance == null) {
            synchronized (DaoDbHelper.class) {
                if (sInstance == null) {
                    sInstance = new DaoDbHelper();
                }
            }
        }
        return sInstance;
    }

    public DaoSession getSession() {
        return mSession;
    }
}
