/*
 * Stores and reads SearchHistoryData records through an ORMLite DAO obtained from
 * SearchDBHelper.getHelper, with insert, delete and per-broker query. SQLExceptions are printed
 * and reported as a false or null return. add keeps history short: after each insert it fetches
 * the logged-in broker's entries newest first through getSearchHistoryData and deletes every entry
 * past the fifth.
 */
package com.quanoto.app.agentmanager.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.app.agentmanager.db.SearchDBHelper;
import com.quanoto.app.agentmanager.json.been.SearchHistoryData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchDao {
    private Dao<SearchHistoryData, Integer> mSearchDaoOpe;
    private SearchDBHelper mHelper;
    private Context mContext;

    /**
     * If the helper or DAO lookup throws, the error is only printed and mSearchDaoOpe stays null.
     */
    public SearchDao(Context context) {
        mContext = context;
        try {
            mHelper = SearchDBHelper.getHelper(mContext);
            mSearchDaoOpe = mHelper.getDao(SearchHistoryData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据库增加值
     *
     * @param search
     * @return
     */
    public boolean add(SearchHistoryData search) {
        boolean state = false;
        try {
            // The new record is created first so the following query counts it when deciding which
            // entries to keep.
            mSearchDaoOpe.create(search);

            //先查找大于5条记录的id并删除数据库的数据
            ArrayList<SearchHistoryData> list = getSearchHistoryData(Application.getInstance().getBrokerInfo().getBrokerId());
            for (int i = 5; i < list.size(); i++) {
                // delete's result is ignored, so add can return true even if some old entries
                // stayed.
                delete(list.get(i));
            }
            state = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 数据库删除
     *
     * @param search
     * @return
     */
    public boolean delete(SearchHistoryData search) {
        boolean state = false;
        try {
            mSearchDaoOpe.delete(search);
            state = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 数据库删除全部
     *
     * @param searchList
     * @return
     */
    public boolean deleteAll(List<SearchHistoryData> searchList) {
        boolean state = false;
        try {
            // The whole list is deleted in one ORMLite call. A thrown SQLException makes the
            // result false, and nothing tells which items were removed.
            mSearchDaoOpe.delete(searchList);
            state = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 数据库增加所有值
     *
     * @param searchList
     * @return
     */
    public boolean addAll(List<SearchHistoryData> searchList) {
        boolean state = false;
        // A null list returns false. Each create has its own try, so one failure is printed and
        // skipped while later items are still inserted.
        if (null != searchList) {
            for (int i = 0; i < searchList.size(); i++) {
                try {
                    mSearchDaoOpe.create(searchList.get(i));
                    // This becomes true after any one success, so a partly failed batch still
                    // returns true.
                    state = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        return state;
    }

    public ArrayList<SearchHistoryData> getSearchHistoryData(String brokerId) {
        ArrayList<SearchHistoryData> list = null;
        try {
            // The false argument sorts descending by timestamp. add depends on this newest-first
            // order.
            QueryBuilder<SearchHistoryData, Integer> builder = mSearchDaoOpe.queryBuilder().orderBy("timestamp", false);
            Where<SearchHistoryData, Integer> where = builder.where();
            where.eq("brokerId", brokerId);
            list = (ArrayList<SearchHistoryData>) where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The result is null when the query throws, and an empty list when the broker has no
        // history.
        return list;
    }

}
