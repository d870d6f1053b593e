/*
 * Keeps the local feed database in step with the message server and turns stored rows back into
 * feed objects for the UI. Network operations are NetworkBoundResource pipelines: they check the
 * response, write it inside one Transaction through handleFeedList or the per-query savers, and
 * then map or rebroadcast the result. List loaders read the same tables back through
 * assembleFeeds. They reload when their ContentObservers or local broadcasts fire, and they show
 * only the keys collected from responses. Publishing first uploads any media that lacks a file id
 * and waits for every upload, then builds a Message2 with fillFeedRequest and sends it.
 */
package com.lorrevia.cxiao.model;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.lorrevia.cxiao.App;
import com.lorrevia.cxiao.arch.CXObserverModelData;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.arch.PagedListLoader;
import com.lorrevia.cxiao.bean.CommentAdapter;
import com.lorrevia.cxiao.bean.CommentBean;
import com.lorrevia.cxiao.bean.FavorAdapter;
import com.lorrevia.cxiao.bean.FeedBean;
import com.lorrevia.cxiao.bean.FeedItem;
import com.lorrevia.cxiao.bean.FeedJson;
import com.lorrevia.cxiao.bean.ListData;
import com.lorrevia.cxiao.bean.MediaAdapter;
import com.lorrevia.cxiao.bean.MediaBean;
import com.lorrevia.cxiao.bean.MessageUserAdapter;
import com.lorrevia.cxiao.bean.SelectableItem;
import com.lorrevia.cxiao.bean.TimeAdapter;
import com.lorrevia.cxiao.bean.base.AComment;
import com.lorrevia.cxiao.bean.base.AFavor;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.bean.base.AMRead;
import com.lorrevia.cxiao.bean.base.AMTime;
import com.lorrevia.cxiao.bean.base.AMedia;
import com.lorrevia.cxiao.bean.base.AMessageUser;
import com.lorrevia.cxiao.model.bean.Account;
import com.lorrevia.cxiao.model.bean.CommentItem;
import com.lorrevia.cxiao.model.bean.MessageItem;
import com.lorrevia.cxiao.model.bean.TagInfo;
import com.lorrevia.cxiao.model.bean.TimelineItem;
import com.lorrevia.cxiao.model.bean.UserProfile;
import com.lorrevia.cxiao.model.database.dao.CommentItemDao;
import com.lorrevia.cxiao.model.database.dao.MessageItemDao;
import com.lorrevia.cxiao.model.database.dao.FeedDataSource;
import com.lorrevia.cxiao.model.database.dao.UserProfileDao;
import com.lorrevia.cxiao.model.database.dao.AccountDao;
import com.lorrevia.cxiao.model.database.dao.TagInfoDao;
import com.lorrevia.cxiao.model.database.dao.TimelineEntryDao;
import com.lorrevia.cxiao.model.database.ProviderUris;
import com.lorrevia.cxiao.model.entity.AgreeModifyRequest;
import com.lorrevia.cxiao.model.entity.AgreeQuery;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.ChatMessage;
import com.lorrevia.cxiao.model.entity.CommentQuery;
import com.lorrevia.cxiao.model.entity.Message2;
import com.lorrevia.cxiao.model.entity.FileInfo;
import com.lorrevia.cxiao.model.entity.Group;
import com.lorrevia.cxiao.model.entity.MessageComment;
import com.lorrevia.cxiao.model.entity.MessageMedia;
import com.lorrevia.cxiao.model.entity.MessageQuery;
import com.lorrevia.cxiao.model.entity.MessageResponse;
import com.lorrevia.cxiao.model.entity.MessageTime;
import com.lorrevia.cxiao.model.entity.MessageUser;
import com.lorrevia.cxiao.model.entity.ScreenCategory;
import com.lorrevia.cxiao.model.rx.consumer.AbstractResultConsumer;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;
import com.lorrevia.cxiao.model.rx.consumer.ResultCheckConsumer;
import com.lorrevia.cxiao.model.rx.consumer.ViewResultConsumer;
import com.lorrevia.cxiao.model.convert.BooleanMapping;
import com.lorrevia.cxiao.model.convert.ResultMapper;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.cxiao.util.AppLogger;
import com.lorrevia.cxiao.util.DateFormatter;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.data.provider.DaoFactory;
import com.lorrevia.data.provider.Transaction;

