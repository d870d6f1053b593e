/*
 * Checks that what the repositories store at login and on a feed load can be read back through the
 * DAOs from DaoFactory, using the shared loopback server and per-test reset from ServerTest. The
 * login helper logs in through LoginViewModel and builds the DataStore owner from the session's
 * user id and type; the DAO queries are then made with that owner. Every view-model result goes
 * through await, which observes a NetworkBoundResource, pumps background work and the main looper
 * with idle, and returns the n-th data value or throws on an error.
 */
package com.lorrevia.cxiao.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.Observer;

import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.ServerTest;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.bean.ListData;
import com.lorrevia.cxiao.bean.base.AApp;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.model.UserSession;
import com.lorrevia.cxiao.model.bean.AccountInfo;
import com.lorrevia.cxiao.model.bean.CommentItem;
import com.lorrevia.cxiao.model.bean.SettingItem;
import com.lorrevia.cxiao.model.bean.TimelineItem;
import com.lorrevia.cxiao.model.database.dao.AccountInfoDao;
import com.lorrevia.cxiao.model.database.dao.CommentItemDao;
import com.lorrevia.cxiao.model.database.dao.FeedDataSource;
import com.lorrevia.cxiao.model.database.dao.SettingItemDao;
import com.lorrevia.cxiao.model.entity.MessageQuery;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.cxiao.model.session.DataStoreFactory;
import com.lorrevia.cxiao.ui.viewmodel.LoginViewModel;
import com.lorrevia.cxiao.ui.viewmodel.MainTabAppsViewModel;
import com.lorrevia.cxiao.ui.viewmodel.MainTabFeedsViewModel;
import com.lorrevia.cxiao.ui.viewmodel.SettingsViewModel;
import com.lorrevia.data.provider.DaoFactory;
import com.lorrevia.stub.SchoolAppData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The provider the manifest declares (CXContentProvider), registered by the program's start,
 * keeps what the repositories store: a teacher's login (main.db, and her own database attached),
 * her groups, and the feed list with its comments; the DAOs read the rows back as the beans.
 */
public class LocalStoreTest extends ServerTest {

    @Test
    public void loginAndFeedListAreStoredAndReadBack() throws Exception {
        DataStore store = login("13800000001", "123456");
        // Logging in creates a database file named after the user id.
        assertTrue(RuntimeEnvironment.getApplication()
                .getDatabasePath(UserDbHelper.fileName(store.getUserId())).exists());

        // In the row stored under "2", the account is the key and the user id is the value.
        SettingItem account = DaoFactory.getDao(SettingItemDao.class).queryByKey("2").list();
        assertEquals("13800000001", account.getKey());
        assertEquals(store.getUserId(), account.getValue());

        // The first seeded feed of type "1002"; if none is seeded, share() returns null and the
        // next line throws.
        SchoolAppData.Feed share = share();
        SchoolAppData.Group classGroup = SchoolAppData.of(server.data).group(share.groupNos.get(0));
        String groupName = null;
        // The loop keeps the last matching row's name, and groupName stays null when the class
        // group was not stored.
        for (AccountInfo g : DaoFactory.getDao(AccountInfoDao.class).queryById(store, "gNo").list()) {
            if (classGroup.groupNo.equals(g.getGroupNo())) {
                groupName = g.getName();
            }
        }
        assertEquals(classGroup.name, groupName);

        ListData<AFeed> page = loadFeeds();
        AFeed shown = null;
        for (AFeed f : page.getItems()) {
            if (share.msgUuid.equals(f.getFeedId())) {
                // If the feed is missing from the page, shown stays null and the assert below
                // throws NullPointerException.
                shown = f;
            }
        }
        assertEquals(share.comments.get(0).content, shown.getCommentList().get(0).getContent());

        // Read straight from the table, not through the view model, to show the load stored the
        // row.
        TimelineItem row = DaoFactory.getDao(FeedDataSource.class).queryOne(store, share.msgUuid).list();
        assertEquals(share.content, row.getContent());
        List<CommentItem> comments = DaoFactory.getDao(CommentItemDao.class)
                .queryCommentsAnd(store, new String[] {share.msgUuid}, "cTm").list();
        assertEquals(share.comments.get(0).uuid, comments.get(0).getCommentId());
        assertEquals(share.comments.get(0).content, comments.get(0).getContent());
    }

