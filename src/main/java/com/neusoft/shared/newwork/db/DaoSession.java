/*
 * Holds the greenDAO session for the search and history entities. The constructor copies each
 * DAO's config from the shared map, gives the copy an identity scope of the requested type, builds
 * the two DAOs and registers them by entity class. Session-level calls such as load, delete or
 * queryBuilder with an entity class are then routed to the matching DAO.
 */
package com.neusoft.shared.newwork.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import greendao.HistroyBean;
import greendao.SearchBean;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig searchBeanDaoConfig;
    private final DaoConfig histroyBeanDaoConfig;

    private final SearchBeanDao searchBeanDao;
    private final HistroyBeanDao histroyBeanDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that the identity scope set up here belongs to this session alone and is not
        // shared through the map.
        searchBeanDaoConfig = daoConfigMap.get(SearchBeanDao.class).clone();
        searchBeanDaoConfig.initIdentityScope(type);
        histroyBeanDaoConfig = daoConfigMap.get(HistroyBeanDao.class).clone();
        histroyBeanDaoConfig.initIdentityScope(type);

        searchBeanDao = new SearchBeanDao(searchBeanDaoConfig, this);
        histroyBeanDao = new HistroyBeanDao(histroyBeanDaoConfig, this);

        registerDao(SearchBean.class, searchBeanDao);
        registerDao(HistroyBean.class, histroyBeanDao);

    }


    /**
     * Empties the cached entity instances of both DAOs, so later loads read from the database
     * again; the stored rows are not touched.
     */
    public void clear() {
        searchBeanDaoConfig.getIdentityScope().clear();
        histroyBeanDaoConfig.getIdentityScope().clear();

    }


    public SearchBeanDao getSearchBeanDao() {
        return searchBeanDao;
    }

    public HistroyBeanDao getHistroyBeanDao() {
        return histroyBeanDao;
    }
}
