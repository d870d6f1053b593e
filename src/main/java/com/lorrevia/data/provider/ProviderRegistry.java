/*
 * Sets up the provider's shared lookup tables. It stores the context, authority, base URI and
 * logger in FeedUris. For each table it registers a content URI, a URI-matcher code, a
 * code-to-name entry and two cursor mappers keyed by row-type strings. It ends by binding each DAO
 * interface to an implementation class in DaoFactory. Classes such as CommentRepository find URIs
 * and mappers only by these string keys, so register must run before they are used, and the keys
 * must match exactly.
 */
package com.lorrevia.data.provider;

import android.content.Context;
import android.net.Uri;

import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.model.database.dao.UserProfileDao;
import com.lorrevia.cxiao.model.database.dao.CommentItemDao;
import com.lorrevia.cxiao.model.database.dao.AccountDao;
import com.lorrevia.cxiao.model.database.dao.TagInfoDao;
import com.lorrevia.cxiao.model.database.dao.MessageItemDao;
import com.lorrevia.cxiao.model.database.dao.FeedDataSource;
import com.lorrevia.cxiao.model.database.dao.TimelineEntryDao;
import com.lorrevia.cxiao.model.database.dao.PostItemDao;
import com.lorrevia.cxiao.model.database.dao.VoteInfoDao;
import com.lorrevia.cxiao.model.database.dao.AccountInfoDao;
import com.lorrevia.cxiao.model.database.dao.GroupInfoDao;
import com.lorrevia.cxiao.model.database.dao.TopicInfoDao;
import com.lorrevia.cxiao.model.database.dao.SettingItemDao;
import com.lorrevia.cxiao.model.database.dao.NoOpDao;
import com.lorrevia.cxiao.model.database.dao.ReplyItemDao;
import com.lorrevia.cxiao.model.database.dao.CredentialsDao;

public final class ProviderRegistry {
	