    /**
     * Rows carry the user type as owner and each table's unique key replaces a row on insert;
     * another user's login attaches his own file, a logout detaches it, and the first user's
     * rows are there again when she logs in again.
     */
    @Test
    public void ownerKeyAndPerUserDatabase() throws Exception {
        DataStore mia = login("13800000001", "123456");
        loadFeeds();
        SchoolAppData.Feed share = share();
        FeedDataSource feeds = DaoFactory.getDao(FeedDataSource.class);
        assertNotNull(feeds.queryOne(mia, share.msgUuid).list());
        // Same user id but type "3" makes another owner, and the row is not found for it.
        assertNull(feeds.queryOne(DataStoreFactory.create(mia.getUserId(), "3"), share.msgUuid).list());

        CommentItemDao commentDao = DaoFactory.getDao(CommentItemDao.class);
        String[] feedIds = {share.msgUuid};
        CommentItem comment = commentDao.queryCommentsAnd(mia, feedIds, "cTm").list().get(0);
        comment.setContent("edited");
        // The comment keeps its id, so the insert replaces the stored row: the query still gives
        // one comment, now with the edited text.
        commentDao.insertComment(comment);
        List<CommentItem> comments = commentDao.queryCommentsAnd(mia, feedIds, "cTm").list();
        assertEquals(1, comments.size());
        assertEquals("edited", comments.get(0).getContent());

        DataStore leo = login("13800000002", "654321");
        assertEquals("13800000002",
                DaoFactory.getDao(SettingItemDao.class).queryByKey("2").list().getKey());
        // Leo's owner cannot see the row that Mia's feed load stored.
        assertNull(feeds.queryOne(leo, share.msgUuid).list());
        assertTrue(await(new SettingsViewModel().getSettingFlag(leo.getUserId())));
        assertFalse(CXiaoApp.getInstance().refreshSession());

        login("13800000001", "123456");
        // No loadFeeds before this read, so the content comes from the rows stored during Mia's
        // first session.
        assertEquals(share.content, feeds.queryOne(mia, share.msgUuid).list().getContent());
    }

    /** The "+" panel lists the apps of the GroupARs rows the teacher may publish with (act 2). */
    @Test
    public void appPanelListsTheAppsStoredAtLogin() throws Exception {
        login("13800000001", "123456");
        List<String> names = new ArrayList<>();
        for (AApp a : await(new MainTabAppsViewModel().fetchApps())) {
            names.add(a.getName());
        }
        // The list of names is the failure message, so a failed run shows which apps were listed.
        assertTrue(names.toString(), names.contains("Share") && names.contains("Approval"));
    }

    private static DataStore login(String account, String password) throws InterruptedException {
        // Status 1 is what the test takes as a successful login; any other status fails here.
        assertEquals(1, await(new LoginViewModel().login(account, password)).getStatus());
        UserSession session = UserSession.getInstance();
        return DataStoreFactory.create(session.getUserId(), session.getUserType());
    }

    private static ListData<AFeed> loadFeeds() throws InterruptedException {
        MessageQuery query = new MessageQuery();
        // loadFeeds waits for the second data value, because the cached page is delivered before
        // the server's page.
        query.setMainList(true);
        // the cached page comes first, the server's page after it
        return await(new MainTabFeedsViewModel().loadFeeds(query), 2);
    }

    private static SchoolAppData.Feed share() {
        for (SchoolAppData.Feed f : SchoolAppData.of(server.data).feeds) {
            if ("1002".equals(f.type)) {
                return f;
            }
        }
        return null;
    }

    /** The first value the resource gives; fails on its error. */
    static <T> T await(NetworkBoundResource<T> resource) throws InterruptedException {
        // With n = 1 the first data value is returned, whether it came from the cache or the
        // server.
        return await(resource, 1);
    }

    /** The value of the n-th data the resource gives (or its error). */
    static <T> T await(NetworkBoundResource<T> resource, final int n) throws InterruptedException {
        final AtomicReference<Resource<T>> result = new AtomicReference<>();
        final int[] seen = {0};
        resource.getResult().observeForever(new Observer<Resource<T>>() {
            @Override
            public void onChanged(Resource<T> r) {
                // && binds tighter than ||, so an error is taken on any delivery. Data is taken
                // only on the n-th data value: with n = 2, the cached page makes seen 1 and is
                // ignored, and the server page makes seen 2 and is kept.
                if (r != null && (r.getError() != null || r.getData() != null && ++seen[0] == n)) {
                    // compareAndSet keeps the first value that matches; later deliveries to this
                    // observer, which is never removed, change nothing.
                    result.compareAndSet(null, r);
                }
            }
        });
        // Up to 200 rounds of idle(50), about 10 s, ending early once a value is caught.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            idle(50);
        }
        assertNotNull("no result", result.get());
        if (result.get().getError() != null) {
            // The resource's error becomes the assertion's cause, so the test fails with the
            // error's stack trace.
            throw new AssertionError(result.get().getError());
        }
        return result.get().getData();
    }
}
