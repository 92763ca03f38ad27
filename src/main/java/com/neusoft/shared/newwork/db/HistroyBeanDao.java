/*
 * Maps HistroyBean to the nine columns of HISTROY_BEAN. Four places must list those columns in the
 * same order: the Properties ordinals, the CREATE TABLE statement, the 1-based bind positions in
 * bindValues, and the 0-based cursor offsets in readEntity. The static bind and read helpers at
 * the end treat null as SQL NULL, and SearchBeanDao calls them too.
 */
package com.neusoft.shared.newwork.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import greendao.HistroyBean;

/**
 * greenDAO 2 DAO of table HISTROY_BEAN (entity greendao.HistroyBean).
 */
public class HistroyBeanDao extends AbstractDao<HistroyBean, Long> {

    public static final String TABLENAME = "HISTROY_BEAN";

    /** Columns, in table order; DaoConfig reads them by reflection. */
    public static class Properties {
        /**
         * Ordinal 0 is the "_id" primary key. Each ordinal equals that column's offset from the
         * start of a row.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property From = new Property(2, String.class, "from", false, "FROM");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Image = new Property(4, String.class, "image", false, "IMAGE");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        /**
         * The only primitive column. It is declared NOT NULL, bound without a null check, and read
         * with getInt.
         */
        public final static Property Time = new Property(6, int.class, "time", false, "TIME");
        public final static Property Share_video_url = new Property(7, String.class, "share_video_url", false, "SHARE_VIDEO_URL");
        public final static Property Cdio = new Property(8, String.class, "cdio", false, "CDIO");
    }

    public HistroyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table unless it exists. */
    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets DBManager.init run on every start. An existing table is never
        // altered, so a new column would not reach it through this statement. Every name is
        // quoted, which keeps the keyword FROM usable as a column.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"HISTROY_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"TITLE\" TEXT,\"FROM\" TEXT,\"URL\" TEXT,\"IMAGE\" TEXT,\"TYPE\" TEXT,"
                + "\"TIME\" INTEGER NOT NULL,\"SHARE_VIDEO_URL\" TEXT,\"CDIO\" TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HistroyBean entity) {
        // The statement is reused between rows and the helpers skip null values. Without this
        // clear, a null field would insert the previous row's value.
        stmt.clearBindings();
        // A null id leaves position 1 NULL, and AUTOINCREMENT then assigns the key.
        bindLong(stmt, 1, entity.getId());
        bindString(stmt, 2, entity.getTitle());
        bindString(stmt, 3, entity.getFrom());
        bindString(stmt, 4, entity.getUrl());
        bindString(stmt, 5, entity.getImage());
        bindString(stmt, 6, entity.getType());
        // The int is widened to long for binding.
        stmt.bindLong(7, entity.getTime());
        bindString(stmt, 8, entity.getShare_video_url());
        bindString(stmt, 9, entity.getCdio());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives a null id, not 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected HistroyBean readEntity(Cursor cursor, int offset) {
        HistroyBean entity = new HistroyBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, HistroyBean entity, int offset) {
        // Offsets are relative to where this entity's columns start. With offset 0, title is read
        // at 1 and cdio at 8.
        entity.setId(readKey(cursor, offset));
        entity.setTitle(readString(cursor, offset + 1));
        entity.setFrom(readString(cursor, offset + 2));
        entity.setUrl(readString(cursor, offset + 3));
        entity.setImage(readString(cursor, offset + 4));
        entity.setType(readString(cursor, offset + 5));
        entity.setTime(cursor.getInt(offset + 6));
        entity.setShare_video_url(readString(cursor, offset + 7));
        entity.setCdio(readString(cursor, offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(HistroyBean entity, long rowId) {
        // The new row id is written back, so later updates and deletes of this same object can
        // find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(HistroyBean entity) {
        // Returns null for a null entity and for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO write the generated key back into the entity after an
        // insert.
        return true;
    }

    /** Binds a value, leaving the column NULL when it is null; shared with SearchBeanDao. */
    static void bindString(SQLiteStatement stmt, int index, String value) {
        // A skipped bind means NULL only because bindValues cleared earlier bindings first.
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    static void bindLong(SQLiteStatement stmt, int index, Long value) {
        if (value != null) {
            stmt.bindLong(index, value);
        }
    }

    /**
     * Turns SQL NULL into a Java null, never an empty string.
     */
    static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
