/*
 * Singleton ORMLite helper over the SQLite file client.db. Callers pass entity classes to
 * getHelper. Each class not seen before gets its table created if it is missing and is remembered
 * in tableClasses, which onCreate and onUpgrade walk to create, or drop and recreate, every known
 * table. DAOs are cached by class name in a static map, and close empties that map.
 */
package com.quanoto.app.agentmanager.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static DatabaseHelper instance;
    private static final String DATABASE_NAME = "client.db";
    /**
     * Keyed by fully qualified class name and shared by all callers, since the map is static.
     */
    private static Map<String, Dao> daoMap = new HashMap<String, Dao>();
    /**
     * Keeps insertion order, so tables are created and dropped in the order their classes were
     * first registered; duplicates are ignored.
     */
    private static LinkedHashSet<Class> tableClasses = new LinkedHashSet<Class>();



    private DatabaseHelper(Context context) {
        // The schema version is 1. Raising it runs onUpgrade, which drops and recreates every
        // registered table and loses their rows.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // If one createTable fails, the open fails and keeps no table of this run.
            for (Class clazz : tableClasses) {
                TableUtils.createTable(connectionSource, clazz);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        try {
            for (Class clazz : tableClasses) {
                // Passing true makes ORMLite ignore errors, so a table that does not exist does
                // not stop the upgrade.
                TableUtils.dropTable(connectionSource, clazz, true);
            }
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 单例获取该Helper
     */
    public static synchronized DatabaseHelper getHelper(Context context, Class[] entityClasses) {
        // The context is used only on the first call; later calls reuse that first instance.
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) instance = new DatabaseHelper(context);
            }
        }

        // onCreate runs only when the database file is first created, so a class registered later
        // gets its table here.
        for(Class entityClass : entityClasses) {
            // add returns false for a class already registered, so each class's table check runs
            // once per process.
            if (tableClasses.add(entityClass)) {
                try {
                    TableUtils.createTableIfNotExists(instance.getConnectionSource(), entityClass);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return instance;
    }

    @Override
    public Dao getDao(Class clazz) throws SQLException {
        Dao dao = daoMap.get(clazz.getName());
        if (dao == null) {
            // On a miss, ORMLite builds the DAO; later calls for the same class return the cached
            // one.
            dao = super.getDao(clazz);
            daoMap.put(clazz.getName(), dao);
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();
        // Emptying the cache means getDao builds fresh DAOs after the helper is closed.
        Iterator<Map.Entry<String, Dao>> iterator = daoMap.entrySet().iterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }
}
