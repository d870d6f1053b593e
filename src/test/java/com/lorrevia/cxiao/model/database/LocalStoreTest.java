package com.lorrevia.cxiao.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.Observer;

import com.lorrevia.cxiao.ServerTest;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.bean.ListData;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.model.UserRepository;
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
import com.lorrevia.cxiao.ui.viewmodel.MainTabFeedsViewModel;
import com.lorrevia.data.provider.DaoFactory;
import com.lorrevia.stub.SchoolAppData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * J35: the provider the manifest declares (CXContentProvider), registered by the program's start,
 * keeps what the repositories store: a teacher's login (main.db, and her own database attached),
 * her groups, and the feed list with its comments; the DAOs read the rows back as the beans.
 */
public class LocalStoreTest extends ServerTest {

    @Test
    public void loginAndFeedListAreStoredAndReadBack() throws Exception {
        UserRepository.LoginState login = await(new LoginViewModel().login("13800000001", "123456"));
        assertEquals(1, login.getStatus());
        UserSession session = UserSession.getInstance();
        DataStore store = DataStoreFactory.create(session.getUserId(), session.getUserType());
        assertTrue(RuntimeEnvironment.getApplication()
                .getDatabasePath(UserDbHelper.fileName(store.getUserId())).exists());

        SettingItem account = DaoFactory.getDao(SettingItemDao.class).queryByKey("2").list();
        assertEquals("13800000001", account.getKey());
        assertEquals(store.getUserId(), account.getValue());

        SchoolAppData app = SchoolAppData.of(server.data);
        SchoolAppData.Group classGroup = null;
        SchoolAppData.Feed share = null;
        for (SchoolAppData.Feed f : app.feeds) {
            if ("1002".equals(f.type)) {
                share = f;
                classGroup = app.group(f.groupNos.get(0));
            }
        }
        String groupName = null;
        for (AccountInfo g : DaoFactory.getDao(AccountInfoDao.class).queryById(store, "gNo").list()) {
            if (classGroup.groupNo.equals(g.getGroupNo())) {
                groupName = g.getName();
            }
        }
        assertEquals(classGroup.name, groupName);

        MessageQuery query = new MessageQuery();
        query.setMainList(true);
        ListData<AFeed> page = await(new MainTabFeedsViewModel().loadFeeds(query));
        AFeed shown = null;
        for (AFeed f : page.getItems()) {
            if (share.msgUuid.equals(f.getFeedId())) {
                shown = f;
            }
        }
        assertEquals(share.comments.get(0).content, shown.getCommentList().get(0).getContent());

        TimelineItem row = DaoFactory.getDao(FeedDataSource.class).queryOne(store, share.msgUuid).list();
        assertEquals(share.content, row.getContent());
        List<CommentItem> comments = DaoFactory.getDao(CommentItemDao.class)
                .queryCommentsAnd(store, new String[] {share.msgUuid}, "cTm").list();
        assertEquals(share.comments.get(0).uuid, comments.get(0).getCommentId());
        assertEquals(share.comments.get(0).content, comments.get(0).getContent());
    }

    /** The first value the resource gives; fails on its error. */
    static <T> T await(NetworkBoundResource<T> resource) throws InterruptedException {
        final AtomicReference<Resource<T>> result = new AtomicReference<>();
        resource.getResult().observeForever(new Observer<Resource<T>>() {
            @Override
            public void onChanged(Resource<T> r) {
                if (r != null && (r.getData() != null || r.getError() != null)) {
                    result.compareAndSet(null, r);
                }
            }
        });
        for (int i = 0; i < 200 && result.get() == null; i++) {
            idle(50);
        }
        assertNotNull("no result", result.get());
        if (result.get().getError() != null) {
            throw new AssertionError(result.get().getError());
        }
        return result.get().getData();
    }
}
