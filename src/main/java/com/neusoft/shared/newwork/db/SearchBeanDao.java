/*
 * Maps SearchBean to the three columns of SEARCH_BEAN: the generated id, KEY and ADDRESS. It
 * borrows the null-aware helpers from HistroyBeanDao. Bind positions count from 1 and cursor
 * offsets from 0, both in the same order as the Properties ordinals and the CREATE TABLE
 * statement.
 */
package com.neusoft.shared.newwork.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import greendao.SearchBean;

/**
 * greenDAO 2 DAO of table SEARCH_BEAN (entity greendao.SearchBean).
 */
public class SearchBeanDao extends AbstractDao<SearchBean, Long> {

    public static final String TABLENAME = "SEARCH_BEAN";

    /** Columns, in table order; DaoConfig reads them by reflection. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * KEY is quoted in the table statement, so the name works as a column.
         */
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Address = new Property(2, String.class, "address", false, "ADDRESS");
    }

    public SearchBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table unless it exists. */
    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets DBManager.init call this on every start without failing on an
        // existing table.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"SEARCH_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"KEY\" TEXT,\"ADDRESS\" TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SearchBean entity) {
        // Needed because the helpers skip nulls. A null key or address would otherwise reuse the
        // previous row's binding.
        stmt.clearBindings();
        // A null id leaves the key NULL, so SQLite generates it on insert.
        HistroyBeanDao.bindLong(stmt, 1, entity.getId());
        HistroyBeanDao.bindString(stmt, 2, entity.getKey());
        HistroyBeanDao.bindString(stmt, 3, entity.getAddress());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected SearchBean readEntity(Cursor cursor, int offset) {
        SearchBean entity = new SearchBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, SearchBean entity, int offset) {
        // With offset 0, key is read at 1 and address at 2.
        entity.setId(readKey(cursor, offset));
        entity.setKey(HistroyBeanDao.readString(cursor, offset + 1));
        entity.setAddress(HistroyBeanDao.readString(cursor, offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(SearchBean entity, long rowId) {
        // The generated id is stored on the entity, so the same object can later be updated or
        // deleted.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(SearchBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
