package com.torrovel.sbase;

import com.bases.BaseApplication;
import com.torrovel.sutils.ModelUtils;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Model base: JSON parsing and the local database. Database failures are logged, not thrown.
 */
public abstract class BaseAbsModel implements IBaseModle {

    public <T> T json2bean(String json, Class<T> cls) {
        return ModelUtils.json2Bean(json, cls);
    }

    protected DbManager getDb() {
        return BaseApplication.getInstance().getDbManager();
    }

    public void delete(Class<?> entity, WhereBuilder where) {
        try {
            getDb().delete(entity, where);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(Object entity) {
        try {
            getDb().saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows of the entity's table matching where (all rows when where is null); never null.
     */
    public <T> List<T> loadDBData(Class<T> entity, WhereBuilder where) {
        List<T> list = null;
        try {
            list = getDb().selector(entity).where(where).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }
}
