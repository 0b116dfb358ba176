/*
 * Inserts DistrictData records and reads them back by area id through an ORMLite DAO obtained in
 * the constructor from AgentDBHelper.getHelper. Each SQLException is printed rather than thrown.
 * The single insert returns nothing, addAll returns whether any insert succeeded, and getDistrict
 * returns null on failure.
 */
package com.quanoto.app.agentmanager.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.quanoto.app.agentmanager.db.AgentDBHelper;
import com.quanoto.app.agentmanager.json.been.DistrictData;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 区域的数据库操作类.
 */
public class DistrictDao {
    private Dao<DistrictData, Integer> mDistrictDaoOpe;
    private AgentDBHelper mHelper;
    private Context mContext;

    public DistrictDao(Context context) {
        mContext = context;
        try {
            mHelper = AgentDBHelper.getHelper(mContext);
            // If the helper or getDao throws, mDistrictDaoOpe stays null because the error is only
            // printed.
            mDistrictDaoOpe = mHelper.getDao(DistrictData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据库增加值
     *
     * @param district
     */
    public void add(DistrictData district) {
        try {
            mDistrictDaoOpe.create(district);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据库增加所有值
     *
     * @param districtlist
     * @return
     */
    public boolean addAll(ArrayList<DistrictData> districtlist) {
        boolean state = false;
        // A null list returns false. Each item gets its own try, so one failing create is printed
        // and the loop continues with the next item.
        if (null != districtlist) {
            for (int i = 0; i < districtlist.size(); i++) {
                try {
                    mDistrictDaoOpe.create(districtlist.get(i));
                    // This becomes true on the first success and stays true. With 3 items where
                    // only the last succeeds, the method still returns true.
                    state = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return state;
    }

    /**
     * 获取当前城市的区域
     *
     * @param areaId
     * @return
     */

    public ArrayList<DistrictData> getDistrict(String areaId) {
        // Returns the districts whose areaid column equals areaId, or null if the query throws.
        ArrayList<DistrictData> list = null;
        try {
            // The areaid match is exact and no sort order is set, so callers get rows in the
            // database's natural order.
            Where<DistrictData, Integer> where = mDistrictDaoOpe.queryBuilder().where().eq("areaid", areaId);
            list = (ArrayList<DistrictData>) where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
