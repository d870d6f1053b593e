package com.lorrevia.data.provider;

import android.content.Context;
import android.net.Uri;

import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.model.database.dao.AttachmentDataSource;
import com.lorrevia.cxiao.model.database.dao.CommentDao;
import com.lorrevia.cxiao.model.database.dao.ContactDataSource;
import com.lorrevia.cxiao.model.database.dao.CountDataSource;
import com.lorrevia.cxiao.model.database.dao.FavorDataSource;
import com.lorrevia.cxiao.model.database.dao.FeedDataSource;
import com.lorrevia.cxiao.model.database.dao.FeedItemDataSource;
import com.lorrevia.cxiao.model.database.dao.FileDao;
import com.lorrevia.cxiao.model.database.dao.FileItemDataSource;
import com.lorrevia.cxiao.model.database.dao.GroupDao;
import com.lorrevia.cxiao.model.database.dao.GroupFileDataSource;
import com.lorrevia.cxiao.model.database.dao.GroupMemberDao;
import com.lorrevia.cxiao.model.database.dao.GroupUserDataSource;
import com.lorrevia.cxiao.model.database.dao.LoginAccountDataSource;
import com.lorrevia.cxiao.model.database.dao.NullDao;
import com.lorrevia.cxiao.model.database.dao.UserDataSource;
import com.lorrevia.cxiao.model.database.dao.UserDbDataSource;

public final class ProviderRegistry {
	
