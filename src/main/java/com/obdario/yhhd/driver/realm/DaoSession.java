/*
 * Builds one ConsignorDao and one OrderMessageDao per session from the master's configurations,
 * and registers each against its entity class so that session-level calls reach the right DAO.
 */
package com.obdario.yhhd.driver.realm;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * greenDAO会话，持有各表的DAO
 */
public class DaoSession extends AbstractDaoSession {

    private final ConsignorDao consignorDao;
    private final OrderMessageDao orderMessageDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Clones the master's config before setting the identity scope, so each session gets its
        // own cache and the shared map stays unchanged. A DAO class missing from the map would
        // throw here.
        DaoConfig consignorDaoConfig = daoConfigMap.get(ConsignorDao.class).clone();
        consignorDaoConfig.initIdentityScope(type);
        consignorDao = new ConsignorDao(consignorDaoConfig, this);
        registerDao(Consignor.class, consignorDao);

        DaoConfig orderMessageDaoConfig = daoConfigMap.get(OrderMessageDao.class).clone();
        orderMessageDaoConfig.initIdentityScope(type);
        orderMessageDao = new OrderMessageDao(orderMessageDaoConfig, this);
        registerDao(OrderMessage.class, orderMessageDao);
    }

    public ConsignorDao getConsignorDao() {
        return consignorDao;
    }

    public OrderMessageDao getOrderMessageDao() {
        return orderMessageDao;
    }
}
