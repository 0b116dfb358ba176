/*
 * Inserts, updates and lists ClientMessageEntity records through a DAO taken from
 * DatabaseHelper.getHelper, the helper for the client.db database. Errors are printed and turn
 * into a false return or an empty list.
 */
package com.quanoto.app.agentmanager.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.quanoto.lib.dao.ClientMessageEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClientDao {
    private Dao<ClientMessageEntity, Integer> mClientDaoOpe;
    private DatabaseHelper mHelper;

    public ClientDao(Context context) {
        try {
            mHelper = DatabaseHelper.getHelper();
            mClientDaoOpe = mHelper.getDao(ClientMessageEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean add(ClientMessageEntity entity) {
        boolean state = false;
        try {
            mClientDaoOpe.create(entity);
            state = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return state;
    }

    public boolean update(ClientMessageEntity entity) {
        boolean state = false;
        try {
            // ORMLite's update matches the row by the entity's id field, and true means only that
            // the call did not throw.
            mClientDaoOpe.update(entity);
            state = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return state;
    }

    public List<ClientMessageEntity> loadMessages() {
        // The list starts empty, so if the query throws the caller gets an empty list rather than
        // null.
        List<ClientMessageEntity> messages = new ArrayList<ClientMessageEntity>();
        try {
            // The rows are sorted descending on the timetamp column, so the order depends on that
            // column's values.
            messages = mClientDaoOpe.queryBuilder().orderBy("timetamp", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return messages;
    }

}