	public static void register(Context context, String uriAuthority, Uri uriBase, Logger logger) {
		// Storing the application context keeps the static reference independent of the caller's
		// own lifecycle.
		FeedUris.setContext(context.getApplicationContext());
		FeedUris.setAuthority(uriAuthority);
		FeedUris.setBaseUri(uriBase);
		FeedUris.setLogger(logger);
		
		// String.valueOf turns a null base into the text "null", so every table URI below would
		// start with that.
		String sUriBase = String.valueOf(uriBase);
		
		// These three mappers are not tied to a table. COUNT_INT reads one integer, COUNT_BY_KEY
		// builds a key-to-count map, and STRING_LIST reads a list of strings.
		TableNames.rowMappers.put("COUNT_INT", new CountRowMapper());
		
		TableNames.rowMappers.put("COUNT_BY_KEY", new CountMapRowMapper());
		
		TableNames.rowMappers.put("STRING_LIST", new StringListMapper());
		
		// Each table follows the same four steps. Its name maps to base plus path in tableUris,
		// and authority plus path maps to a code in uriMatcher. tableIds maps that code back to
		// the name, so an incoming URI resolves to a table name. The list and single-row mappers
		// go in under "java.util.List<TblX>" and "TblX".
		TableNames.tableUris.put("MsgUser", Uri.parse(sUriBase + "/msguser"));
		TableNames.uriMatcher.addURI(uriAuthority, "msguser", 1);
		TableNames.tableIds.put(1, "MsgUser");
		TableNames.rowMappers.put("java.util.List<TblMsgUser>", new MsgUserListMapper());
		TableNames.rowMappers.put("TblMsgUser", new MsgUserRowMapper());
		
		TableNames.tableUris.put("PM", Uri.parse(sUriBase + "/pm"));
		TableNames.uriMatcher.addURI(uriAuthority, "pm", 2);
		TableNames.tableIds.put(2, "PM");
		TableNames.rowMappers.put("java.util.List<TblPM>", new PmListMapper());
		TableNames.rowMappers.put("TblPM", new PmRowMapper());
		
		// CommentRepository relies on the "Comment" name and the "java.util.List<TblComment>" key
		// registered here. For example, the comment table's URI is the base followed by "/cmm",
		// and code 3 maps back to "Comment".
		TableNames.tableUris.put("Comment", Uri.parse(sUriBase + "/cmm"));
		TableNames.uriMatcher.addURI(uriAuthority, "cmm", 3);
		TableNames.tableIds.put(3, "Comment");
		TableNames.rowMappers.put("java.util.List<TblComment>", new CommentListRowMapper());
		TableNames.rowMappers.put("TblComment", new CommentRowMapper());
		
		TableNames.tableUris.put("App", Uri.parse(sUriBase + "/app"));
		TableNames.uriMatcher.addURI(uriAuthority, "app", 4);
		TableNames.tableIds.put(4, "App");
		TableNames.rowMappers.put("java.util.List<TblApp>", new RecordListMapper());
		TableNames.rowMappers.put("TblApp", new RecordRowMapper());
		
		TableNames.tableUris.put("MTime", Uri.parse(sUriBase + "/mtime"));
		TableNames.uriMatcher.addURI(uriAuthority, "mtime", 5);
		TableNames.tableIds.put(5, "MTime");
		TableNames.rowMappers.put("java.util.List<TblMTime>", new MTimeListMapper());
		TableNames.rowMappers.put("TblMTime", new MTimeRowMapper());
		
		TableNames.tableUris.put("Attachment", Uri.parse(sUriBase + "/att"));
		TableNames.uriMatcher.addURI(uriAuthority, "att", 6);
		TableNames.tableIds.put(6, "Attachment");
		TableNames.rowMappers.put("java.util.List<TblAttachment>", new AttachmentListMapper());
		TableNames.rowMappers.put("TblAttachment", new AttachmentRowMapper());
		
		// The matcher codes run from 1 to 16 with no repeats. A new table needs an unused code, or
		// it would collide in uriMatcher and overwrite an entry in tableIds.
		TableNames.tableUris.put("UserDB", Uri.parse(sUriBase + "/userdb"));
		TableNames.uriMatcher.addURI(uriAuthority, "userdb", 7);
		TableNames.tableIds.put(7, "UserDB");
		TableNames.rowMappers.put("java.util.List<TblUserDB>", new UserDbListMapper());
		TableNames.rowMappers.put("TblUserDB", new UserDbRowMapper());
		
		TableNames.tableUris.put("User", Uri.parse(sUriBase + "/user"));
		TableNames.uriMatcher.addURI(uriAuthority, "user", 8);
		TableNames.tableIds.put(8, "User");
		TableNames.rowMappers.put("java.util.List<TblUser>", new UserListMapper());
		TableNames.rowMappers.put("TblUser", new UserRowMapper());
		
		TableNames.tableUris.put("GroupCRs", Uri.parse(sUriBase + "/gcrs"));
		TableNames.uriMatcher.addURI(uriAuthority, "gcrs", 9);
		TableNames.tableIds.put(9, "GroupCRs");
		TableNames.rowMappers.put("java.util.List<TblGroupCRs>", new GroupCRsListMapper());
		TableNames.rowMappers.put("TblGroupCRs", new GroupCRsRowMapper());
		
		TableNames.tableUris.put("GroupARs", Uri.parse(sUriBase + "/gars"));
		TableNames.uriMatcher.addURI(uriAuthority, "gars", 10);
		TableNames.tableIds.put(10, "GroupARs");
		TableNames.rowMappers.put("java.util.List<TblGroupARs>", new GroupARsListMapper());
		TableNames.rowMappers.put("TblGroupARs", new GroupARsRowMapper());
		
		TableNames.tableUris.put("LoginAccount", Uri.parse(sUriBase + "/login"));
		TableNames.uriMatcher.addURI(uriAuthority, "login", 11);
		TableNames.tableIds.put(11, "LoginAccount");
		TableNames.rowMappers.put("java.util.List<TblLoginAccount>", new LoginAccountListMapper());
		TableNames.rowMappers.put("TblLoginAccount", new LoginAccountRowMapper());
		
		// SFeed and Feed are separate tables with separate paths and mapper classes, even though
		// their names are close.
		TableNames.tableUris.put("SFeed", Uri.parse(sUriBase + "/sfd"));
		TableNames.uriMatcher.addURI(uriAuthority, "sfd", 12);
		TableNames.tableIds.put(12, "SFeed");
		TableNames.rowMappers.put("java.util.List<TblSFeed>", new FeedListMapper());
		TableNames.rowMappers.put("TblSFeed", new FeedRowMapper());
		
		// The Favor mappers have different class names from the rest but fill the same list and
		// single-row roles.
		TableNames.tableUris.put("Favor", Uri.parse(sUriBase + "/fav"));
		TableNames.uriMatcher.addURI(uriAuthority, "fav", 13);
		TableNames.tableIds.put(13, "Favor");
		TableNames.rowMappers.put("java.util.List<TblFavor>", new FavorListCursorReader());
		TableNames.rowMappers.put("TblFavor", new FavorCursorReader());
		
		TableNames.tableUris.put("Feed", Uri.parse(sUriBase + "/fd"));
		TableNames.uriMatcher.addURI(uriAuthority, "fd", 14);
		TableNames.tableIds.put(14, "Feed");
		TableNames.rowMappers.put("java.util.List<TblFeed>", new FeedListMapper2());
		TableNames.rowMappers.put("TblFeed", new FeedRowMapper2());
		
		TableNames.tableUris.put("Groups", Uri.parse(sUriBase + "/gs"));
		TableNames.uriMatcher.addURI(uriAuthority, "gs", 15);
		TableNames.tableIds.put(15, "Groups");
		TableNames.rowMappers.put("java.util.List<TblGroups>", new GroupsListMapper());
		TableNames.rowMappers.put("TblGroups", new GroupsRowMapper());
		
		TableNames.tableUris.put("GroupURs", Uri.parse(sUriBase + "/gurs"));
		TableNames.uriMatcher.addURI(uriAuthority, "gurs", 16);
		TableNames.tableIds.put(16, "GroupURs");
		TableNames.rowMappers.put("java.util.List<TblGroupURs>", new GroupURsListMapper());
		TableNames.rowMappers.put("TblGroupURs", new GroupURsRowMapper());
		
		// Bind each data-access interface to its provider-backed implementation
		DaoFactory.daoClasses.put(CommentItemDao.class,
			CommentRepository.class);
		// The pairings are defined only by this table, not by matching names; for example,
		// TopicInfoDao is served by GroupMemberDaoImpl. Swapping an implementation means editing
		// its entry here.
		DaoFactory.daoClasses.put(TopicInfoDao.class,
			GroupMemberDaoImpl.class);
		DaoFactory.daoClasses.put(NoOpDao.class,
			EmptyDao.class);
		DaoFactory.daoClasses.put(FeedDataSource.class,
			FeedDao2.class);
		DaoFactory.daoClasses.put(PostItemDao.class,
			FileDaoImpl.class);
		DaoFactory.daoClasses.put(AccountInfoDao.class,
			GroupDaoImpl.class);
		DaoFactory.daoClasses.put(ReplyItemDao.class,
			UserDao.class);
		DaoFactory.daoClasses.put(CredentialsDao.class,
			UserDbDao.class);
		DaoFactory.daoClasses.put(SettingItemDao.class,
			LoginAccountDaoImpl.class);
		DaoFactory.daoClasses.put(UserProfileDao.class,
			AttachmentDao.class);
		DaoFactory.daoClasses.put(TagInfoDao.class,
			CountDaoImpl.class);
		DaoFactory.daoClasses.put(TimelineEntryDao.class,
			FeedDao.class);
		DaoFactory.daoClasses.put(MessageItemDao.class,
			FavorDao.class);
		DaoFactory.daoClasses.put(GroupInfoDao.class,
			GroupFileDaoImpl.class);
		// DaoFactory resolves interfaces only through these entries, so an interface left out here
		// has no implementation to return.
		DaoFactory.daoClasses.put(AccountDao.class,
			ContactDaoImpl.class);
		DaoFactory.daoClasses.put(VoteInfoDao.class,
			FileItemDaoImpl.class);
	}
}
