/*
 * Wraps one greenDAO session behind a shared helper for two tables: search entries and history
 * entries. History rows share one table and are told apart by a type string; the code uses
 * "look_histroy", "birdsrcview" and "head_web_activity". The three single-history add methods look
 * up the type on the caller's thread, then either insert at once or start a thread that, under the
 * DBhelper.class lock, skips titles already stored. The constructor must initialize DBManager
 * before it takes the two DAOs from its session.
 */
package com.neusoft.shared.newwork.db;

import android.content.Context;

import com.neusoft.shared.newwork.base.BaseApplication;

import de.greenrobot.dao.query.QueryBuilder;

import greendao.HistroyBean;
import greendao.SearchBean;

import java.util.ArrayList;
import java.util.List;

public class DBhelper {

    private DBManager manager = DBManager.getInstance();
    private SearchBeanDao searchBeanDao;
    private HistroyBeanDao histroyBeanDao;
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built helper.
     */
    public static volatile DBhelper dBhelper;

    /**
     * The first caller builds the helper from the application context inside the class lock; every
     * later call returns the same instance without locking.
     */
    public static DBhelper getInstance() {
        if (dBhelper == null) {
            synchronized (DBhelper.class) {
                if (dBhelper == null) {
                    dBhelper = new DBhelper(BaseApplication.getContext());
                    return dBhelper;
                }
            }
        }
        return dBhelper;
    }

    /**
     * init must run before getDaoSession, because both DAO fields are read from the session it
     * sets up.
     */
    public DBhelper(Context context) {
        manager.init(context);
        searchBeanDao = manager.getDaoSession().getSearchBeanDao();
        histroyBeanDao = manager.getDaoSession().getHistroyBeanDao();
    }

    public boolean insertOne(SearchBean bean) {
        // Maps a row ID of -1 to false; since nothing is caught here, any exception from the
        // insert reaches the caller.
        return (searchBeanDao.insert(bean) == -1) ? false : true;
    }

