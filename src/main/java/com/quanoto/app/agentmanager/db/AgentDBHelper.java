/*
 * Opens the DBNAME database through ORMLite, creates the CountyData and DistrictData tables on the
 * first open and rebuilds them when the version changes. getHelper hands out one process-wide
 * instance built on the application context. getCountyDao caches a DAO on that instance until
 * close clears it.
 */
package com.quanoto.app.agentmanager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quanoto.app.agentmanager.json.been.CountyData;
import com.quanoto.app.agentmanager.json.been.DistrictData;
import com.sdk.im.views.utils.DatabaseHelper;

import java.sql.SQLException;

/**
 * 区县和板块数据库
 */
public class AgentDBHelper extends OrmLiteSqliteOpenHelper {
  /**
   * 单例实例
   */
  private static AgentDBHelper mInstance;

  public AgentDBHelper(Context context) {
    super(context, AgentDBConstants.DBNAME, null, AgentDBConstants.VERSION);

  }

  /**
   * 数据库（表）创建的时候执行
   */
  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource conn) {
    // A failure in the first createTable is only printed, so the second table is then skipped and
    // the helper still opens.
    try {
      TableUtils.createTable(conn, CountyData.class);
      TableUtils.createTable(conn, DistrictData.class);
    } catch (SQLException e) {
      e.printStackTrace();
    }

  }

  /**
   * 数据库更新的时候
   */
  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource conn, int oldVersion, int newVersion) {

    try {
      // ignoreErrors true lets a table that does not exist pass. Every row in both tables is lost
      // and onCreate builds empty tables, whatever oldVersion and newVersion are.
      TableUtils.dropTable(conn, CountyData.class, true);
      TableUtils.dropTable(conn, DistrictData.class, true);
      onCreate(database, conn);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * 单例获取该Helper
   *
   * @param context Application
   * @return 单例Helper
   */
  public static synchronized AgentDBHelper getHelper(Context context) {
    // Converted before use, so the shared instance holds the application context and never the
    // caller's activity.
    context = context.getApplicationContext();
    if (mInstance == null) {
      synchronized (DatabaseHelper.class) {
        if (mInstance == null) {
          mInstance = new AgentDBHelper(context);
        }
      }
    }

    return mInstance;
  }

  private Dao<CountyData, Integer> mCountyDao;

  public Dao<CountyData, Integer> getCountyDao() throws SQLException {
    if (mCountyDao == null) {
      // getDao comes from the ORMLite base helper; the result is reused by every later call until
      // close.
      mCountyDao = getDao(CountyData.class);
    }
    return mCountyDao;
  }

  @Override
  public void close() {
    super.close();
    // Cleared so that the first getCountyDao after close fetches a new DAO instead of the old one.
    mCountyDao = null;
  }

}
