/*
 * Holds the one ProductionResultDao for a database handle. The constructor copies the shared
 * config for that DAO, gives the copy its own identity scope of the requested type, and registers
 * the DAO under the entity class so the session's generic calls can reach it; clear() empties only
 * that scope's cached entities.
 */
package com.auto.pad.dao.base.db;

import com.auto.pad.dao.model.ProductionResult;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final ProductionResultDao productionResultDao;

    private final DaoConfig productionResultDaoConfig;

    public DaoSession(
            Database db,
            IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap
    ) {
        super(db);
        // Cloning keeps this session's entity cache apart from other sessions built from the same
        // map; if the map has no entry for the DAO, get returns null and this line throws
        // NullPointerException.
        productionResultDaoConfig = daoConfigMap.get(ProductionResultDao.class).clone();
        productionResultDaoConfig.initIdentityScope(type);
        productionResultDao = new ProductionResultDao(productionResultDaoConfig, this);
        registerDao(ProductionResult.class, productionResultDao);
    }

    public void clear() {
        productionResultDaoConfig.clearIdentityScope();
    }

    public ProductionResultDao getProductionResultDao() {
        return productionResultDao;
    }

}
