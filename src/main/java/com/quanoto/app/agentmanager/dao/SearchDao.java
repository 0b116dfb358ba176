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

/**
 * Keeps search history for each broker, pruned to the five newest for the logged-in broker on
 * every add.
 */
public class SearchDao {
    private Dao<SearchHistoryData, Integer> mCountyDaoOpe;
    private SearchDBHelper mHelper;
    private Context mContext;

    /**
     * If the helper or DAO lookup throws, the error is only printed and mCountyDaoOpe stays null.
     */
    public SearchDao(Context context) {
        mContext = context;
        try {
            mHelper = SearchDBHelper.getHelper(mContext);
            mCountyDaoOpe = mHelper.getDao(SearchHistoryData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据库增加值
     *
     * @param county
     * @return
     */
    public boolean add(SearchHistoryData county) {
        boolean state = false;
        try {
            // The insert comes before the prune, so the new row counts toward the five kept.
            mCountyDaoOpe.create(county);

            //先查找大于5条记录的id并删除数据库的数据
            ArrayList<SearchHistoryData> list = getALLCountiesInCity(Application.getInstance().getBrokerInfo().getBrokerId());
            // The list is newest first, so index 5 onward is what gets deleted; with 8 rows,
            // indices 5, 6 and 7 are removed.
            for (int i = 5; i < list.size(); i++) {
                delete(list.get(i));
            }
            // True only when the insert and the whole prune finished without a SQLException.
            state = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 数据库删除
     *
     * @param county
     * @return
     */
    public boolean delete(SearchHistoryData county) {
        boolean state = false;
        try {
            mCountyDaoOpe.delete(county);
            state = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 数据库删除全部
     *
     * @param countyList
     * @return
     */
    public boolean deleteAll(List<SearchHistoryData> countyList) {
        boolean state = false;
        try {
            mCountyDaoOpe.delete(countyList);
            state = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 数据库增加所有值
     *
     * @param countyList
     * @return
     */
    public boolean addAll(List<SearchHistoryData> countyList) {
        // A null list returns false. The result turns true after any single insert succeeds, so
        // true does not mean every row was stored.
        boolean state = false;
        if (null != countyList) {
            for (int i = 0; i < countyList.size(); i++) {
                try {
                    mCountyDaoOpe.create(countyList.get(i));
                    state = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        return state;
    }

    /**
     * Returns this broker's search history, newest timestamp first. Returns null if the query
     * throws.
     */
    public ArrayList<SearchHistoryData> getALLCountiesInCity(String brokerId) {
        ArrayList<SearchHistoryData> list = null;
        try {
            QueryBuilder<SearchHistoryData, Integer> builder = mCountyDaoOpe.queryBuilder().orderBy("timestamp", false);
            Where<SearchHistoryData, Integer> where = builder.where();
            where.eq("brokerId", brokerId);
            list = (ArrayList<SearchHistoryData>) where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

}