	public static void register(Context context, String uriAuthority, Uri uriBase, Logger logger) {
		FeedUris.setContext(context.getApplicationContext());
		FeedUris.setAuthority(uriAuthority);
		FeedUris.setBaseUri(uriBase);
		FeedUris.setLogger(logger);
		
		String sUriBase = String.valueOf(uriBase);
		
		TableNames.rowMappers.put("COUNT_INT", new CountRowMapper());
		
		TableNames.rowMappers.put("COUNT_BY_KEY", new CountMapRowMapper());
		
		TableNames.rowMappers.put("STRING_LIST", new StringListMapper());
		
		TableNames.tableUris.put("MsgUser", Uri.parse(sUriBase + "/msguser"));
		TableNames.uriMatcher.addURI(uriAuthority, "msguser", 1);
		TableNames.tableIds.put(1, "MsgUser");
		TableNames.rowMappers.put("java.util.List<TblMsgUser>", new MsgUserListMapper());
		TableNames.rowMappers.put("TblMsgUser", new MsgUserRowMapper());
		
		TableNames.tableUris.put("", Uri.parse(sUriBase + ""));
		TableNames.uriMatcher.addURI(uriAuthority, "", 2);
		TableNames.tableIds.put(2, "");
		TableNames.rowMappers.put("java.util.List<TblPM>", new PmListMapper());
		TableNames.rowMappers.put("", new PmRowMapper());
		
		TableNames.tableUris.put("Comment", Uri.parse(sUriBase + ""));
		TableNames.uriMatcher.addURI(uriAuthority, "", 3);
		TableNames.tableIds.put(3, "Comment");
		TableNames.rowMappers.put("java.util.List<TblComment>", new CommentListRowMapper());
		TableNames.rowMappers.put("TblComment", new CommentRowMapper());
		
		TableNames.tableUris.put("App", Uri.parse(sUriBase + "/app"));
		TableNames.uriMatcher.addURI(uriAuthority, "app", 4);
		TableNames.tableIds.put(4, "App");
		TableNames.rowMappers.put("java.util.List<TblApp>", new RecordListMapper());
		TableNames.rowMappers.put("", new RecordRowMapper());
		
		TableNames.tableUris.put("MTime", Uri.parse(sUriBase + ""));
		TableNames.uriMatcher.addURI(uriAuthority, "", 5);
		TableNames.tableIds.put(5, "MTime");
		TableNames.rowMappers.put("java.util.List<TblMTime>", new MTimeListMapper());
		TableNames.rowMappers.put("", new MTimeRowMapper());
		
		TableNames.tableUris.put("Attachment", Uri.parse(sUriBase + ""));
		TableNames.uriMatcher.addURI(uriAuthority, "", 6);
		TableNames.tableIds.put(6, "Attachment");
		TableNames.rowMappers.put("java.util.List<TblAttachment>", new AttachmentListMapper());
		TableNames.rowMappers.put("TblAttachment", new AttachmentRowMapper());
		
		TableNames.tableUris.put("UserDB", Uri.parse(sUriBase + "/userdb"));
		TableNames.uriMatcher.addURI(uriAuthority, "userdb", 7);
		TableNames.tableIds.put(7, "UserDB");
		TableNames.rowMappers.put("java.util.List<TblUserDB>", new UserDbListMapper());
		TableNames.rowMappers.put("", new UserDbRowMapper());
		
		TableNames.tableUris.put("User", Uri.parse(sUriBase + ""));
		TableNames.uriMatcher.addURI(uriAuthority, "", 8);
		TableNames.tableIds.put(8, "User");
		TableNames.rowMappers.put("java.util.List<TblUser>", new UserListMapper());
		TableNames.rowMappers.put("", new UserRowMapper());
		
		TableNames.tableUris.put("GroupCRs", Uri.parse(sUriBase + ""));
		TableNames.uriMatcher.addURI(uriAuthority, "", 9);
		TableNames.tableIds.put(9, "GroupCRs");
		TableNames.rowMappers.put("java.util.List<TblGroupCRs>", new GroupCRsListMapper());
		TableNames.rowMappers.put("", new GroupCRsRowMapper());
		
		TableNames.tableUris.put("GroupARs", Uri.parse(sUriBase + "/gars"));
		TableNames.uriMatcher.addURI(uriAuthority, "gars", 10);
		TableNames.tableIds.put(10, "GroupARs");
		TableNames.rowMappers.put("java.util.List<TblGroupARs>", new GroupARsListMapper());
		TableNames.rowMappers.put("", new GroupARsRowMapper());
		
		TableNames.tableUris.put("LoginAccount", Uri.parse(sUriBase + ""));
		TableNames.uriMatcher.addURI(uriAuthority, "", 11);
		TableNames.tableIds.put(11, "LoginAccount");
		TableNames.rowMappers.put("java.util.List<TblLoginAccount>", new LoginAccountListMapper());
		TableNames.rowMappers.put("TblLoginAccount", new LoginAccountRowMapper());
		
		TableNames.tableUris.put("SFeed", Uri.parse(sUriBase + ""));
		TableNames.uriMatcher.addURI(uriAuthority, "", 12);
		TableNames.tableIds.put(12, "SFeed");
		TableNames.rowMappers.put("java.util.List<TblSFeed>", new FeedListMapper());
		TableNames.rowMappers.put("", new FeedRowMapper());
		
		TableNames.tableUris.put("Favor", Uri.parse(sUriBase + ""));
		TableNames.uriMatcher.addURI(uriAuthority, "", 13);
		TableNames.tableIds.put(13, "Favor");
		TableNames.rowMappers.put("java.util.List<TblFavor>", new FavorListCursorReader());
		TableNames.rowMappers.put("TblFavor", new FavorCursorReader());
		
		TableNames.tableUris.put("Feed", Uri.parse(sUriBase + ""));
		TableNames.uriMatcher.addURI(uriAuthority, "", 14);
		TableNames.tableIds.put(14, "Feed");
		TableNames.rowMappers.put("java.util.List<TblFeed>", new FeedListMapper2());
		TableNames.rowMappers.put("", new FeedRowMapper2());
		
		TableNames.tableUris.put("Groups", Uri.parse(sUriBase + ""));
		TableNames.uriMatcher.addURI(uriAuthority, "", 15);
		TableNames.tableIds.put(15, "Groups");
		TableNames.rowMappers.put("java.util.List<TblGroups>", new GroupsListMapper());
		TableNames.rowMappers.put("TblGroups", new GroupsRowMapper());
		
		TableNames.tableUris.put("GroupURs", Uri.parse(sUriBase + "/gurs"));
		TableNames.uriMatcher.addURI(uriAuthority, "gurs", 16);
		TableNames.tableIds.put(16, "GroupURs");
		TableNames.rowMappers.put("java.util.List<TblGroupURs>", new GroupURsListMapper());
		TableNames.rowMappers.put("", new GroupURsRowMapper());
		
		// Bind each data-access interface to its provider-backed implementation
		DaoFactory.daoClasses.put(CommentDao.class,
			CommentRepository.class);
		DaoFactory.daoClasses.put(GroupMemberDao.class,
			GroupMemberDaoImpl.class);
		DaoFactory.daoClasses.put(NullDao.class,
			EmptyDao.class);
		DaoFactory.daoClasses.put(FeedDataSource.class,
			FeedDao2.class);
		DaoFactory.daoClasses.put(FileDao.class,
			FileDaoImpl.class);
		DaoFactory.daoClasses.put(GroupDao.class,
			GroupDaoImpl.class);
		DaoFactory.daoClasses.put(UserDataSource.class,
			UserDao.class);
		DaoFactory.daoClasses.put(UserDbDataSource.class,
			UserDbDao.class);
		DaoFactory.daoClasses.put(LoginAccountDataSource.class,
			LoginAccountDaoImpl.class);
		DaoFactory.daoClasses.put(AttachmentDataSource.class,
			AttachmentDao.class);
		DaoFactory.daoClasses.put(CountDataSource.class,
			CountDaoImpl.class);
		DaoFactory.daoClasses.put(FeedItemDataSource.class,
			FeedDao.class);
		DaoFactory.daoClasses.put(FavorDataSource.class,
			FavorDao.class);
		DaoFactory.daoClasses.put(GroupFileDataSource.class,
			GroupFileDaoImpl.class);
		DaoFactory.daoClasses.put(GroupUserDataSource.class,
			GroupUserDaoImpl.class);
		DaoFactory.daoClasses.put(ContactDataSource.class,
			ContactDaoImpl.class);
		DaoFactory.daoClasses.put(FileItemDataSource.class,
			FileItemDaoImpl.class);
	}
}
