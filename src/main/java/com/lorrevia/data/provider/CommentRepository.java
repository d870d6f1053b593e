/*
 * Reads and writes rows of the Comment table through DbHelper. Insert and update fill a fresh
 * ContentValues from the comment with ContentValuesWriter. Update, the deletes and the queries all
 * limit rows by the session's user type in the _otp column, plus one of oId, fId or pId. The three
 * query methods build a parameterised selection and wrap it in a FeedQuery whose mapper key picks
 * the comment-list mapper registered in ProviderRegistry. They return null when given no ids.
 */
package com.lorrevia.data.provider;

import android.content.ContentValues;
import android.net.Uri;

import com.lorrevia.cxiao.model.bean.CommentItem;
import com.lorrevia.cxiao.model.database.dao.CommentItemDao;
import com.lorrevia.cxiao.model.session.DataStore;

import java.util.ArrayList;
import java.util.List;

final class CommentRepository extends DaoBase implements CommentItemDao {

	@Override
	public long insertComment(CommentItem comment) {
		ContentValues values = newValues();
		ContentValuesWriter.writeValues(comment, values);
		// The Comment URI is only present in TableNames.tableUris after ProviderRegistry.register
		// has run, so that setup must come before any call here.
		return DbHelper.insert(TableNames.tableUris.get("Comment"), values);
	}

	@Override
	public int updateComment(CommentItem comment, DataStore store, String feedLocalId) {
		// The argument order must follow the placeholders: user type for _otp, then feedLocalId
		// for oId.
		String[] selectionArgs = new String[] { store.getUserType(), feedLocalId };

		ContentValues values = newValues();
		ContentValuesWriter.writeValues(comment, values);
		return DbHelper.update(TableNames.tableUris.get("Comment"), values, "_otp=? AND oId=?", selectionArgs);
	}

	@Override
	public int deleteByUser(DataStore store) {
		String[] selectionArgs = new String[] { store.getUserType() };
		return DbHelper.delete(TableNames.tableUris.get("Comment"), "_otp=?", selectionArgs);
	}

	@Override
	public int deleteByUserAndKey(DataStore store, String feedLocalId) {
		String[] selectionArgs = new String[] { store.getUserType(), feedLocalId };
		// This delete matches fId, while deleteByUserAndFilter matches oId and
		// deleteByUserAndScope matches pId, each alongside the user type.
		return DbHelper.delete(TableNames.tableUris.get("Comment"), "_otp=? AND fId=?", selectionArgs);
	}

	@Override
	public int deleteByUserAndFilter(DataStore store, String selection) {
		// The selection string is bound as a plain value for oId, not spliced in as SQL, so it
		// can't change the clause.
		String[] selectionArgs = new String[] { store.getUserType(), selection };
		return DbHelper.delete(TableNames.tableUris.get("Comment"), "_otp=? AND oId=?", selectionArgs);
	}

	@Override
	public int deleteByUserAndScope(DataStore store, String scope) {
		String[] selectionArgs = new String[] { store.getUserType(), scope };
		return DbHelper.delete(TableNames.tableUris.get("Comment"), "_otp=? AND pId=?", selectionArgs);
	}

