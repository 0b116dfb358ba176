/*
 * Opens the client.db SQLite database at schema version 1 through ORMLite. On first creation it
 * makes the ClientMessageEntity and PushInfo tables. getHelper builds one shared instance from the
 * application context on first use. getDao caches each DAO in a static map keyed by entity class
 * name, so repeated lookups reuse it, and close shuts the helper and empties that cache. ClientDao
 * and NoticeDao obtain their DAOs through this helper.
 */
package com.quanoto.app.agentmanager.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.dao.ClientMessageEntity;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static DatabaseHelper instance;

    private static final String DATABASE_NAME = "client.db";
    /**
     * The map is static, so cached DAOs are shared across all callers until close clears it.
     */
    private static Map<String, Dao> daoMap = new HashMap<String, Dao>();
    private static LinkedHashSet<Class> tableClasses = new LinkedHashSet<Class>();

    private DatabaseHelper(Context context) {
        // The cursor factory is null and the version is 1. Opening the file with a higher version
        // number makes the helper call onUpgrade.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database,
                         ConnectionSource connectionSource) {
        try {
            // Both tables share one try, so if the first createTable throws, the PushInfo table is
            // not created.
            TableUtils.createTable(connectionSource, ClientMessageEntity.class);
            TableUtils.createTable(connectionSource, PushInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // An upgrade drops the ClientMessageEntity table, ignoring errors, and creates it anew. It
            // does not touch PushInfo.
            TableUtils.dropTable(connectionSource, ClientMessageEntity.class, true);
            TableUtils.createTable(connectionSource, ClientMessageEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static DatabaseHelper mInstance;

    /**
     * The first call creates the helper from the application context, and later calls return that
     * same object. The method is already synchronized, so the inner block and second null check
     * repeat a guard that is already held.
     */
    public static synchronized DatabaseHelper getHelper() {
        Context context = Application.getInstance().getApplicationContext();
        if (mInstance == null) {
            synchronized (DatabaseHelper.class) {
                if (mInstance == null)
                    mInstance = new DatabaseHelper(context);
            }
        }

        return mInstance;

    }

    @Override
    public Dao getDao(Class clazz) throws SQLException {
        // On a miss, ORMLite builds the DAO, which is then stored under the class's full name.
        // Each entity class thus keeps one DAO until close.
        Dao dao = daoMap.get(clazz.getName());
        if (dao == null) {
            dao = super.getDao(clazz);
            daoMap.put(clazz.getName(), dao);
        }
        return dao;
    }

    /**
     * 释放资源
     */
    @Override
    public void close() {
        super.close();
        // Emptying the cache after super.close means a later getDao builds fresh DAOs. mInstance
        // is not cleared, so getHelper still returns this same helper.
        Iterator<Map.Entry<String, Dao>> it = daoMap.entrySet().iterator();
        while (it.hasNext()) {
            it.next();
            it.remove();
        }
    }

}
