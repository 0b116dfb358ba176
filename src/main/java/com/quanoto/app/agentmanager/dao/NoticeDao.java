/*
 * Stores and queries PushInfo notification records through a DAO from DatabaseHelper.getHelper.
 * Besides inserts and updates, it lists every row by descending Id and pages through one user's
 * rows with an optional keyword match on the message column. It also sets the business status on
 * the first row matching a transaction id. Failures are printed and returned as false or null,
 * never thrown.
 */
package com.quanoto.app.agentmanager.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.util.Constants;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NoticeDao {
    private Dao<PushInfo, Integer> mNoticeDaoOpe;
    private DatabaseHelper mHelper;

    public NoticeDao() {
        try {
            mHelper = DatabaseHelper.getHelper();
            mNoticeDaoOpe = mHelper.getDao(PushInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean add(PushInfo pushInfo) {
        boolean state = false;
        try {
            mNoticeDaoOpe.create(pushInfo);
            state = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return state;
    }

    public boolean update(PushInfo pushInfo) {
        boolean state = false;
        try {
            // The row is matched by the entity's id field, and true means only that update did not
            // throw.
            mNoticeDaoOpe.update(pushInfo);
            state = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return state;
    }

    /**
     * 数据库增加所有值
     *
     * @param pushList
     * @return
     */
    public boolean addAll(List<PushInfo> pushList) {
        boolean state = false;
        // A null list returns false. state becomes true after the first successful create, so true
        // does not mean every item was stored.
        if (null != pushList) {
            for (int i = 0; i < pushList.size(); i++) {
                try {
                    mNoticeDaoOpe.create(pushList.get(i));
                    state = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        return state;
    }

    public ArrayList<PushInfo> getALLPushInfo() {
        ArrayList<PushInfo> list = null;
        try {
            // This sorts descending on the Id column and returns null if the query throws.
            list = (ArrayList<PushInfo>) mNoticeDaoOpe.queryBuilder().orderBy("Id", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据关键字搜索消息
     *
     * @param keywords
     * @param startIndex
     * @param pageSize
     * @param userId
     * @return
     */
    public ArrayList<PushInfo> queryPushInfo(String keywords, long startIndex, long pageSize, String userId) {
        ArrayList<PushInfo> list = null;
        try {
            QueryBuilder<PushInfo, Integer> queryBuilder = mNoticeDaoOpe .queryBuilder();
            queryBuilder.offset(startIndex);
            queryBuilder.limit(pageSize);
            queryBuilder.orderBy("id", false);
            Where<PushInfo, Integer> where = queryBuilder.where();
            // With keywords, the filter is message LIKE '%keywords%' AND userID = userId. Null or
            // empty keywords leave only the userID match. Any % or _ typed in keywords acts as a
            // LIKE wildcard.
            if (!TextUtils.isEmpty(keywords)) {
                where.like("message", "%" + keywords + "%");
                where.and();
            }
            where.eq("userID", userId);
            // The query runs through queryBuilder so the offset, limit and order set above apply.
            // The result is null if anything throws.
            list = (ArrayList<PushInfo>) queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void updateTrancationStatus(String transactionId) {
        //查询
        try {
            // Only the first matching row is updated, and any further rows with the same
            // transactionId keep their old status. No match leaves the table unchanged.
            List<PushInfo> pushInfos = mNoticeDaoOpe.queryForEq("transactionId", transactionId);
            if (pushInfos != null && pushInfos.size() > 0) {
                PushInfo pushInfo = pushInfos.get(0);
                // The status is stored as the enum constant's toString() text.
                pushInfo.setBusinessStatus(Constants.TrascationStatus.NEW_LOOKING_LAUNCHING.toString());
                mNoticeDaoOpe.update(pushInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
