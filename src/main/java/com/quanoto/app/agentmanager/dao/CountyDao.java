/*
 * Writes CountyData records and reads them back by city id through an ORMLite DAO obtained in the
 * constructor from AgentDBHelper.getHelper. Each SQLException is printed rather than thrown.
 * Callers see the failure only as a false return from the insert methods or a null list from the
 * query.
 */
package com.quanoto.app.agentmanager.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.quanoto.app.agentmanager.db.AgentDBHelper;
import com.quanoto.app.agentmanager.json.been.CountyData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 县城市的数据库操作类.
 */
public class CountyDao {
    private Dao<CountyData, Integer> mCountyDaoOpe;
    private AgentDBHelper mHelper;
    private Context mContext;

    public CountyDao(Context context) {
        mContext = context;
        try {
            mHelper = AgentDBHelper.getHelper(mContext);
            // If getHelper or getDao throws here, mCountyDaoOpe stays null because the error is
            // only printed.
            mCountyDaoOpe = mHelper.getDao(CountyData.class);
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
    public boolean add(CountyData county) {
        boolean state = false;
        try {
            mCountyDaoOpe.create(county);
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
    public boolean addAll(List<CountyData> countyList) {
        boolean state = false;
        // A null list returns false. Items are inserted one at a time, each in its own try, so a
        // failing item does not stop the rest.
        if (null != countyList) {
            for (int i = 0; i < countyList.size(); i++) {
                try {
                    mCountyDaoOpe.create(countyList.get(i));
                    // This becomes true after the first successful create and is never reset. If 1
                    // of 3 items fails, the method still returns true.
                    state = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        return state;
    }

    public ArrayList<CountyData> getALLCountiesInCity(String cityid) {
        ArrayList<CountyData> list = null;
        try {
            // The match on the cityid column is exact, and no order is applied, so rows come back
            // in whatever order the database yields.
            Where<CountyData, Integer> where = mCountyDaoOpe.queryBuilder().where().eq("cityid", cityid);
            list = (ArrayList<CountyData>) where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The result is null when the query throws, and an empty list when no county has that city
        // id.
        return list;
    }

}
