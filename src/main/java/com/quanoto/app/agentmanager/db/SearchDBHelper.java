/*
 * Gives the search records their own ORMLite database, creating the SearchHistoryData and
 * SearchBrowseData tables on the first open and dropping and recreating both when VERSION changes.
 * getHelper keeps one instance built on the application context. getSearchDao caches a DAO for the
 * browse records until close resets it.
 */
package com.quanoto.app.agentmanager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quanoto.app.agentmanager.json.been.SearchBrowseData;
import com.quanoto.app.agentmanager.json.been.SearchHistoryData;
import com.sdk.im.views.utils.DatabaseHelper;

import java.sql.SQLException;

/**
 * ORMLite helper for the search history and browse tables; it opens the database named by
 * AgentDBConstants.SEARCH_DBNAME at VERSION.
 */
public class SearchDBHelper extends OrmLiteSqliteOpenHelper {

  private static SearchDBHelper mInstance;

  public SearchDBHelper(Context context) {
    super(context, AgentDBConstants.SEARCH_DBNAME, null, AgentDBConstants.VERSION);
  }

  /**
   * 数据库（表）创建的时候执行
   */
  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource conn) {
    // If creating the history table throws, the browse table is skipped and the error is only
    // printed.
    try {
      TableUtils.createTable(conn, SearchHistoryData.class);
      TableUtils.createTable(conn, SearchBrowseData.class);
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
      // An upgrade discards every stored history and browse row; ignoreErrors true lets a table
      // that does not exist pass.
      TableUtils.dropTable(conn, SearchHistoryData.class, true);
      TableUtils.dropTable(conn, SearchBrowseData.class, true);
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
  public static synchronized SearchDBHelper getHelper(Context context) {
    // Converting to the application context first means the single instance never keeps an
    // activity alive.
    context = context.getApplicationContext();
    if (mInstance == null) {
      synchronized (DatabaseHelper.class) {
        if (mInstance == null) {
          mInstance = new SearchDBHelper(context);
        }
      }
    }

    return mInstance;
  }

  private Dao<SearchBrowseData, Integer> mSearchDao;

  /**
   * In this class only the browse table has a cached DAO; it is typed with Integer ids and built
   * on the first call.
   */
  public Dao<SearchBrowseData, Integer> getSearchDao() throws SQLException {
    if (mSearchDao == null) {
      mSearchDao = getDao(SearchBrowseData.class);
    }
    return mSearchDao;
  }

  @Override
  public void close() {
    super.close();
    // Reset so that a call after close gets a new DAO from the helper.
    mSearchDao = null;
  }
}
