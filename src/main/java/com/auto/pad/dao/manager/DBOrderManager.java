/*
 * Lazily builds one process-wide manager that wraps the ProductionResult DAO from the
 * application's session and offers save, lookup by order id and delete. Every operation first
 * checks that the DAO was obtained, then runs inside a lock on the DAO class object, so the three
 * operations run one at a time for callers that go through this manager. getInstance must succeed
 * before any operation is called.
 */
package com.auto.pad.dao.manager;

import android.content.Context;

import com.auto.pad.base.BaseApplication;
import com.auto.pad.dao.base.db.DaoSession;
import com.auto.pad.dao.base.db.ProductionResultDao;
import com.auto.pad.dao.model.ProductionResult;
import com.auto.pad.utils.L;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DBOrderManager {
    /**
     * 确保仅有一个DBOrderManager实例
     */
    private static volatile DBOrderManager instance;

    private Context mContext;

    /**
     * 增删改查
     */
    private ProductionResultDao mDao;

    /**
     * 获取数据库操作
     */
    private DaoSession daoSession;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each building one.
     */
    public static DBOrderManager getInstance() {
        if (null == instance) {
            synchronized (DBOrderManager.class) {
                if (null == instance) {
                    // Published only once wired, so no caller sees a manager without its DAO.
                    DBOrderManager manager = new DBOrderManager();
                    manager.mContext = BaseApplication.app;
                    manager.daoSession = BaseApplication.getDaoSession(manager.mContext);
                    manager.mDao = manager.daoSession.getProductionResultDao();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * 保存入库
     */
    public long saveNote(ProductionResult record) {
        L.d("saveNote mDao ->" + mDao);
        // Returns -1 instead of a row id when no DAO was obtained, so callers must check for it
        // before using the result as an id.
        if (mDao == null) {
            return -1;
        }
        // All three operations lock the same class object, so a save, query and delete never
        // overlap through this manager.
        synchronized (ProductionResultDao.class) {
            // A record with a null id becomes a new row; one with an id replaces that row. The
            // returned value is the row id, which is also set on the record.
            return mDao.insertOrReplace(record);
        }
    }

    /**
     * 查询数据
     */
    public List<ProductionResult> queryDataByOrderId(String orderId) {
        L.d("queryDataByOrderId mDao ->" + mDao);
        if (mDao == null) {
            // Callers get null rather than an empty list when no DAO exists, and an empty list
            // when it exists but no row matches.
            return null;
        }

        synchronized (ProductionResultDao.class) {
            QueryBuilder<ProductionResult> queryBuilder = mDao.queryBuilder();
            queryBuilder.where(ProductionResultDao.Properties.OrderId.eq(orderId));
            // Matches ORDER_ID exactly; several rows can share one order id, so the list may hold
            // more than one record.
            return queryBuilder.list();
        }
    }


    /**
     * 删除数据
     */
    public void deleteNote(ProductionResult record) {
        L.d("deleteNote mDao ->" + mDao);
        if (mDao == null) {
            return;
        }

        synchronized (ProductionResultDao.class) {
            // Deletes by the record's id, so a record that was never saved (null id) has no row to
            // remove.
            mDao.delete(record);
        }
    }
}
