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

    /** The push messages not yet read (rst 1 marks a read one). */
    @Override
    public FeedQuery<Integer> countUnread(DataStore dataStore) {
        return new FeedQuery<Integer>(FeedUris.contentUri(), "PM", new String[] {"COUNT(1)"},
                "_otp=? AND (rst IS NULL OR rst<>1)", new String[] {dataStore.getUserType()}, null, null,
                "COUNT_INT");
    }
}
