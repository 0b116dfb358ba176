/*
 * Stores and reads SearchBrowseData records through an ORMLite DAO that the constructor obtains
 * from SearchDBHelper.getHelper. It can insert, delete and query them per broker. Each method
 * catches SQLException, prints it and reports failure as a false or null return instead of
 * throwing. add combines the others: after inserting, it reads the current broker's rows newest
 * first through getSearchBrowseData and deletes every row from the sixth onward.
 */
package com.quanoto.app.agentmanager.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.app.agentmanager.db.SearchDBHelper;
import com.quanoto.app.agentmanager.json.been.SearchBrowseData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BrowseDao {
    private Dao<SearchBrowseData, Integer> mBrowseDaoOpe;
    private SearchDBHelper mHelper;
    private Context mContext;

    /**
     * If the helper or DAO lookup throws, the error is only printed and mBrowseDaoOpe stays null.
     */
    public BrowseDao(Context context) {
        mContext = context;
        try {
            mHelper = SearchDBHelper.getHelper(mContext);
            mBrowseDaoOpe = mHelper.getDao(SearchBrowseData.class);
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
    public boolean add(SearchBrowseData search) {
        boolean state = false;
        try {
            // The insert comes before the trim query, so the new record is counted and ranked
            // among the broker's rows.
            mBrowseDaoOpe.create(search);

            //先查找大于5条记录的id并删除数据库的数据
            ArrayList<SearchBrowseData> list = getSearchBrowseData(Application.getInstance().getBrokerInfo().getBrokerId());
            for (int i = 5; i < list.size(); i++) {
                // delete's boolean result is ignored, so a failed delete still lets add return
                // true.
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
    public boolean delete(SearchBrowseData search) {
        boolean state = false;
        try {
            mBrowseDaoOpe.delete(search);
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
    public boolean deleteAll(List<SearchBrowseData> searchList) {
        boolean state = false;
        try {
            // The whole list goes to ORMLite's collection delete in one call, so true means only
            // that this single call did not throw.
            mBrowseDaoOpe.delete(searchList);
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
    public boolean addAll(List<SearchBrowseData> searchList) {
        boolean state = false;
        // A null list returns false. state turns true once any single create succeeds, so true
        // does not mean every item was stored. A failing item is printed and the loop moves on.
        if (null != searchList) {
            for (int i = 0; i < searchList.size(); i++) {
                try {
                    mBrowseDaoOpe.create(searchList.get(i));
                    state = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        return state;
    }

    /**
     * 查找下面的集合
     *
     * @param brokerId
     * @return
     */
    public ArrayList<SearchBrowseData> getSearchBrowseData(String brokerId) {
        ArrayList<SearchBrowseData> list = null;
        try {
            // The false argument sorts descending by timestamp. add relies on this newest-first
            // order to pick the rows to keep.
            QueryBuilder<SearchBrowseData, Integer> builder = mBrowseDaoOpe.queryBuilder().orderBy("timestamp", false);
            Where<SearchBrowseData, Integer> where = builder.where();
            where.eq("brokerId", brokerId);
            list = (ArrayList<SearchBrowseData>) where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // This is null, not an empty list, when the query throws.
        return list;
    }

}