    /**
     * Writes every bean inside one transaction, replacing rows whose key already exists; if any
     * write throws, the transaction is not committed and the method returns false. An empty list
     * returns true.
     */
    public boolean insertList(final ArrayList<SearchBean> beens) {
        boolean flag = false;
        try {
            manager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (SearchBean bean : beens) {
                        searchBeanDao.insertOrReplace(bean);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Updates the row matching the bean's key through the session; any exception is printed and
     * reported as false.
     */
    public boolean updateID(SearchBean bean) {
        boolean flag = false;
        try {
            manager.getDaoSession().update(bean);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public boolean deleteOne(SearchBean bean) {
        boolean flag = false;
        try {
            manager.getDaoSession().delete(bean);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * Loads by primary key through the session; greenDAO returns null when no row has that key.
     */
    public SearchBean getOneSearch(long key) {
        return manager.getDaoSession().load(SearchBean.class, key);
    }


    public List<SearchBean> getAllSearch() {
        return searchBeanDao.loadAll();
    }

    /**
     * Clears only the search table; history rows are untouched.
     */
    public void deleteAll() {
        manager.getDaoSession().deleteAll(SearchBean.class);
    }


    /**
     * Filters with SQL LIKE on both columns, so a name without % or _ acts as an exact match, and
     * the address must also match the fixed literal.
     */
    public List<SearchBean> queryOneSearch(String name) {
        QueryBuilder<SearchBean> searchBeanQueryBuilder = manager.getDaoSession().queryBuilder(SearchBean.class);
        List<SearchBean> searchBeans = searchBeanQueryBuilder.where(SearchBeanDao.Properties.Key.like(name))
                .where(SearchBeanDao.Properties.Address.like("湖南"))
                .list();

        return searchBeans;
    }

    /**
     * Loads every search row and deletes each whose address equals the key exactly, one delete
     * call per row with no shared transaction.
     */
    public void deleteData(String key) {
        List<SearchBean> al = getAllSearch();
        for (SearchBean data : al) {
            if (data.getAddress().equals(key)) {
                deleteOne(data);
            }
        }
    }

    /**
     * The existence check runs on the caller's thread. If the type has no rows yet the bean is
     * inserted right there; otherwise the title check and insert happen later on a new thread, so
     * the call returns before the row is written.
     */
    public void insertOneHis(HistroyBean bean) {
        boolean isHave;
        if (queryOneSearchHis("look_histroy").size() > 0) {
            isHave = true;
        } else {
            isHave = false;
        }
        if (isHave) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // One check-then-insert at a time, so a title added twice quickly is stored once.
                    synchronized (DBhelper.class) {
                        boolean isIn = false;
                        ArrayList<HistroyBean> histroyBeen = (ArrayList<HistroyBean>) queryOneSearchHis("look_histroy");
                        for (HistroyBean histroyBean : histroyBeen) {
                            String str = histroyBean.getTitle();
                            if (str.equals(bean.getTitle())) {
                                isIn = true;
                            }
                        }
                        if (!isIn) {
                            // keep the browsing history bounded by dropping the oldest entry: more
                            // than 19 entries means at least 20, so one is removed before the new one
                            // is added.
                            if (histroyBeen.size() > 19) {
                                deleteOneHis(histroyBeen.get(0));
                            }
                            histroyBeanDao.insertOrReplace(bean);
                        }
                    }
                }
            }).start();
        } else {
            // First entry of this type: plain insert with no title check.
            histroyBeanDao.insert(bean);
        }
    }

    /**
     * Same flow as insertOneHis for the "birdsrcview" type, but with no cap: every new title is
     * added.
     */
    public void insertOneVideoHis(HistroyBean bean) {
        boolean isHave;
        if (queryOneSearchHis("birdsrcview").size() > 0) {
            isHave = true;
        } else {
            isHave = false;
        }
        if (isHave) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (DBhelper.class) {
                        boolean isIn = false;
                        ArrayList<HistroyBean> histroyBeen = (ArrayList<HistroyBean>) queryOneSearchHis("birdsrcview");
                        for (HistroyBean histroyBean : histroyBeen) {
                            String str = histroyBean.getTitle();
                            if (str.equals(bean.getTitle())) {
                                isIn = true;
                            }
                        }
                        if (!isIn) {
                            histroyBeanDao.insertOrReplace(bean);
                        }
                    }
                }
            }).start();
        } else {
            histroyBeanDao.insert(bean);
        }
    }

    /**
     * Same flow as insertOneHis for the "head_web_activity" type, also with no cap on the number
     * of rows.
     */
    public void insertOneCollectHis(HistroyBean bean) {
        boolean isHave;
        if (queryOneSearchHis("head_web_activity").size() > 0) {
            isHave = true;
        } else {
            isHave = false;
        }
        if (isHave) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (DBhelper.class) {
                        boolean isIn = false;
                        ArrayList<HistroyBean> histroyBeen = (ArrayList<HistroyBean>) queryOneSearchHis("head_web_activity");
                        for (HistroyBean histroyBean : histroyBeen) {
                            String str = histroyBean.getTitle();
                            if (str.equals(bean.getTitle())) {
                                isIn = true;
                            }
                        }
                        if (!isIn) {
                            histroyBeanDao.insertOrReplace(bean);
                        }
                    }
                }
            }).start();
        } else {
            histroyBeanDao.insert(bean);
        }
    }

    /**
     * History counterpart of insertList: all beans in one transaction, existing keys replaced,
     * false if any write throws.
     */
    public boolean insertListHis(final ArrayList<HistroyBean> beens) {
        boolean flag = false;
        try {
            manager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (HistroyBean bean : beens) {
                        histroyBeanDao.insertOrReplace(bean);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Goes through the history DAO directly, not the session; a failure is printed and returned as
     * false.
     */
    public boolean updateIDHis(HistroyBean bean) {
        boolean flag = false;
        try {
            histroyBeanDao.update(bean);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public boolean deleteOneHis(HistroyBean bean) {
        boolean flag = false;
        try {
            histroyBeanDao.delete(bean);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public HistroyBean getOneSearchHis(long key) {
        return manager.getDaoSession().load(HistroyBean.class, key);
    }

    public List<HistroyBean> getAllSearchHis() {
        return histroyBeanDao.loadAll();
    }

    public void deleteAllHis() {
        manager.getDaoSession().deleteAll(HistroyBean.class);
    }

    /**
     * The type column is matched with SQL LIKE, so a name without % or _ selects exactly that
     * type.
     */
    public List<HistroyBean> queryOneSearchHis(String name) {
        QueryBuilder<HistroyBean> histroyBeanQueryBuilder = manager.getDaoSession().queryBuilder(HistroyBean.class);
        List<HistroyBean> histroyBeans = histroyBeanQueryBuilder.where(HistroyBeanDao.Properties.Type.like(name)).list();
        return histroyBeans;
    }

    /**
     * Unlike queryOneSearchHis, this loads the whole history table and compares types with equals
     * in Java before deleting the matches one by one.
     */
    public void deleteDataHis(String key) {
        List<HistroyBean> al = getAllSearchHis();

        for (HistroyBean data : al) {
            if (data.getType().equals(key)) {
                deleteOneHis(data);
            }
        }
    }

    /**
     * Deletes, on a new thread, every "look_histroy" row whose title equals s; the call returns at
     * once, so a read made right after it may still see the row.
     */
    public void delLookHistroyOne(final String s) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HistroyBean> al = queryOneSearchHis("look_histroy");
                for (HistroyBean data : al) {
                    if (data.getTitle().equals(s)) {
                        deleteOneHis(data);
                    }
                }
            }
        }).start();
    }

    /**
     * Same as delLookHistroyOne for rows of type "birdsrcview".
     */
    public void delVideoHistroyOne(final String s) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HistroyBean> al = queryOneSearchHis("birdsrcview");
                for (HistroyBean data : al) {
                    if (data.getTitle().equals(s)) {
                        deleteOneHis(data);
                    }
                }
            }
        }).start();
    }


    /**
     * Same as delLookHistroyOne for rows of type "head_web_activity".
     */
    public void delCollectHistroyOne(final String s) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HistroyBean> al = queryOneSearchHis("head_web_activity");
                for (HistroyBean data : al) {
                    if (data.getTitle().equals(s)) {
                        deleteOneHis(data);
                    }
                }
            }
        }).start();
    }

    /**
     * Empties both tables through their DAOs, history first and then search.
     */
    public void deleteAllDao() {
        histroyBeanDao.deleteAll();
        searchBeanDao.deleteAll();
    }

}