	@Override
	public FeedQuery<List<CommentItem>> queryComments(DataStore dataStore, String[] feedIds, String sortOrder) {
		String userId = dataStore.getUserType();
		// The builder is empty at this point, so the length check never adds a leading AND, and
		// the selection always opens with _otp=?.
		StringBuilder selections = new StringBuilder(100);
		ArrayList<String> selectionArgs = new ArrayList<String>();
		if (selections.length() > 0) {
			selections.append(" AND ");
		}
		selections.append("_otp");
		selections.append('=');
		selections.append('?');
		selectionArgs.add(userId);

		// appendFilter adds the oId condition for the given ids and their values to selectionArgs,
		// after the user type. The ifnull clause then keeps only rows whose pId is null or empty.
		// For ids {"a","b"}, the args start [userType, ...] followed by whatever appendFilter adds
		// for "a" and "b".
		if (feedIds != null && feedIds.length > 0) {
			DbHelper.appendFilter("oId", false, feedIds, selections, selectionArgs);
			selections.append(" AND ");
			selections.append("ifnull(pId,'')=''");
		} else {
			// A null or empty id array yields null rather than an unfiltered query, so callers
			// must check for null before loading.
			return null;
		}

		String sel = selections != null ? selections.toString() : null;
		String[] selArgs = selectionArgs != null ? selectionArgs.toArray(new String[selectionArgs.size()])
						: null;
		// The query goes to the provider's base content URI, with "Comment" as the table name. The
		// key "java.util.List<TblComment>" selects CommentListRowMapper to turn the cursor into a
		// list.
		Uri tableUri = FeedUris.contentUri();
		FeedQuery<List<CommentItem>> loader = new FeedQuery<List<CommentItem>>(tableUri,
						"Comment", null, sel, selArgs, sortOrder,
						null, "java.util.List<TblComment>");
		// Clearing is harmless here because selArgs was already copied into its own array by
		// toArray.
		if (selectionArgs != null) {
			selectionArgs.clear();
		}
		return loader;
	}
	/**
	 * Builds the same query as queryComments, except the id filter is on fId instead of oId. The
	 * null-or-empty pId condition still applies.
	 */
	@Override
	public FeedQuery<List<CommentItem>> queryCommentsAnd(DataStore dataStore, String[] feedIds, String sortOrder) {
		String userId = dataStore.getUserType();
		StringBuilder selections = new StringBuilder(100);
		ArrayList<String> selectionArgs = new ArrayList<String>();
		if (selections.length() > 0) {
			selections.append(" AND ");
		}
		selections.append("_otp");
		selections.append('=');
		selections.append('?');
		selectionArgs.add(userId);

		if (feedIds != null && feedIds.length > 0) {
			DbHelper.appendFilter("fId", false, feedIds, selections, selectionArgs);
			selections.append(" AND ");
			selections.append("ifnull(pId,'')=''");
		} else {
			return null;
		}

		String sel = selections != null ? selections.toString() : null;
		String[] selArgs = selectionArgs != null ? selectionArgs.toArray(new String[selectionArgs.size()])
						: null;
		Uri tableUri = FeedUris.contentUri();
		FeedQuery<List<CommentItem>> loader = new FeedQuery<List<CommentItem>>(tableUri,
						"Comment", null, sel, selArgs, sortOrder,
						null, "java.util.List<TblComment>");
		if (selectionArgs != null) {
			selectionArgs.clear();
		}
		return loader;
	}
	/**
	 * Filters on pId for the given scope values and omits the null-or-empty pId clause. It returns
	 * the rows that carry one of those pIds. An empty or null scope gives null.
	 */
	@Override
	public FeedQuery<List<CommentItem>> queryCommentsByScope(DataStore dataStore, String[] scope, String sortOrder) {
		String userId = dataStore.getUserType();
		StringBuilder selections = new StringBuilder(100);
		ArrayList<String> selectionArgs = new ArrayList<String>();
		if (selections.length() > 0) {
			selections.append(" AND ");
		}
		selections.append("_otp");
		selections.append('=');
		selections.append('?');
		selectionArgs.add(userId);

		if (scope != null && scope.length > 0) {
			DbHelper.appendFilter("pId", false, scope, selections, selectionArgs);
		} else {
			return null;
		}

		String sel = selections != null ? selections.toString() : null;
		String[] selArgs = selectionArgs != null ? selectionArgs.toArray(new String[selectionArgs.size()])
						: null;
		Uri tableUri = FeedUris.contentUri();
		FeedQuery<List<CommentItem>> loader = new FeedQuery<List<CommentItem>>(tableUri,
						"Comment", null, sel, selArgs, sortOrder,
						null, "java.util.List<TblComment>");
		if (selectionArgs != null) {
			selectionArgs.clear();
		}
		return loader;
	}
}
