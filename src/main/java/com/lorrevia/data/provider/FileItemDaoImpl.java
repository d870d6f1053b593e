/*
 * Builds the one PM read: the rows of one tp value for the store's user type, sorted by the
 * caller's order and mapped under the TblPM list key.
 */
package com.lorrevia.data.provider;

import com.lorrevia.cxiao.model.bean.VoteInfo;
import com.lorrevia.cxiao.model.database.dao.VoteInfoDao;
import com.lorrevia.cxiao.model.session.DataStore;

import java.util.List;

/**
 * PM table: the push messages, read by their type.
 */
final class FileItemDaoImpl extends DaoBase implements VoteInfoDao {

    @Override
    public FeedQuery<List<VoteInfo>> queryWhere(DataStore dataStore, String args, String sort) {
        return new FeedQuery<List<VoteInfo>>(FeedUris.contentUri(), "PM", null, "_otp=? AND tp=?",
                new String[] {dataStore.getUserType(), args}, sort, null, "java.util.List<TblPM>");
    }
}
