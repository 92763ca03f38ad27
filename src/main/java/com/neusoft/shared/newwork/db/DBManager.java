package com.neusoft.shared.newwork.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the app's database once and holds the greenDAO session built on it.
 */
public class DBManager {

    private static final String DB_NAME = "newwork.db";
    private static DBManager manager;
    private DaoSession daoSession;

    public static synchronized DBManager getInstance() {
        if (manager == null) {
            manager = new DBManager();
        }
        return manager;
    }

    /** Opens the database, creates the missing tables and builds the session, unless it is open already. */
    public synchronized void init(Context context) {
        if (daoSession != null && daoSession.getDatabase().isOpen()) {
            return;
        }
        SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        SearchBeanDao.createTable(db);
        HistroyBeanDao.createTable(db);
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs = new HashMap<>();
        configs.put(SearchBeanDao.class, new DaoConfig(db, SearchBeanDao.class));
        configs.put(HistroyBeanDao.class, new DaoConfig(db, HistroyBeanDao.class));
        daoSession = new DaoSession(db, IdentityScopeType.Session, configs);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Drops the entities the session keeps in memory. The database stays open, because DBhelper
     * keeps using the DAOs it took from this session.
     */
    public void closeAll() {
        if (daoSession != null) {
            daoSession.clear();
        }
    }
}
