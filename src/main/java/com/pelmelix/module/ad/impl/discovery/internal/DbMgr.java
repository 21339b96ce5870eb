/*
 * Lazily builds one shared holder of data-access objects. The advertise and action DAOs share a
 * single AdDbHelper, while SpDao is created on its own. Callers reach them through getInstance and
 * the getters.
 */
package com.pelmelix.module.ad.impl.discovery.internal;

import btmsdkobf.ActionDao;
import btmsdkobf.AdDbHelper;
import btmsdkobf.AdLog;
import btmsdkobf.CommonAdvertiseDao;
import btmsdkobf.SdkEnv;
import btmsdkobf.SpDao;

public class DbMgr {
    public static volatile DbMgr instance;
    public CommonAdvertiseDao commonAdvertiseDao;

    public ActionDao actionDao;
    public SpDao spDao;
    public DbMgr() {
        AdLog.log("DbMgr", "DbMgr()");
        // SdkEnv's context must be available before the first getInstance call.
        AdDbHelper helper = new AdDbHelper(SdkEnv.getContext().getApplicationContext());
        commonAdvertiseDao = new CommonAdvertiseDao(helper);
        actionDao = new ActionDao(helper);
        spDao = new SpDao();
    }

    public static DbMgr getInstance() {
        // Double-checked locking. The volatile field lets other threads see a fully built
        // instance. The inner check stops a thread that waited on the lock from building a second
        // one.
        if (instance == null) {
            synchronized (DbMgr.class) {
                if (instance == null) {
                    instance = new DbMgr();
                }
            }
        }
        return instance;
    }

    public ActionDao getActionDao() {
        return actionDao;
    }

    public CommonAdvertiseDao getCommonAdvertiseDao() {
        return commonAdvertiseDao;
    }

    public SpDao getSpDao() {
        return spDao;
    }
}