import io.reactivex.ObservableSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class FeedRepository extends BaseRepository {

    /**
     * Passed as the user key when a main-list refresh clears the feed table. It is also written as
     * the repost count of every feed saved during such a refresh.
     */
    public static final Integer defaultId = 1;

    /**
     * Handed to every loader for observer and receiver registration, and used here to send the
     * local broadcasts after a publish or a new comment.
     */
    private Context context;

    public FeedRepository(Context context) {
        this.context = context;
    }

    /**
     * The upload-then-send work lives in PublishFeedLoader.createRemoteSource, which passes the
     * loader itself to uploadAndPublish as the function that posts the finished message.
     */
    public NetworkBoundResource<PublishResult> publish(PublishRequest request) {
        return new PublishFeedLoader(request);
    }

    /**
     * Copies a FeedBean into the Message2 that createMessage sends. Scalar fields are always set,
     * even when null. Each list (linked groups, media, times, members, groups, places) is set only
     * when the bean's list is non-empty, so an empty list leaves that request field untouched.
     * Media must already carry a file id here, because uploadAndPublish reaches this method only
     * when no upload is pending.
     */
    private void fillFeedRequest(FeedBean feed, Message2 request) {
        List<AGroup> sendGroups = feed.getLinkedGroups();
        if (sendGroups != null && !sendGroups.isEmpty()) {
            ArrayList<Group> requestGroups = new ArrayList<>();
            Group requestGroup;
            for (AGroup a : sendGroups) {
                requestGroup = new Group();
                requestGroup.setGroupNo(a.getGroupNo());
                requestGroups.add(requestGroup);
            }
            request.setSendGroups(requestGroups);
        }
        request.setNoticeUserIdList(feed.getTags());
        request.setType(feed.getType());
        request.setTitle(feed.getTitle());
        request.setContent(feed.getContent());
        request.setRefId(feed.getSortKey());
        request.setFromClientId(App.getClientId());
        request.setCategoryId(feed.getCategoryId());
        request.setAppraiseItemUniqueId(feed.getDetailUrl());
        FeedJson jsonObject = feed.getJsonObject();
        if (jsonObject != null) {
            request.setMsgJson(jsonObject);
        }
        List<AMedia> medias = feed.getMediaList();
        if (medias != null && !medias.isEmpty()) {
            ArrayList<MessageMedia> requestMedias = new ArrayList<>();
            MessageMedia requestMedia;
            for (AMedia a : medias) {
                requestMedia = new MessageMedia();
                requestMedia.setFileId(a.getUrlOrFileId());
                requestMedia.setName(a.getName());
                requestMedia.setType(a.getType());
                requestMedia.setUrl(a.getUrl());
                requestMedia.setMediaJson(a.getJson());
                requestMedia.setFileSize(a.getSize());
                requestMedias.add(requestMedia);
            }
            request.setMedias(requestMedias);
        }
        List<AMTime> times = feed.getTimeList();
        if (times != null && !times.isEmpty()) {
            ArrayList<MessageTime> requestTimes = new ArrayList<>();
            MessageTime requestTime;
            for (AMTime a : times) {
                requestTime = new MessageTime();
                requestTime.setType(a.getType());
                requestTime.setMessageTime(a.getTimeValue());
                requestTime.setTeachingTime(a.getTeachingTime());
                requestTimes.add(requestTime);
            }
            request.setTimes(requestTimes);
        }
        // Each group member becomes a ChatMessage whose type and extension depend on the feed type
        // code. For codes other than the five checked below, only the identity fields are filled.
        List<AGroupMember> members = feed.getGroupMembers();
        if (members != null && !members.isEmpty()) {
            List<ChatMessage> messageUsers = new ArrayList<>();
            ChatMessage messageUser;
            for (AGroupMember a : members) {
                messageUser = new ChatMessage();
                messageUser.setUserType(a.getUserType());
                messageUser.setUserId(a.getUserId());
                messageUser.setUserUniqueId(a.getUserUniqueId());
                messageUser.setGroupNo(a.getGroupNo());
                // The code is compared once per member. '1011' is the only code that tags members
                // with the 'members' extension, which keeps them apart from the group entries
                // added below with 'classes'.
                if ("1011".equals(feed.getType())) {
                    messageUser.setType("schoolCommend");
                    messageUser.setExtension("members");
                } else if ("1013".equals(feed.getType())) {
                    messageUser.setType("teacherMien");
                } else if ("1014".equals(feed.getType())) {
                    messageUser.setType("studentMien");
                } else if ("1015".equals(feed.getType())) {
                    // For '1015' the member supplies its own message-user type instead of a fixed
                    // one.
                    messageUser.setType(a.getMessageUsersType());
                } else if ("1016".equals(feed.getType())) {
                    messageUser.setExtension(a.getExtension());
                    messageUser.setType("approver");
                }
                messageUsers.add(messageUser);
            }
            request.setMessageUsers(messageUsers);
        }
        // Groups are appended after any members already on the request, so both end up in one
        // messageUsers list. A new list is built and the earlier entries are copied into it before
        // it replaces the old one.
        List<AGroup> groups = feed.getGroups();
        if (groups != null && !groups.isEmpty()) {
            List<ChatMessage> messageUsers = new ArrayList<>();
            if (request.getMessageUsers() != null) {
                messageUsers.addAll(request.getMessageUsers());
            }
            ChatMessage messageUser;
            for (AGroup a : groups) {
                messageUser = new ChatMessage();
                messageUser.setGroupNo(a.getGroupNo());
                if ("1011".equals(feed.getType())) {
                    messageUser.setType("schoolCommend");
                    messageUser.setExtension("classes");
                }
                messageUsers.add(messageUser);
            }
            request.setMessageUsers(messageUsers);
        }
        // Each selected place contributes its underlying source object unchanged.
        List<SelectableItem> places = feed.getMienPlaces();
        if (places != null && !places.isEmpty()) {
            List<ScreenCategory.ScreenPlace> screenPlaces = new ArrayList<>();
            for (SelectableItem item : places) {
                screenPlaces.add(item.getSource());
            }
            request.setTeacherMienPlaces(screenPlaces);
        }
    }

    /**
     * Uploads every media item that has no file id yet, then publishes through the given
     * publisher. Uploads start together and are joined with zip. Each upload maps back to the same
     * PublishRequest, so the method then calls itself with expectNoUpload true. By then
     * UploadResultHandler has written each new file id into its MediaBean, so the second pass goes
     * straight to building and sending the Message2. If an upload cannot even be started, an
     * Observable that fails on subscription is returned instead.
     */
    @SuppressWarnings("unchecked")
    <T> io.reactivex.Observable<BaseResponse<T>> uploadAndPublish(PublishRequest pRequest,
            boolean expectNoUpload, final io.reactivex.functions.Function<Message2, io.reactivex.Observable<BaseResponse<T>>> publisher) {
        List<ObservableSource<PublishRequest>> pendingUploads = null;
        List<AMedia> medias = pRequest.feedBean.getMediaList();
        if (medias != null && !medias.isEmpty()) {
            MediaUploader uploader = new MediaUploader(pRequest);
            for (AMedia a : medias) {
                // media without a file id still has to be uploaded
                if (StringUtil.isEmpty(a.getUrlOrFileId())) {
                    // Only the recursive pass sets this flag. An item still without an id on that
                    // pass ends the stream with this exception, which reaches the subscriber as an
                    // error because it is thrown inside flatMap.
                    if (expectNoUpload) {
                        throw new RuntimeException("还有文件未上传");
                    }
                    // Created lazily, so a post with no pending media keeps it null and takes the
                    // direct publish branch.
                    if (pendingUploads == null) {
                        pendingUploads = new ArrayList<>();
                    }
                    try {
                        // apply can throw, for instance when getFilePath() is null, because File's
                        // constructor rejects a null path. The whole publish is then abandoned.
                        pendingUploads.add(uploader.apply(a));
                    } catch (Exception e) {
                        AppLogger.logger().logError("FeedRepository", "uploadAndPublish Fun_Upload_To_Observable error", e);
                        // The failure is deferred into the returned Observable, so the caller's
                        // chain gets onError instead of a thrown exception.
                        return io.reactivex.Observable.fromCallable(new Callable<BaseResponse<T>>() {
                            @Override
                            public BaseResponse<T> call() throws Exception {
                                throw new Exception("有文件无法发起上传");
                            }
                        });
                    }
                }
            }
        }
        if (pendingUploads != null && !pendingUploads.isEmpty()) {
            // zip emits once, after every upload has emitted. If any upload fails, the joined
            // stream fails and nothing is published. If an upload completes without emitting, zip
            // completes without a value and nothing is published either.
            return io.reactivex.Observable.zip(pendingUploads, new io.reactivex.functions.Function<Object[], PublishRequest>() {
                @Override
                public PublishRequest apply(Object[] pRequests) {
                    // Every element is the same PublishRequest instance returned by
                    // UploadResultHandler, so the first one stands for all.
                    return (PublishRequest) pRequests[0];
                }
            }).flatMap(new io.reactivex.functions.Function<PublishRequest, ObservableSource<? extends BaseResponse<T>>>() {
                @Override
                public ObservableSource<? extends BaseResponse<T>> apply(PublishRequest pRequest) {
                    return uploadAndPublish(pRequest, true, publisher);
                }
            });
        } else {
            // Reached when no media needs uploading, either on the first call or on the recursive
            // one.
            Message2 message = new Message2();
            fillFeedRequest(pRequest.feedBean, message);
            io.reactivex.Observable<BaseResponse<T>> ret = null;
            try {
                // If the publisher throws while building the send Observable, the error is logged
                // and the method returns null.
                ret = publisher.apply(message);
            } catch (Exception e) {
                AppLogger.logger().logError("FeedRepository", "uploadAndPublish transform error", e);
            }
            return ret;
        }
    }

    /**
     * Writes the media rows of one feed. Entries that are null or lack a media uuid are skipped.
     * Entries flagged deleted are removed by uuid only when deleteNotExists is true, and they are
     * never inserted. The row object passed in is reused: each kept entry takes the object
     * returned by save() on the previous one, is overwritten by ModelCopier, gets the store's user
     * type as id, and is inserted.
     */
    private void saveMediaList(List<MessageMedia> requestMedias, UserProfileDao dao, DataStore store, UserProfile data, boolean deleteNotExists) {
        if (requestMedias != null && !requestMedias.isEmpty()) {
            for (MessageMedia requestMedia : requestMedias) {
                if (requestMedia != null && !StringUtil.isEmpty(requestMedia.getMediaUuid())) {
                    if (requestMedia.isDeleted()) {
                        if (deleteNotExists) {
                            dao.deleteByOwner(store, requestMedia.getMediaUuid());
                        }
                        continue;
                    }
                    data = (UserProfile) data.save();
                    ModelCopier.copy(requestMedia, data);
                    data.setId(store.getUserType());
                    data.setCity("1");
                    dao.insert(data);
                }
            }
        }
    }

    /**
     * Applies the same skip, delete-if-flagged and reuse-then-insert steps to favor records, keyed
     * by message record uuid. A copied record whose recipient name is still null receives feedId.
     * Recipient name is the field assembleFeeds compares with a feed id, so a favor whose response
     * omits that field still attaches to its feed.
     */
    private void saveFavorList(List<MessageUser> requestUsers, MessageItemDao dao,
            DataStore store, MessageItem data, boolean deleteNotExists, String feedId) {
        if (requestUsers != null && !requestUsers.isEmpty()) {
            for (MessageUser requestUser : requestUsers) {
                if (requestUser != null && !StringUtil.isEmpty(requestUser.getMsgRecordUuid())) {
                    if (requestUser.isDeleted()) {
                        if (deleteNotExists) {
                            dao.deleteByUserAndKeyAlt(store, requestUser.getMsgRecordUuid());
                        }
                        continue;
                    }
                    data = (MessageItem) data.save();
                    ModelCopier.copy(requestUser, data);
                    data.setId(store.getUserType());
                    if (data.getRecipientName() == null) {
                        data.setRecipientName(feedId);
                    }
                    dao.insert(data);
                }
            }
        }
    }

    /**
     * Saves comments and, recursively, their replies. clearOld decides whether deleted entries are
     * removed. parent is true only for the top-level call, so the extra deleteByUserAndScope
     * removal by comment uuid runs for top-level comments and never for replies. Each reply list
     * is saved right after its parent, starting from the parent's row object.
     */
    private void saveCommentList(List<MessageComment> requestComments, CommentItemDao dao,
            DataStore store, CommentItem data, boolean clearOld, boolean parent) {
        if (requestComments != null && !requestComments.isEmpty()) {
            for (MessageComment requestComment : requestComments) {
                if (requestComment != null && !StringUtil.isEmpty(requestComment.getCommentUuid())) {
                    if (requestComment.isDeleted()) {
                        if (clearOld) {
                            dao.deleteByUserAndFilter(store, requestComment.getCommentUuid());
                            if (parent) {
                                dao.deleteByUserAndScope(store, requestComment.getCommentUuid());
                            }
                        }
                        continue;
                    }
                    data = (CommentItem) data.save();
                    ModelCopier.copy(requestComment, data);
                    data.setId(store.getUserType());
                    if (data.getAvatar() == null) {
                        dao.insertComment(data);
                    } else {
                        dao.insertComment(data);
                    }
                    saveCommentList(requestComment.getReplys(), dao, store, data, clearOld, false);
                }
            }
        }
    }

    /**
     * Time entries go through the same skip, delete-if-flagged and reuse-then-insert steps as
     * media, keyed by msg time uuid.
     */
    private void saveTimeList(List<MessageTime> requestTimes, TagInfoDao dao,
            DataStore store, TagInfo data, boolean deleteNotExists) {
        if (requestTimes != null && !requestTimes.isEmpty()) {
            for (MessageTime requestTime : requestTimes) {
                if (requestTime != null && !StringUtil.isEmpty(requestTime.getMsgTimeUuid())) {
                    if (requestTime.isDeleted()) {
                        if (deleteNotExists) {
                            dao.deleteWhere(store, requestTime.getMsgTimeUuid());
                        }
                        continue;
                    }
                    data = (TagInfo) data.save();
                    ModelCopier.copy(requestTime, data);
                    data.setId(store.getUserType());
                    dao.insert(data);
                }
            }
        }
    }

    /**
     * Message users go through the same skip, delete-if-flagged and insert steps, keyed by msg
     * user uuid.
     */
    private void saveMessageUserList(List<ChatMessage> requestMessageUsers, AccountDao dao,
            DataStore store, Account data, boolean deleteNotExists) {
        if (requestMessageUsers != null && !requestMessageUsers.isEmpty()) {
            for (ChatMessage requestMessageUser : requestMessageUsers) {
                if (requestMessageUser != null && !StringUtil.isEmpty(requestMessageUser.getMsgUserUuid())) {
                    if (requestMessageUser.isDeleted()) {
                        if (deleteNotExists) {
                            dao.deleteWhere(store, requestMessageUser.getMsgUserUuid());
                        }
                        continue;
                    }
                    data.save();
                    ModelCopier.copy(requestMessageUser, data);
                    data.setId(store.getUserType());
                    dao.insert(data);
                }
            }
        }
    }

    /**
     * Saves a page of server feeds and their child lists in one transaction. The query sets the
     * mode: isMainList marks a refresh, isSearch marks the pinned-list branch, and a refresh
     * without a pagination time first wipes this user's feeds and every child table. pinFeed and
     * share choose which feed tables, FeedDataSource and TimelineEntryDao, receive the inserts and
     * deletes. Any failure, including a false return from execute(), is logged and rethrown, and
     * the transaction is finished in every case.
     */
    public void handleFeedList(final List<Message2> feedList, DataStore store,
            MessageQuery query, boolean pinFeed, boolean share) throws Exception {
        Transaction trans = null;

        try {
            TimelineItem data = null;
            trans = Transaction.create();
            FeedDataSource feedDao = DaoFactory.getDao(FeedDataSource.class);
            TimelineEntryDao topFeedDao = DaoFactory.getDao(TimelineEntryDao.class);
            UserProfileDao mediaDao = DaoFactory.getDao(UserProfileDao.class);
            MessageItemDao favorDao = DaoFactory.getDao(MessageItemDao.class);
            CommentItemDao commentDao = DaoFactory.getDao(CommentItemDao.class);
            TagInfoDao timeDao = DaoFactory.getDao(TagInfoDao.class);
            AccountDao messageUserDao = DaoFactory.getDao(AccountDao.class);
            // With a null query, as from SaveResultConsumer or the publish saver, both flags are
            // false, and only pinFeed and share steer the writes.
            boolean refresh = query != null && query.isMainList();
            boolean reverse = query != null && query.isSearch();
            // Example: a main-list query whose paginationTime is null clears old data. The same
            // query with a pagination time, which is a later page, keeps the old rows and only
            // adds to them.
            boolean clearOldData = (query == null || query.getPaginationTime() == null) && refresh;
            if (clearOldData) {
                // Feeds are cleared under the default user key and media through
                // deleteByOwnerAndType with '1'. Favors, comments, times and message users are
                // cleared for the whole store.
                feedDao.deleteByUser(store, defaultId.toString());
                mediaDao.deleteByOwnerAndType(store, "1");
                favorDao.deleteByUser(store);
                commentDao.deleteByUser(store);
                timeDao.deleteAll(store);
                messageUserDao.deleteAll(store);
            }
            if (feedList != null && !feedList.isEmpty()) {
                UserProfile mediaData = new UserProfile();
                MessageItem favorData = new MessageItem();
                CommentItem commentData = new CommentItem();
                TagInfo timeData = new TagInfo();
                Account messageUserData = new Account();
                StringBuilder feedIdBuilder = new StringBuilder();
                String feedId;
                for (Message2 feed : feedList) {
                    if (feed == null) {
                        continue;
                    }
                    feedId = feed.getMsgUuid();
                    if (StringUtil.isEmpty(feedId)) {
                        continue;
                    }
                    // A separator is written before each id, and the leading one is removed after
                    // the loop, so the debug log shows only separators between ids.
                    feedIdBuilder.append('，');
                    feedIdBuilder.append(feedId);
                    // A deleted feed is removed from the main table on a refresh or a share, and
                    // from the pinned table whenever this is not a refresh. Its media, favors and
                    // comments are removed in every case.
                    if (feed.isDeleted()) {
                        if (refresh || share) {
                            feedDao.deleteWhere(store, feedId);
                        }
                        if (!refresh) {
                            topFeedDao.deleteWhere(store, feedId);
                        }
                        mediaDao.deleteByOwnerAndKey(store, feedId);
                        favorDao.deleteByUserAndKey(store, feedId);
                        commentDao.deleteByUserAndKey(store, feedId);
                        continue;
                    }
                    // The first kept feed gets a fresh TimelineItem. Later feeds reuse whatever
                    // save() returned for the previous row, and ModelCopier then overwrites it.
                    if (data == null) {
                        data = new TimelineItem();
                    } else {
                        data = (TimelineItem) data.save();
                    }
                    ModelCopier.copy(feed, data);
                    if (refresh) {
                        data.setRepostCount(defaultId);
                    }
                    data.setId(store.getUserType());
                    // Example routing. SaveResultConsumer (pinFeed and share true, no query)
                    // writes to both tables. A pinned-list page (isSearch true, share true) also
                    // writes to both, through the reverse branch. A page saved without a search
                    // query, such as the publish result, reaches only the main table.
                    if (pinFeed) {
                        if (refresh || share) {
                            feedDao.insert(data);
                        }
                        topFeedDao.insert(data);
                    } else if (reverse) {
                        topFeedDao.insert(data);
                        if (refresh || share) {
                            feedDao.insert(data);
                        }
                    } else {
                        feedDao.insert(data);
                    }
                    // Child lists are saved with deletion enabled, so entries the server flags as
                    // deleted disappear in the same transaction as their feed.
                    saveMediaList(feed.getMedias(), mediaDao, store, mediaData, true);
                    saveFavorList(feed.getAgrees(), favorDao, store, favorData, true, feedId);
                    saveCommentList(feed.getComments(), commentDao, store, commentData, true, true);
                    saveTimeList(feed.getTimes(), timeDao, store, timeData, true);
                    saveMessageUserList(feed.getMessageUsers(), messageUserDao, store, messageUserData, true);
                }
                if (feedIdBuilder.length() > 0) {
                    feedIdBuilder.deleteCharAt(0);
                }
                AppLogger.logger().debug("FeedRepository", "handleFeedList feedIds: " + feedIdBuilder.toString());
            }
            // A failed execute() becomes an exception, so callers in the Rx chain see an error
            // instead of a silent miss.
            if (!trans.execute()) {
                throw new RuntimeException("保存数据库失败");
            }
        } catch (Exception e) {
            AppLogger.logger().logError("FeedRepository", "handleFeedResp error", e);
            throw e;
        } finally {
            if (trans != null) {
                trans.finish();
            }
        }
    }

    /**
     * Each call returns a new main-list loader over the current data store. It listens for publish
     * broadcasts only if setListenPublish(true) is called before it initializes.
     */
    public FeedListData getFeedList() {
        return new FeedListData(context, getDataStore());
    }

    /**
     * Same loader shape, but it reads from the TimelineEntryDao table and sets the search flag on
     * every request.
     */
    public TopFeedListData getPinnedFeeds() {
        return new TopFeedListData(context, getDataStore());
    }

    /**
     * Stores and reads rows like the pinned list, but fetches the user's own messages through
     * querySelfMessages.
     */
    public NewFeedData getNewFeeds() {
        return new NewFeedData(context, getDataStore());
    }

    /**
     * The request is built once, outside the source, so every subscription sends the same uuid.
     * Any message in the response is written back through SaveResultConsumer, so a returned
     * deleted flag removes the local rows. The Boolean comes from ResultSuccessMapper.
     */
    public NetworkBoundResource<Boolean> deleteFeed(final String feedId) {
        final MessageQuery request = new MessageQuery();
        request.setMsgUuid(feedId);
        return new NetworkBoundResource<Boolean>() {
            @Override
            protected io.reactivex.Observable<Boolean> createRemoteSource() {
                return serviceProvider.getMessageApi().deleteMessage(request)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new SaveResultConsumer(getDataStore()))
                        .map(new BooleanMapping.ResultSuccessMapper());
            }
        };
    }

    /**
     * Hides a feed by sending an update with isDeleted '1' instead of calling the delete endpoint.
     * The returned message is stored the same way as in deleteFeed.
     */
    public NetworkBoundResource<Boolean> hideFeed(final String feedId) {
        return new NetworkBoundResource<Boolean>() {
            @Override
            protected io.reactivex.Observable<Boolean> createRemoteSource() {
                Message2 request = new Message2();
                request.setMsgUuid(feedId);
                request.setIsDeleted("1");
                return serviceProvider.getMessageApi().updateMessage(request)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new SaveResultConsumer(getDataStore()))
                        .map(new BooleanMapping.ResultSuccessMapper());
            }
        };
    }

    /**
     * visiable true sends isDeleted '0' and false sends '1', through modifyAgree. Unlike hideFeed,
     * the response also passes ResultCheckConsumer before it is saved.
     */
    public NetworkBoundResource<Boolean> setFeedState(final String feedId, final boolean visiable) {
        return new NetworkBoundResource<Boolean>() {
            @Override
            protected io.reactivex.Observable<Boolean> createRemoteSource() {
                AgreeModifyRequest request = new AgreeModifyRequest();
                request.setMsgUuid(feedId);
                request.setIsDeleted(visiable ? "0" : "1");
                return serviceProvider.getMessageApi().modifyAgree(request)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new ResultCheckConsumer())
                        .doOnNext(new SaveResultConsumer(getDataStore()))
                        .map(new BooleanMapping.ResultSuccessMapper());
            }
        };
    }

    /**
     * Favor list for one feed. Until a fetch supplies keys, it shows at most 20 stored favors for
     * that feed.
     */
    public FavorListData getFavorData(String feedId) {
        return new FavorListData(context, getDataStore(), feedId);
    }

    /**
     * Comment list for one feed. It also reloads when createComment broadcasts a new comment for
     * the same feed.
     */
    public CommentListData getCommentData(String feedId) {
        return new CommentListData(context, getDataStore(), feedId);
    }

    /**
     * Posts a comment or a reply. SaveResultConsumer writes the returned feed before
     * CreateCommentNotifier broadcasts the new comment id. That order matters: the comment list
     * reloads from the database when it receives the broadcast, and the row must already be there.
     */
    public NetworkBoundResource<Boolean> createComment(final CommentBean comment) {
        return new NetworkBoundResource<Boolean>() {
            @Override
            protected io.reactivex.Observable<Boolean> createRemoteSource() {
                MessageComment request = new MessageComment();
                request.setContent(comment.getContent());
                request.setMsgUuid(comment.getFeedId());
                request.setParentUuid(comment.getParentId());
                request.setReplyUuid(comment.getReplyToCommentId());
                request.setRefId(comment.getRemark());

                return serviceProvider.getMessageApi().createComment(request)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new ResultCheckConsumer())
                        .doOnNext(new SaveResultConsumer(getDataStore()))
                        .doOnNext(new CreateCommentNotifier())
                        .map(new BooleanMapping.ResultSuccessMapper());
            }
        };
    }

    /**
     * Soft-deletes the comment through modifyComment with isDeleted '1'. Local rows change only
     * through whatever message the response carries back to SaveResultConsumer.
     */
    public NetworkBoundResource<Boolean> deleteComment(final String commentId, String feedId) {
        return new NetworkBoundResource<Boolean>() {
            @Override
            protected io.reactivex.Observable<Boolean> createRemoteSource() {
                MessageComment request = new MessageComment();
                request.setCommentUuid(commentId);
                request.setIsDeleted("1");
                return serviceProvider.getMessageApi().modifyComment(request)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new ResultCheckConsumer())
                        .doOnNext(new SaveResultConsumer(getDataStore()))
                        .map(new BooleanMapping.ResultSuccessMapper());
            }
        };
    }

    public NetworkBoundResource<List<AMRead>> getReadRecords() {
        return new NetworkBoundResource<List<AMRead>>() {
            @Override
            protected io.reactivex.Observable<List<AMRead>> createRemoteSource() {
                return super.createRemoteSource();
            }
        };
    }

    /**
     * Detail of one feed from the main table. A remote fetch stores the result and then re-reads
     * it from the database.
     */
    public NetworkBoundResource<AFeed> getFeedDetail(String feedId) {
        return new FeedDetailData(context, getDataStore(), feedId);
    }

    /**
     * Same detail lookup against the pinned table, with the search flag set on the request.
     */
    public NetworkBoundResource<AFeed> getFeedSummary(String feedId) {
        return new TopFeedData(context, getDataStore(), feedId);
    }

    /**
     * Stores one page of favors. A first page (timestamp null) deletes the feed's stored favors
     * before inserting, so the table matches the server. A later page that comes back empty
     * returns before a transaction is opened. Entries flagged deleted are only skipped, because
     * deleteNotExists is false.
     */
    private void saveFavorListForQuery(List<MessageUser> infos, DataStore store,
            AgreeQuery query) throws Exception {
        if (query.getTimestamp() != null && (infos == null || infos.isEmpty())) {
            return;
        }
        Transaction trans = null;

        try {
            trans = Transaction.create();
            MessageItemDao favorDao = DaoFactory.getDao(MessageItemDao.class);
            if (query.getTimestamp() == null) {
                favorDao.deleteByUserAndKey(store, query.getMsgUuid());
            }
            saveFavorList(infos, favorDao, store, new MessageItem(), false, query.getMsgUuid());
            if (!trans.execute()) {
                throw new RuntimeException("保存数据库失败");
            }
        } catch (Exception e) {
            AppLogger.logger().logError("FeedRepository", "handleFavorDataList error", e);
            throw e;
        } finally {
            if (trans != null) {
                trans.finish();
            }
        }
    }

    /**
     * Comments follow the same rules: a first page replaces the feed's stored comments, and a
     * later empty page does nothing. Replies are saved recursively with deletion off.
     */
    private void saveCommentListForQuery(List<MessageComment> infos, DataStore store,
            CommentQuery query) throws Exception {
        if (query.getTimestamp() != null && (infos == null || infos.isEmpty())) {
            return;
        }
        Transaction trans = null;

        try {
            trans = Transaction.create();
            CommentItemDao commentDao = DaoFactory.getDao(CommentItemDao.class);
            if (query.getTimestamp() == null) {
                commentDao.deleteByUserAndKey(store, query.getMsgUuid());
            }
            saveCommentList(infos, commentDao, store, new CommentItem(), false, true);
            if (!trans.execute()) {
                throw new RuntimeException("保存数据库失败");
            }
        } catch (Exception e) {
            AppLogger.logger().logError("FeedRepository", "handleCommentDataList error", e);
            throw e;
        } finally {
            if (trans != null) {
                trans.finish();
            }
        }
    }

    /**
     * Builds list keys from a feed-list response: message uuids in response order, skipping null,
     * deleted and repeated entries. Returns null, not an empty list, when there is no body or no
     * usable id.
     */
    private ArrayList<String> collectFeedIds(BaseResponse<MessageResponse> responseData) {
        MessageResponse response = responseData.getBody();
        List<Message2> feedList = response != null ? response.getMessages() : null;
        ArrayList<String> feedIds = null;
        if (feedList != null && !feedList.isEmpty()) {
            String feedId;
            for (Message2 feed : feedList) {
                if (feed == null || feed.isDeleted()) {
                    continue;
                }
                feedId = feed.getMsgUuid();
                // Example: uuids a, null, a, b give the keys [a, b].
                if (feedId == null || feedIds != null && feedIds.contains(feedId)) {
                    continue;
                }
                if (feedIds == null) {
                    feedIds = new ArrayList<>();
                }
                feedIds.add(feedId);
            }
        }

        return feedIds;
    }

    /**
     * Same extraction for favor pages, keyed by message record uuid.
     */
    private ArrayList<String> collectFavorIds(BaseResponse<Message2> responseData) {
        Message2 response = responseData.getBody();
        List<MessageUser> infos = response != null ? response.getAgrees() : null;
        ArrayList<String> ids = null;
        if (infos != null && !infos.isEmpty()) {
            String id;
            for (MessageUser info : infos) {
                if (info == null || info.isDeleted()) {
                    continue;
                }
                id = info.getMsgRecordUuid();
                if (id == null || ids != null && ids.contains(id)) {
                    continue;
                }
                if (ids == null) {
                    ids = new ArrayList<>();
                }
                ids.add(id);
            }
        }

        return ids;
    }

    /**
     * Same extraction for comment pages, keyed by comment uuid. Only the top-level comments of the
     * response are read, not their replies.
     */
    private ArrayList<String> collectCommentIds(BaseResponse<Message2> responseData) {
        Message2 response = responseData.getBody();
        List<MessageComment> infos = response != null ? response.getComments() : null;
        ArrayList<String> ids = null;
        if (infos != null && !infos.isEmpty()) {
            String id;
            for (MessageComment info : infos) {
                if (info == null || info.isDeleted()) {
                    continue;
                }
                id = info.getCommentUuid();
                if (id == null || ids != null && ids.contains(id)) {
                    continue;
                }
                if (ids == null) {
                    ids = new ArrayList<>();
                }
                ids.add(id);
            }
        }

        return ids;
    }

    /**
     * Wipes the pinned table without waiting. just emits on the calling thread and observeOn moves
     * the delete onto the background scheduler. The subscription is not kept and errors are
     * dropped, so the caller cannot learn whether the delete ran.
     */
    public void clearTopFeeds() {
        io.reactivex.Observable.just(getDataStore())
                .observeOn(schedulerProvider.backgroundScheduler())
                .subscribe(new io.reactivex.functions.Consumer<DataStore>() {
                    @Override
                    public void accept(DataStore dataStore) throws Exception {
                        DaoFactory.getDao(TimelineEntryDao.class).deleteAll(dataStore);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // failures are ignored
                    }
                });
    }

    /**
     * Turns stored feed rows into FeedItem objects with their child lists attached, using one
     * query per child table for all feeds at once. Returns null for null or empty input, which
     * loadItems turns into an empty list. Each child list is scanned from its start for every
     * feed. Matching stops at the first non-matching row after a match, so it relies on each
     * query's first sort column keeping one feed's rows together.
     */
    protected static ArrayList<AFeed> assembleFeeds(DataStore store,
            List<? extends TimelineItem> feeds) {
        if (feeds == null || feeds.isEmpty()) {
            return null;
        }
        ArrayList<AFeed> ret = new ArrayList<AFeed>();
        ArrayList<String> feedIdArray = new ArrayList<String>();
        String feedId = null;
        for (TimelineItem feed : feeds) {
            feedId = feed.getFeedId();
            if (!feedIdArray.contains(feedId)) {
                feedIdArray.add(feedId);
            }
        }
        // Distinct ids keep duplicates out of the child queries when the same feed appears twice.
        // The output still has one item per input row.
        String[] feedIds = feedIdArray.toArray(new String[feedIdArray.size()]);
        feedIdArray.clear();
        List<UserProfile> mediaDatas = (List) DaoFactory.getDao(UserProfileDao.class).queryList(store, feedIds,
                "rlId,cTm ASC").list();
        // Favors are read with mTm ascending and comments with cTm descending, so the per-feed
        // caps below keep the earliest favors and the latest comments.
        List<MessageItem> favorDatas = (List) DaoFactory.getDao(MessageItemDao.class).queryByUserAndArgs(store, feedIds,
                "fId,mTm ASC").list();
        List<CommentItem> commentDatas = (List) DaoFactory.getDao(CommentItemDao.class).queryCommentsAnd(store, feedIds,
                "fId,cTm DESC").list();
        List<TagInfo> timeDatas = (List) DaoFactory.getDao(TagInfoDao.class).query(store, feedIds,
                "fId").list();
        List<Account> messageUserDatas = (List) DaoFactory.getDao(AccountDao.class).query(store, feedIds,
                "fId,mTm DESC").list();
        FeedItem bData = null;
        boolean mediaFound = false, favorFound = false, commentFound = false, timeFound = false, messageUserFound = false;
        for (TimelineItem feed : feeds) {
            feedId = feed.getFeedId();
            bData = new FeedItem(feed);
            ret.add(bData);
            if (mediaDatas != null && !mediaDatas.isEmpty()) {
                mediaFound = false;
                // Example: with media rows ordered A1, A2, B1, feed A takes A1 and A2 and stops at
                // B1. Feed B passes over A1 and A2, since nothing was found yet, and takes B1.
                for (UserProfile mediaData : mediaDatas) {
                    if (feedId.equals(mediaData.getBio())) {
                        mediaFound = true;
                        List<AMedia> array = bData.getMediaList();
                        if (array == null) {
                            array = new ArrayList<AMedia>();
                            bData.setMediaList(array);
                        }
                        array.add(new MediaAdapter(mediaData));
                    } else {
                        if (mediaFound) {
                            break;
                        }
                    }
                }
            }
            if (favorDatas != null && !favorDatas.isEmpty()) {
                favorFound = false;
                for (MessageItem favorData : favorDatas) {
                    if (feedId.equals(favorData.getRecipientName())) {
                        List<AFavor> array = bData.getFavorList();
                        if (array == null) {
                            array = new ArrayList<AFavor>();
                            bData.setFavorList(array);
                        }
                        array.add(new FavorAdapter(favorData));
                        // At most 20 favors are attached per feed. The break on the 20th comes
                        // before favorFound is set, which has no effect because the loop ends
                        // there.
                        if (array.size() >= 20) {
                            break;
                        }
                        favorFound = true;
                    } else {
                        if (favorFound) {
                            break;
                        }
                    }
                }
            }
            if (commentDatas != null && !commentDatas.isEmpty()) {
                commentFound = false;
                for (CommentItem commentData : commentDatas) {
                    if (feedId.equals(commentData.getCreatedAt())) {
                        List<AComment> array = bData.getCommentList();
                        if (array == null) {
                            array = new ArrayList<AComment>();
                            bData.setCommentList(array);
                        }
                        array.add(new CommentAdapter(commentData));
                        // At most 6 comments are attached per feed. Within one feed the rows run
                        // newest first, so these are its 6 newest stored comments.
                        if (array.size() >= 6) {
                            break;
                        }
                        commentFound = true;
                    } else {
                        if (commentFound) {
                            break;
                        }
                    }
                }
            }
            if (timeDatas != null && !timeDatas.isEmpty()) {
                timeFound = false;
                for (TagInfo timeData : timeDatas) {
                    if (feedId.equals(timeData.getIcon())) {
                        timeFound = true;
                        List<AMTime> array = bData.getTimeList();
                        if (array == null) {
                            array = new ArrayList<>();
                            bData.setTimeList(array);
                        }
                        array.add(new TimeAdapter(timeData));
                    } else {
                        if (timeFound) {
                            break;
                        }
                    }
                }
            }
            if (messageUserDatas != null && !messageUserDatas.isEmpty()) {
                messageUserFound = false;
                for (Account messageUserData : messageUserDatas) {
                    if (feedId.equals(messageUserData.getVerified())) {
                        messageUserFound = true;
                        List<AMessageUser> array = bData.getMessageUser();
                        if (array == null) {
                            array = new ArrayList<>();
                            bData.setMessageUsers(array);
                        }
                        array.add(new MessageUserAdapter(messageUserData));
                    } else {
                        if (messageUserFound) {
                            break;
                        }
                    }
                }
            }
        }

        if (mediaDatas != null) {
            mediaDatas.clear();
        }
        if (favorDatas != null) {
            favorDatas.clear();
        }
        if (commentDatas != null) {
            commentDatas.clear();
        }
        if (timeDatas != null) {
            timeDatas.clear();
        }

        return ret;
    }

    /**
     * Detail loader for the pinned table. It reads from TimelineEntryDao and observes the SFeed
     * URI instead of the feed URI. It marks the request as a search, so handleFeedList writes the
     * result into the pinned table as well as the main one.
     */
    public class TopFeedData extends FeedDetailData {

        public TopFeedData(Context context, DataStore store, String feedId) {
            super(context, store, feedId);
        }

        @Override
        protected io.reactivex.Observable<BaseResponse<MessageResponse>> requestFeed(MessageQuery query) {
            query.setSearch(true);
            return super.requestFeed(query);
        }

        @Override
        protected Uri getUri() {
            return ProviderUris.SFeedUri.CONTENT_URI;
        }

        @Override
        public io.reactivex.Observable<? extends TimelineItem> queryLocalFeed() {
            return io.reactivex.Observable.fromCallable(DaoFactory.getDao(TimelineEntryDao.class).queryOne(source, feedId));
        }
    }

    /**
     * Saves a detail response. A single message with a uuid takes priority; otherwise the message
     * list is used. The query is forwarded, so a search request stores into both tables. Nothing
     * is written when neither source yields entries.
     */
    class FeedDetailSaver extends AbstractResultConsumer<MessageResponse> {

        private MessageQuery query;

        FeedDetailSaver(DataStore store, MessageQuery query) {
            super(store);
            this.query = query;
        }

        @Override
        public void handleResult(MessageResponse response, DataStore store) throws Exception {
            Message2 feed = response.getMessage();
            List<Message2> feedList;
            if (feed != null && !StringUtil.isEmpty(feed.getMsgUuid())) {
                feedList = new ArrayList<Message2>(1);
                feedList.add(feed);
            } else {
                feedList = null;
            }
            if (feedList == null) {
                feedList = response.getMessages();
            }
            if (feedList != null && !feedList.isEmpty()) {
                handleFeedList(feedList, store, query, false, true);
            }
        }
    }

    /**
     * Single-feed loader that shows the stored feed and refreshes it from the server. Its observer
     * watches the feed, message-user, comment and pm URIs, so a change to any of them triggers a
     * reload. The remote branch saves the response and then re-reads the database instead of
     * converting the response directly.
     */
    protected class FeedDetailData extends CXObserverModelData<AFeed> {

        protected final DataStore source;
        protected final String feedId;

        public FeedDetailData(Context context, DataStore store, String feedId) {
            super(context);
            source = store;
            this.feedId = feedId;
        }

        protected Uri getUri() {
            return ProviderUris.FeedUri.CONTENT_URI;
        }

        @Override
        protected ContentObserver createObserver(Context context) {
            ContentObserver observer = newContentObserver();
            ContentResolver resolver = context.getContentResolver();
            resolver.registerContentObserver(getUri(), true, observer);
            resolver.registerContentObserver(ProviderUris.MsgUserUri.CONTENT_URI, true, observer);
            resolver.registerContentObserver(ProviderUris.CommentUri.CONTENT_URI, true, observer);
            resolver.registerContentObserver(ProviderUris.PmUri.CONTENT_URI, true, observer);
            return observer;
        }

        @Override
        protected io.reactivex.Observable<AFeed> createLocalSource() {
            return queryLocalFeed().subscribeOn(schedulerProvider.backgroundScheduler()).map(new FeedConverter());
        }

        public io.reactivex.Observable<? extends TimelineItem> queryLocalFeed() {
            // fromCallable runs the DAO's Callable on subscription, on the background scheduler
            // chosen in createLocalSource. In RxJava 2 a null return from that Callable ends the
            // stream with an error.
            return io.reactivex.Observable.fromCallable(DaoFactory.getDao(FeedDataSource.class).queryOne(source, feedId));
        }

        protected io.reactivex.Observable<BaseResponse<MessageResponse>> requestFeed(MessageQuery query) {
            return serviceProvider.getMessageApi().querySingleMessage(query);
        }

        @Override
        protected io.reactivex.Observable<AFeed> createRemoteSource() {
            MessageQuery query = new MessageQuery();
            query.setMsgUuid(feedId);
            return requestFeed(query)
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .doOnNext(new ErrorCheckConsumer())
                    .doOnNext(new ResultCheckConsumer())
                    .doOnNext(new FeedDetailSaver(source, query))
                    .flatMap(new io.reactivex.functions.Function<BaseResponse<MessageResponse>, ObservableSource<? extends AFeed>>() {
                        @Override
                        public ObservableSource<? extends AFeed> apply(BaseResponse<MessageResponse> response) throws Exception {
                            MessageResponse body = response.getBody();
                            // a saved result is read back from the database
                            if (body != null && (body.getMessage() != null || body.getMessages() != null)) {
                                return FeedDetailData.this.createLocalSource();
                            }
                            // When the server returns no message, an empty TimelineItem is emitted
                            // so subscribers still get one value. FeedConverter turns it into a
                            // bare FeedItem because it has no feed id.
                            return io.reactivex.Observable.just(new TimelineItem())
                                    .subscribeOn(schedulerProvider.backgroundScheduler())
                                    .map(new FeedConverter());
                        }
                    });
        }

        /**
         * Passes a single row through assembleFeeds, so the detail view gets the same child lists
         * and caps as the list views. A row without a feed id skips the child queries. For a row
         * with an id, assembleFeeds returns a one-element list holding that row's item.
         */
        class FeedConverter implements io.reactivex.functions.Function<TimelineItem, AFeed> {

            @Override
            public AFeed apply(TimelineItem feed) throws Exception {
                if (StringUtil.isEmpty(feed.getFeedId())) {
                    return new FeedItem(feed);
                }
                ArrayList<TimelineItem> feeds = new ArrayList<>(1);
                feeds.add(feed);
                ArrayList<AFeed> ret = FeedRepository.assembleFeeds(FeedDetailData.this.source, feeds);
                feeds.clear();
                return ret != null && !ret.isEmpty() ? ret.get(0) : null;
            }
        }
    }

    /**
     * Uses the pinned-list storage and the search flag, but asks the server for the user's own
     * messages.
     */
    public class NewFeedData extends TopFeedListData {

        public NewFeedData(Context context, DataStore store) {
            super(context, store);
        }

        @Override
        protected io.reactivex.Observable<BaseResponse<MessageResponse>> requestFeedList(MessageQuery query) {
            return serviceProvider.getMessageApi().querySelfMessages(query);
        }
    }

    /**
     * Feed list backed by the pinned table. It sets the search flag on every refresh and
     * load-more, so handleFeedList's reverse branch writes each page into the pinned table as well
     * as the main one.
     */
    public class TopFeedListData extends FeedListData {

        public TopFeedListData(Context context, DataStore store) {
            super(context, store);
        }

        @Override
        protected Uri getUri() {
            return ProviderUris.SFeedUri.CONTENT_URI;
        }

        @Override
        protected List<? extends TimelineItem> queryFeeds() {
            // With keys, only the fetched feeds are shown. Without keys the pinned view stays
            // empty, because queryDefaultFeeds below returns an empty list.
            String[] keys = getKeys();
            if (keys != null && keys.length > 0) {
                return (List) DaoFactory.getDao(TimelineEntryDao.class).query(source, keys,
                        "ifnull(toptime,'') DESC , cTm DESC , sort").list();
            }
            return queryDefaultFeeds();
        }

        @Override
        protected List<TimelineItem> queryDefaultFeeds() {
            return new ArrayList<TimelineItem>();
        }

        /**
         * The flag is set before delegating because the same query object goes on to the fetch and
         * then to handleFeedList.
         */
        @Override
        public void loadMore(MessageQuery query) {
            query.setSearch(true);
            super.loadMore(query);
        }

        @Override
        public void refresh(MessageQuery query) {
            query.setSearch(true);
            super.refresh(query);
        }
    }

    /**
     * Paged favor list for one feed. Pages come from queryAgreeList and are saved through
     * MessageRelationSaver, then their size is set on the ListData. Their ids replace the loader's
     * keys on a first page and extend them on later pages. loadItems reads the rows for those keys
     * in mTm order.
     */
    public class FavorListData extends PagedListLoader<AFavor, AgreeQuery> {

        private final DataStore source;
        private final String feedId;

        public FavorListData(Context context, DataStore store, String id) {
            super(context);
            source = store;
            feedId = id;
        }

        @Override
        protected ContentObserver createObserver(Context context) {
            ContentObserver observer = newContentObserver();
            context.getContentResolver().registerContentObserver(
                    ProviderUris.FavUri.CONTENT_URI, true, observer);
            return observer;
        }

        /**
         * Before any keys exist, at most 20 stored favors of this feed are shown, oldest mTm
         * first.
         */
        protected List<MessageItem> queryFavors() {
            String[] keys = getKeys();
            if (keys != null && keys.length > 0) {
                return (List) DaoFactory.getDao(MessageItemDao.class).queryByUserAndArgsAlt(source, keys, "mTm ASC").list();
            }
            return (List) DaoFactory.getDao(MessageItemDao.class).queryByUser(source, feedId,
                    "mTm ASC LIMIT 20").list();
        }

        @Override
        protected List<AFavor> loadItems() {
            ArrayList<AFavor> ret = new ArrayList<AFavor>();
            List<MessageItem> infos = queryFavors();
            if (infos == null || infos.isEmpty()) {
                return ret;
            }
            for (MessageItem info : infos) {
                ret.add(new FavorAdapter(info));
            }
            infos.clear();

            return ret;
        }

        protected io.reactivex.Observable<BaseResponse<Message2>> requestFavors(AgreeQuery query) {
            return serviceProvider.getMessageApi().queryAgreeList(query);
        }

        /**
         * First-page fetch. The steps run in order: check, save, count, then replace the keys, so
         * the new keys point at rows that are already written.
         */
        @Override
        protected io.reactivex.Observable<?> createFetchSource(ListData<AFavor> listData, AgreeQuery query) {
            return requestFavors(query)
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .doOnNext(new ErrorCheckConsumer())
                    .doOnNext(new ResultCheckConsumer())
                    .doOnNext(new MessageRelationSaver(source).withAgreeQuery(query))
                    .doOnNext(new FavorCountUpdater(listData))
                    .doOnNext(new ListKeyReplacer<BaseResponse<Message2>>() {
                        @Override
                        protected ArrayList<String> extractKeys(BaseResponse<Message2> response) {
                            return collectFavorIds(response);
                        }
                    });
        }

        /**
         * Sets the paging timestamp from the last shown favor, unless one is already set or there
         * is no last item. The Date object is preferred; otherwise the display string is parsed as
         * GMT. If neither gives a date, the timestamp stays null, and saveFavorListForQuery then
         * treats the response as a first page and clears the stored favors.
         */
        protected void prepareQuery(AgreeQuery query, AFavor lastFavor) {
            if (query.getTimestamp() != null || lastFavor == null) {
                return;
            }
            Date date = lastFavor.getDisplayTimeObj();
            if (date == null) {
                date = DateFormatter.parseGmt(lastFavor.getDisplayTime());
            }
            if (date == null) {
                return;
            }
            // Example: a last favor whose date has getTime() 1500 gives the query a timestamp of
            // 1500L.
            query.setTimestamp(Long.valueOf(date.getTime()));
        }

        /**
         * Next-page fetch. The query gets its timestamp from the last favor, and the new ids are
         * appended to the existing keys.
         */
        @Override
        protected io.reactivex.Observable<?> createFetchSourceWithLast(ListData<AFavor> listData, AgreeQuery query,
                AFavor lastFavor) {

            prepareQuery(query, lastFavor);
            return requestFavors(query)
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .doOnNext(new ErrorCheckConsumer())
                    .doOnNext(new ResultCheckConsumer())
                    .doOnNext(new MessageRelationSaver(source).withAgreeQuery(query))
                    .doOnNext(new FavorCountUpdater(listData))
                    .doOnNext(new ListKeyAppender<BaseResponse<Message2>>() {
                        @Override
                        protected ArrayList<String> extractKeys(BaseResponse<Message2> response) {
                            return collectFavorIds(response);
                        }
                    });
        }
    }

    /**
     * Paged comment list for one feed, with nested replies. Besides the comment-URI observer, it
     * listens for the local create-comment broadcast, so a comment posted through createComment
     * joins the keys and is shown without a new fetch.
     */
    public class CommentListData extends PagedListLoader<AComment, CommentQuery> {

        private BroadcastReceiver commentReceiver;
        private final DataStore source;
        private final String feedId;

        public CommentListData(Context context, DataStore store, String id) {
            super(context);
            source = store;
            feedId = id;
        }

        /**
         * The receiver is registered after the base initialization, and onDestroy unregisters it
         * and clears the field.
         */
        @Override
        protected void initialize() {
            super.initialize();

            commentReceiver = new CommentCreatedReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(commentReceiver,
                    new IntentFilter("com.lorrevia.cxiao.action.CREATE_COMMENT_OK"));
        }

        @Override
        protected ContentObserver createObserver(Context context) {
            ContentObserver observer = newContentObserver();
            context.getContentResolver().registerContentObserver(
                    ProviderUris.CommentUri.CONTENT_URI, true, observer);
            return observer;
        }

        /**
         * With keys, only those comments are shown, newest first. Otherwise the feed's 20 newest
         * stored comments are shown.
         */
        protected List<CommentItem> queryComments() {
            String[] keys = getKeys();
            if (keys != null && keys.length > 0) {
                return (List) DaoFactory.getDao(CommentItemDao.class).queryComments(source, keys, "cTm DESC").list();
            }
            return (List) DaoFactory.getDao(CommentItemDao.class).queryCommentsAnd(source, new String[] { feedId },
                    "cTm DESC LIMIT 20").list();
        }

        /**
         * Loads the top-level comments, then fetches the replies of all of them in one query
         * ordered by pId and cTm. Each reply whose getAvatar() equals a comment's id is attached
         * to that comment. The scan stops at the first mismatch after a match, so it depends on
         * that order keeping one comment's replies adjacent. At most 100 replies are attached per
         * comment.
         */
        @Override
        protected List<AComment> loadItems() {
            ArrayList<AComment> ret = new ArrayList<AComment>();
            List<CommentItem> infos = queryComments();
            if (infos == null || infos.isEmpty()) {
                return ret;
            }
            String commentId = null;
            ArrayList<String> commentIdArray = new ArrayList<String>();
            for (CommentItem info : infos) {
                commentId = info.getCommentId();
                if (!commentIdArray.contains(commentId)) {
                    commentIdArray.add(commentId);
                }
            }
            String[] commentIds = commentIdArray.toArray(new String[commentIdArray.size()]);
            commentIdArray.clear();
            List<CommentItem> subs = (List) DaoFactory.getDao(CommentItemDao.class).queryCommentsByScope(source,
                    commentIds, "pId,cTm ASC").list();

            for (CommentItem info : infos) {
                commentId = info.getCommentId();
                CommentAdapter comment = new CommentAdapter(info);
                ret.add(comment);
                if (subs == null || subs.isEmpty()) {
                    continue;
                }
                boolean found = false;
                for (CommentItem sub : subs) {
                    if (commentId.equals(sub.getAvatar())) {
                        found = true;

                        List<AComment> list = comment.getSubCommentList();
                        if (list == null) {
                            list = new ArrayList<AComment>();
                            comment.setSubComments(list);
                        }
                        list.add(new CommentAdapter(sub));
                        if (list.size() >= 100) {
                            break;
                        }
                    } else {
                        if (found) {
                            break;
                        }
                    }
                }
            }

            infos.clear();
            if (subs != null) {
                subs.clear();
            }

            return ret;
        }

        protected io.reactivex.Observable<BaseResponse<Message2>> requestComments(CommentQuery query) {
            return serviceProvider.getMessageApi().queryCommentList(query);
        }

        /**
         * First-page comment fetch: check, save, count, then replace the keys with the page's
         * comment ids.
         */
        @Override
        protected io.reactivex.Observable<?> createFetchSource(ListData<AComment> listData,
                CommentQuery query) {
            return requestComments(query)
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .doOnNext(new ErrorCheckConsumer())
                    .doOnNext(new ResultCheckConsumer())
                    .doOnNext(new MessageRelationSaver(source).withCommentQuery(query))
                    .doOnNext(new CommentCountUpdater(listData))
                    .doOnNext(new ListKeyReplacer<BaseResponse<Message2>>() {
                        @Override
                        protected ArrayList<String> extractKeys(BaseResponse<Message2> response) {
                            return collectCommentIds(response);
                        }
                    });
        }

        /**
         * Same rule as the favor list: the timestamp comes from the last comment's date. If no
         * date can be found, the timestamp stays null, which makes the save replace the feed's
         * stored comments.
         */
        protected void prepareQuery(CommentQuery query, AComment lastComment) {
            if (query.getTimestamp() != null || lastComment == null) {
                return;
            }
            Date date = lastComment.getDisplayTimeObj();
            if (date == null) {
                date = DateFormatter.parseGmt(lastComment.getDisplayTime());
            }
            if (date == null) {
                return;
            }
            query.setTimestamp(Long.valueOf(date.getTime()));
        }

        /**
         * Next-page comment fetch. The timestamp is taken from the last comment, and the new ids
         * are appended to the keys.
         */
        @Override
        protected io.reactivex.Observable<?> createFetchSourceWithLast(ListData<AComment> listData, CommentQuery query,
                AComment lastComment) {

            prepareQuery(query, lastComment);
            return requestComments(query)
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .doOnNext(new ErrorCheckConsumer())
                    .doOnNext(new ResultCheckConsumer())
                    .doOnNext(new MessageRelationSaver(source).withCommentQuery(query))
                    .doOnNext(new CommentCountUpdater(listData))
                    .doOnNext(new ListKeyAppender<BaseResponse<Message2>>() {
                        @Override
                        protected ArrayList<String> extractKeys(BaseResponse<Message2> response) {
                            return collectCommentIds(response);
                        }
                    });
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            if (commentReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(commentReceiver);
                commentReceiver = null;
            }
        }

        /**
         * Ignores broadcasts for other feeds. For this feed it merges the announced ids into the
         * keys and schedules a local reload, which finds the row because createComment saves
         * before it notifies.
         */
        private class CommentCreatedReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (!StringUtil.equals(intent.getStringExtra("feed_id"), CommentListData.this.feedId)) {
                    return;
                }
                String[] ids = intent.getStringArrayExtra("ids");
                CommentListData.this.mergeKeys(ids, true);
                CommentListData.this.scheduleLoadFromLocal();
            }
        }
    }

    /**
     * Sets the ListData count to the number of top-level comments in the page. The count is 0 when
     * the response or its list is null.
     */
    private class CommentCountUpdater extends ViewResultConsumer {

        @Override
        protected void onData(Object data) {
            countComments((Message2) data);
        }

        CommentCountUpdater(ListData viewData) {
            super(viewData);
        }

        protected void countComments(Message2 response) {
            if (response != null) {
                List<MessageComment> infos = response.getComments();
                if (infos != null) {
                    view.setCount(infos.size());
                    return;
                }
            }
            view.setCount(0);
        }
    }

    /**
     * Sets the ListData count to the number of favors in the page. The count is 0 when the
     * response or its list is null.
     */
    private class FavorCountUpdater extends ViewResultConsumer {

        @Override
        protected void onData(Object data) {
            countFavors((Message2) data);
        }

        FavorCountUpdater(ListData viewData) {
            super(viewData);
        }

        protected void countFavors(Message2 response) {
            if (response != null) {
                List<MessageUser> infos = response.getAgrees();
                if (infos != null) {
                    view.setCount(infos.size());
                    return;
                }
            }
            view.setCount(0);
        }
    }

    /**
     * Sets the count to the size of the page's message list, deleted entries included. The count
     * is 0 when the response or its list is null.
     */
    private class FeedCountUpdater extends ViewResultConsumer {

        @Override
        protected void onData(Object data) {
            countMessages((MessageResponse) data);
        }

        FeedCountUpdater(ListData viewData) {
            super(viewData);
        }

        protected void countMessages(MessageResponse response) {
            if (response != null) {
                List<Message2> messages = response.getMessages();
                if (messages != null) {
                    view.setCount(messages.size());
                    return;
                }
            }
            view.setCount(0);
        }
    }

    /**
     * Main feed list. It reads the feeds for the current keys from the main table, or the first 20
     * stored rows in list order when there are no keys. It fetches pages with queryMessageList and
     * saves them with share set.
     */
    public class FeedListData extends BaseFeedListModelData<MessageQuery> {

        /**
         * Read only inside initialize, so setting it after the loader has initialized has no
         * effect.
         */
        private boolean listenPublish;
        private BroadcastReceiver receiver;

        public FeedListData(Context context, DataStore store) {
            super(context, store);
        }

        public void setListenPublish(boolean p) {
            listenPublish = p;
        }

        @Override
        protected void initialize() {
            super.initialize();
            if (listenPublish) {
                receiver = new EventReceiver();
                LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                        new IntentFilter("com.lorrevia.cxiao.action.PUBLISH_FEED_OK"));
            }
        }

        protected Uri getUri() {
            return ProviderUris.FeedUri.CONTENT_URI;
        }

        @Override
        protected ContentObserver createObserver(Context context) {
            ContentObserver observer = newContentObserver();
            ContentResolver resolver = context.getContentResolver();
            resolver.registerContentObserver(getUri(), true, observer);
            resolver.registerContentObserver(ProviderUris.MsgUserUri.CONTENT_URI, true, observer);
            resolver.registerContentObserver(ProviderUris.CommentUri.CONTENT_URI, true, observer);
            resolver.registerContentObserver(ProviderUris.PmUri.CONTENT_URI, true, observer);
            return observer;
        }

        @Override
        protected List<? extends TimelineItem> queryFeeds() {
            String[] keys = getKeys();
            if (keys != null && keys.length > 0) {
                return (List) DaoFactory.getDao(FeedDataSource.class).query(source,
                        keys, "ifnull(toptime,'') DESC , cTm DESC , sort").list();
            }
            return queryDefaultFeeds();
        }

        protected List<TimelineItem> queryDefaultFeeds() {
            return (List) DaoFactory.getDao(FeedDataSource.class)
                    .queryWhere(source, "ifnull(toptime,'') DESC , cTm DESC , sort ASC LIMIT 20").list();
        }

        protected io.reactivex.Observable<BaseResponse<MessageResponse>> requestFeedList(MessageQuery query) {
            return serviceProvider.getMessageApi().queryMessageList(query);
        }

        /**
         * First-page feed fetch: check, save, count, then replace the keys with the page's feed
         * ids.
         */
        @Override
        protected io.reactivex.Observable<?> createFetchSource(ListData<AFeed> listData, MessageQuery query) {
            return requestFeedList(query)
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .doOnNext(new ErrorCheckConsumer())
                    .doOnNext(new ResultCheckConsumer())
                    .doOnNext(new PublishFeedListSaver(source, query))
                    .doOnNext(new FeedCountUpdater(listData))
                    .doOnNext(new ListKeyReplacer<BaseResponse<MessageResponse>>() {
                        @Override
                        protected ArrayList<String> extractKeys(BaseResponse<MessageResponse> response) {
                            return collectFeedIds(response);
                        }
                    });
        }

        /**
         * Copies both the pagination time and the GMT set-top time from the last feed. Once a
         * pagination time is set, handleFeedList no longer clears old data for this query.
         */
        protected void prepareQuery(MessageQuery query, AFeed lastFeed) {
            if (query.getPaginationTime() != null || lastFeed == null) {
                return;
            }
            Date date = lastFeed.getDisplayTimeObj();
            if (date == null) {
                date = DateFormatter.parseGmt(lastFeed.getDisplayTime());
            }
            if (date == null) {
                return;
            }
            query.setPaginationTime(Long.valueOf(date.getTime()));
            query.setGmtSetTop(lastFeed.getGMTSetTopTime());
        }

        /**
         * Next-page feed fetch. The query is filled from the last feed, and the new ids are
         * appended to the keys.
         */
        @Override
        protected io.reactivex.Observable<?> createFetchSourceWithLast(ListData<AFeed> listData, MessageQuery query, AFeed lastFeed) {
            prepareQuery(query, lastFeed);

            return requestFeedList(query)
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .doOnNext(new ErrorCheckConsumer())
                    .doOnNext(new ResultCheckConsumer())
                    .doOnNext(new PublishFeedListSaver(source, query))
                    .doOnNext(new FeedCountUpdater(listData))
                    .doOnNext(new ListKeyAppender<BaseResponse<MessageResponse>>() {
                        @Override
                        protected ArrayList<String> extractKeys(BaseResponse<MessageResponse> response) {
                            return collectFeedIds(response);
                        }
                    });
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            if (receiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }

    /**
     * Shared base for the feed lists. Subclasses supply queryFeeds, and loadItems turns the rows
     * into feeds through assembleFeeds. loadItems returns an empty list when there is nothing to
     * show, never null.
     */
    public static abstract class BaseFeedListModelData<Q> extends
            PagedListLoader<AFeed, Q> {

        protected final DataStore source;

        public BaseFeedListModelData(Context context, DataStore store) {
            super(context);
            source = store;
        }

        @Override
        protected List<AFeed> loadItems() {
            ArrayList<AFeed> ret = null;

            List<? extends TimelineItem> feeds = queryFeeds();
            ret = FeedRepository.assembleFeeds(source, feeds);
            if (feeds != null) {
                feeds.clear();
            }

            if (ret == null) {
                ret = new ArrayList<AFeed>();
            }

            return ret;
        }

        protected abstract List<? extends TimelineItem> queryFeeds();

        /**
         * Merges published feed ids into the keys and schedules a local reload. A broadcast
         * without ids is ignored; PublishFeedLoader sends one when no usable id came back.
         */
        protected class EventReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                String[] ids = intent.getStringArrayExtra("ids");
                if (ids == null || ids.length < 1) {
                    return;
                }
                BaseFeedListModelData.this.mergeKeys(ids, true);
                BaseFeedListModelData.this.scheduleLoadFromLocal();
            }
        }
    }

    /**
     * Runs after one upload succeeds. It writes the server file uuid and remark into the media
     * bean, which lets uploadAndPublish's second pass treat the item as uploaded, and records the
     * FileInfo under the local path. The cast requires the media objects to be MediaBean
     * instances. The map is updated under the request's lock, the same lock getUploadedMedia uses,
     * because uploads subscribed on background threads may finish concurrently.
     */
    private class UploadResultHandler implements io.reactivex.functions.Function<FileInfo, PublishRequest> {

        private PublishRequest request;
        private AMedia media;

        UploadResultHandler(PublishRequest r, AMedia s) {
            request = r;
            media = s;
        }

        @Override
        public PublishRequest apply(FileInfo fileInfo) throws Exception {
            MediaBean bean = (MediaBean) media;
            bean.setUrlOrFileId(fileInfo.getFileUuid());
            bean.setJson(fileInfo.getRemark());
            synchronized (request) {
                request.getUploadedMedia().put(media.getFilePath(), fileInfo);
            }
            return request;
        }
    }

    /**
     * Builds the upload Observable for one media item. The file at its local path is sent as a
     * picture when the type is 'image'. The response is unwrapped by ResponseDataMapper and then
     * applied by UploadResultHandler, so each upload emits the shared PublishRequest.
     */
    private class MediaUploader implements io.reactivex.functions.Function<AMedia, ObservableSource<PublishRequest>> {

        private PublishRequest request;

        MediaUploader(PublishRequest r) {
            request = r;
        }

        @Override
        public ObservableSource<PublishRequest> apply(AMedia s) throws Exception {
            boolean isPicture = "image".equals(s.getType());
            File f = new File(s.getFilePath());
            return FileUploadManager.uploadFile(serviceProvider.getUploadApi(), f, isPicture, null)
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .map(new ResultMapper.ResponseDataMapper())
                    .map(new UploadResultHandler(request, s));
        }
    }

    /**
     * Saves favor or comment pages depending on which query is attached. If both are set, the
     * comment query wins. If neither is set, nothing is stored.
     */
    private class MessageRelationSaver extends AbstractResultConsumer<Message2> {

        private AgreeQuery agreeQuery;
        private CommentQuery commentQuery;

        MessageRelationSaver(DataStore store) {
            super(store);
        }

        MessageRelationSaver withAgreeQuery(AgreeQuery query) {
            this.agreeQuery = query;
            return this;
        }

        MessageRelationSaver withCommentQuery(CommentQuery query) {
            this.commentQuery = query;
            return this;
        }

        @Override
        public void handleResult(Message2 response, DataStore store) throws Exception {
            if (commentQuery != null) {
                saveCommentListForQuery(response.getComments(), store, commentQuery);
            } else if (agreeQuery != null) {
                saveFavorListForQuery(response.getAgrees(), store, agreeQuery);
            }
        }
    }

    /**
     * Broadcasts the uuid of the first comment of the returned message, together with the message
     * uuid. A missing body, message, uuid or comment id skips the broadcast without an error. Only
     * the first comment is announced.
     */
    private class CreateCommentNotifier implements io.reactivex.functions.Consumer<BaseResponse<MessageResponse>> {

        @Override
        public void accept(BaseResponse<MessageResponse> response) throws Exception {
            MessageResponse body = response.getBody();
            if (body == null) {
                return;
            }
            Message2 feed = body.getMessage();
            if (feed == null || StringUtil.isEmpty(feed.getMsgUuid())) {
                return;
            }
            List<MessageComment> comments = feed.getComments();
            if (comments == null || comments.isEmpty()) {
                return;
            }
            MessageComment comment = comments.get(0);
            if (comment == null || StringUtil.isEmpty(comment.getCommentUuid())) {
                return;
            }
            Intent intent = new Intent("com.lorrevia.cxiao.action.CREATE_COMMENT_OK");
            intent.putExtra("feed_id", feed.getMsgUuid());
            intent.putExtra("ids", new String[] { comment.getCommentUuid() });
            LocalBroadcastManager.getInstance(FeedRepository.this.context).sendBroadcast(intent);
        }
    }

    /**
     * Stores the message returned by a feed change. A single message with a uuid is preferred over
     * the list. handleFeedList runs with no query and with pinFeed and share set, so the entry is
     * written to, or removed from, both the main and the pinned tables.
     */
    private class SaveResultConsumer extends AbstractResultConsumer<MessageResponse> {

        SaveResultConsumer(DataStore dataStore) {
            super(dataStore);
        }

        @Override
        public void handleResult(MessageResponse response, DataStore store) throws Exception {
            Message2 feed = response.getMessage();
            List<Message2> feedList = null;
            if (feed != null && !StringUtil.isEmpty(feed.getMsgUuid())) {
                feedList = new ArrayList<Message2>(1);
                feedList.add(feed);
            }
            if (feedList == null) {
                feedList = response.getMessages();
            }
            if (feedList != null && !feedList.isEmpty()) {
                handleFeedList(feedList, store, null, true, true);
            }
        }
    }

    /**
     * Stores a feed-list page. When built without a query, as on the publish path, handleFeedList
     * sees neither a refresh nor a search. New feeds then go only into the main table and nothing
     * is cleared.
     */
    private class PublishFeedListSaver extends AbstractResultConsumer<MessageResponse> {

        private MessageQuery query;

        PublishFeedListSaver(DataStore store) {
            super(store);
        }

        PublishFeedListSaver(DataStore store, MessageQuery query) {
            super(store);
            this.query = query;
        }

        @Override
        public void handleResult(MessageResponse message, DataStore store) throws Exception {
            handleFeedList(message.getMessages(), store, query, false, true);
        }
    }

    /**
     * Also serves as the publisher function handed to uploadAndPublish: apply sends the finished
     * Message2 through createMessage. createRemoteSource chains the upload-then-send stream with
     * the usual checks, stores the returned feeds, and maps the response to a PublishResult.
     */
    class PublishFeedLoader extends NetworkBoundResource<PublishResult>
            implements io.reactivex.functions.Function<Message2, io.reactivex.Observable<BaseResponse<MessageResponse>>> {

        private final PublishRequest request;

        PublishFeedLoader(PublishRequest r) {
            request = r;
        }

        @Override
        public io.reactivex.Observable<BaseResponse<MessageResponse>> apply(Message2 message) throws Exception {
            return serviceProvider.getMessageApi().createMessage(message).subscribeOn(schedulerProvider.backgroundScheduler());
        }

        @Override
        protected io.reactivex.Observable<PublishResult> createLocalSource() {
            return super.createLocalSource();
        }

        @Override
        protected io.reactivex.Observable<PublishResult> createRemoteSource() {
            return uploadAndPublish(request, false, this)
                    .doOnNext(new ErrorCheckConsumer())
                    .doOnNext(new ResultCheckConsumer())
                    .doOnNext(new PublishFeedListSaver(getDataStore()))
                    .map(new io.reactivex.functions.Function<BaseResponse<MessageResponse>, PublishResult>() {
                @Override
                public PublishResult apply(BaseResponse<MessageResponse> r) throws Exception {
                    // On success, the distinct non-deleted message uuids are collected and two
                    // local broadcasts are sent, publish-ok and new-feed. Each carries the ids
                    // only when there is at least one. FeedListData instances listening for
                    // publish-ok merge those ids. When isOk() is false, the result carries only
                    // the response and nothing is broadcast.
                    PublishResult result = new PublishResult();
                    result.setSuccess(r.isOk());
                    result.setResponse(r);
                    if (result.isSuccess()) {
                        MessageResponse v = r.getBody();
                        List<Message2> feedList = v != null ? v.getMessages() : null;
                        ArrayList<String> feedIds = null;
                        if (feedList != null && !feedList.isEmpty()) {
                            String feedId = null;
                            for (Message2 feed : feedList) {
                                if (feed == null || feed.isDeleted()) {
                                    continue;
                                }
                                feedId = feed.getMsgUuid();
                                if (StringUtil.isEmpty(feedId)
                                        || feedIds != null && feedIds.contains(feedId)) {
                                    continue;
                                }
                                if (feedIds == null) {
                                    feedIds = new ArrayList<String>();
                                }
                                feedIds.add(feedId);
                            }
                        }

                        String[] ids = null;
                        if (feedIds != null) {
                            ids = feedIds.toArray(new String[feedIds.size()]);
                        }
                        Intent intent = new Intent("com.lorrevia.cxiao.action.PUBLISH_FEED_OK");
                        if (ids != null && ids.length > 0) {
                            intent.putExtra("ids", ids);
                        }
                        LocalBroadcastManager.getInstance(FeedRepository.this.context).sendBroadcast(intent);

                        intent = new Intent("com.lorrevia.cxiao.action.PUBLISH_NEW_FEED");
                        if (ids != null && ids.length > 0) {
                            intent.putExtra("ids", ids);
                        }
                        LocalBroadcastManager.getInstance(FeedRepository.this.context).sendBroadcast(intent);
                    }
                    return result;
                }
            });
        }
    }

    /**
     * Carries the bean being published, plus the FileInfo of each media item uploaded for it,
     * keyed by local file path. getUploadedMedia creates the map on first use and is synchronized
     * on the request, the same lock UploadResultHandler holds while adding to it.
     */
    public static class PublishRequest {
        private FeedBean feedBean;
        private HashMap<String, FileInfo> uploadedMedia;

        public FeedBean getFeedBean() {
            return feedBean;
        }

        public void setFeedBean(FeedBean feedBean) {
            this.feedBean = feedBean;
        }

        public synchronized HashMap<String, FileInfo> getUploadedMedia() {
            if (uploadedMedia == null) {
                uploadedMedia = new HashMap<String, FileInfo>();
            }
            return uploadedMedia;
        }
    }

    /**
     * Outcome returned to the publish caller. success mirrors the response's isOk(), and the raw
     * response is kept so the caller can read the created feeds.
     */
    public class PublishResult {

        private boolean success;
        private BaseResponse<MessageResponse> response;

        PublishResult() {}

        public boolean isSuccess() {
            return success;
        }

        void setSuccess(boolean success) {
            this.success = success;
        }

        public BaseResponse<MessageResponse> getResponse() {
            return response;
        }

        void setResponse(BaseResponse<MessageResponse> response) {
            this.response = response;
        }
    }
}
