/*
 * Builds NetworkBoundResource objects for groups, group members and attendance records, and keeps
 * a local AccountInfo table and a response cache in step with the group API. Most resources pair a
 * local source with a remote one. The local source is either a DAO query or a cached response read
 * through ObservableFactory under a key from the cacheKey helpers. The remote pipeline runs on the
 * background scheduler, checks the response through consumers, stores it, then maps it to the view
 * type. The list resources re-run their local query after saving, so the list they emit comes from
 * the database. Creating a group sends a local broadcast, and GroupListModelData listens for it to
 * refetch.
 */
package com.lorrevia.cxiao.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.support.v4.content.LocalBroadcastManager;

import com.lorrevia.cxiao.arch.CXObserverModelData;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.AttendanceRecord;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.model.database.ProviderUris;
import com.lorrevia.cxiao.model.bean.AccountInfo;
import com.lorrevia.cxiao.model.bean.TopicInfo;
import com.lorrevia.cxiao.model.database.dao.AccountInfoDao;
import com.lorrevia.cxiao.model.database.dao.TopicInfoDao;
import com.lorrevia.cxiao.model.entity.AttendanceQuery;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.CreateGroupRequest;
import com.lorrevia.cxiao.model.entity.Group;
import com.lorrevia.cxiao.model.entity.GroupInfoResponse;
import com.lorrevia.cxiao.model.entity.GroupListResponse;
import com.lorrevia.cxiao.model.entity.GroupRef;
import com.lorrevia.cxiao.model.entity.GroupResponse;
import com.lorrevia.cxiao.model.entity.IdentityRole;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.session.DataStore;
import com.lorrevia.cxiao.model.rx.ObservableFactory;
import com.lorrevia.cxiao.model.rx.consumer.AbstractResultConsumer;
import com.lorrevia.cxiao.model.rx.consumer.ErrorCheckConsumer;
import com.lorrevia.cxiao.model.rx.consumer.PersistentSaveConsumer;
import com.lorrevia.cxiao.model.rx.consumer.PlainSaveConsumer;
import com.lorrevia.cxiao.model.rx.consumer.ResultCheckConsumer;
import com.lorrevia.cxiao.model.convert.IdentityMapper;
import com.lorrevia.cxiao.model.convert.GroupFilterMappers.GroupConverter;
import com.lorrevia.cxiao.model.convert.GroupMapper.GroupDetailMapper;
import com.lorrevia.cxiao.model.convert.MemberMapper.AttendanceMapper;
import com.lorrevia.cxiao.model.convert.MemberMapper.MemberDetailMapper;
import com.lorrevia.cxiao.model.convert.MemberListMapper.MemberListItemMapper;
import com.lorrevia.cxiao.model.types.ResponseTypes;
import com.lorrevia.cxiao.util.AppLogger;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.data.provider.ConditionFactory;
import com.lorrevia.data.provider.DaoFactory;
import com.lorrevia.data.provider.Transaction;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class GroupRepository extends BaseRepository {
    /**
     * Used for ObservableFactory cache reads and LocalBroadcastManager, and passed to each
     * CXObserverModelData subclass.
     */
    private Context context;

    public GroupRepository(Context context) {
        this.context = context;
    }

    /**
     * Both sides of IndexedGroupMemberData use this key, so a cached response only serves the same
     * group and filter. Example: groupNo "G1", isGroup "1", userType "4", role "2" gives
     * "IndexedGroupMembers/G1_1_4_2". Each filter field passes through StringUtil.orEmpty first.
     */
    private String cacheKeyIndexedGroupMembers(String groupNo, IdentityRole query) {
        return String.format("IndexedGroupMembers/%s_%s_%s_%s", groupNo,
                StringUtil.orEmpty(query.getIsGroup()), StringUtil.orEmpty(query.getUserType()),
                StringUtil.orEmpty(query.getRole())
        );
    }

    /**
     * Shared by the cache read and the cache write in loadMemberList.
     */
    private String cacheKeyGroupRoles(String groupNo) {
        return String.format("GroupRoles/%s", groupNo);
    }

    /**
     * Shared by the cache read and the cache write in observeGroupDetail.
     */
    private String cacheKeyGroupInfo(String groupNo) {
        return String.format("GroupInfoResp/%s", groupNo);
    }

    /**
     * String.format writes "null" for a null argument, so a null role or id still yields a key,
     * e.g. "PersonInfo/G1_null_7".
     */
    private String cacheKeyPersonInfo(String groupNo, String role, String pairUserId) {
        return String.format("PersonInfo/%s_%s_%s", groupNo, role, pairUserId);
    }

    /**
     * observeGroupUser calls this with an AttendanceQuery's app type, group number and school id,
     * in that order.
     */
    private String cacheKeyGroupUser(String clientType, String version, String os) {
        return String.format("GroupUserResp/%s_%s_%s", clientType, version, os);
    }

    /**
     * The DataStore is captured at call time and held by the returned object for all its later
     * queries.
     */
    public NetworkBoundResource<List<AGroup>> observeGroupList() {
        final DataStore source = getDataStore();
        return new GroupListModelData(context, source);
    }

    /**
     * Replaces every AccountInfo row of the given store with the groups in the response, inside
     * one Transaction. A null response or an empty group list deletes the rows and inserts
     * nothing. Any exception is logged and not rethrown, so the observable chain that called this
     * keeps emitting.
     */
    private void saveGroupResponse(GroupListResponse response, DataStore source) {
        Transaction transaction = null;

        try {
            transaction = Transaction.create();

            AccountInfoDao groupDao = DaoFactory.getDao(AccountInfoDao.class);
            // Runs before the inserts, so groups missing from the response disappear from the
            // table.
            groupDao.deleteAll(source);

            AccountInfo instance = null;

            if (response != null) {
                List<Group> groups = response.getGroups();

                if (groups != null && !groups.isEmpty()) {
                    for (Group dto : groups) {
                        // Null and deleted groups are skipped. They are not inserted after the
                        // full delete above.
                        if (dto == null || dto.isDeleted()) {
                            continue ;
                        }

                        // The first kept group gets a fresh AccountInfo. Each later one continues
                        // from the object that save() returns for the previous instance.
                        if (instance == null) {
                            instance = new AccountInfo();
                        } else {
                            instance = (AccountInfo) instance.save();
                        }

                        ModelCopier.copy(dto, instance);
                        // Set after the copy, so the id holds the store's user type whatever the
                        // copy wrote into it.
                        instance.setId(source.getUserType());
                        groupDao.insert(instance);
                    }
                }
            }

            // Only reached when every step above succeeded. An exception skips this call and goes
            // straight to the log.
            transaction.execute();
        } catch (Exception e) {
            AppLogger.logger().logError("GroupRepository", "saveGroupResp error", e);
        } finally {
            // finish runs on success and failure alike. The null check covers Transaction.create
            // throwing.
            if (transaction != null) {
                transaction.finish();
            }
        }
    }

    /**
     * Loads the group list filtered by the caller's selection, ordered by ascending _id. A remote
     * fetch refreshes the table and then answers from the same local query.
     */
    public NetworkBoundResource<List<AGroup>> loadGroups(final String selection) {
        final DataStore source = getDataStore();

        return new NetworkBoundResource<List<AGroup>>() {
            @Override
            protected Observable<List<AGroup>> createLocalSource() {
                AccountInfoDao groupDao = DaoFactory.getDao(AccountInfoDao.class);
                // queryByCondition returns the Callable that fromCallable runs on subscription, on
                // the background scheduler. GroupConverter then turns the rows into AGroup
                // objects.
                return Observable.fromCallable(
                        groupDao
                                .queryByCondition(source, ConditionFactory.createUnscoped(source,
                                        selection,
                                        String.valueOf(2)),
                                        "_id ASC"
                                )
                        )
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new GroupConverter());
            }

            @Override
            protected Observable<List<AGroup>> createRemoteSource() {
                // Order matters. The response is checked, cached under the fixed key "Groups", and
                // written to the table before flatMap re-reads the table.
                return serviceProvider.getGroupApi()
                        .queryUserGroups()
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new PersistentSaveConsumer(GroupRepository.this.getCache(), "Groups"))
                        .doOnNext(new GroupResponseSaver(GroupRepository.this.getDataStore()))
                        .flatMap(new Function<BaseResponse<GroupListResponse>, ObservableSource<? extends List<AGroup>>>() {
                            @Override
                            public ObservableSource<? extends List<AGroup>> apply(
                                    BaseResponse<GroupListResponse> baseResponse) throws Exception {
                                return createLocalSource();
                            }
                        });
            }
        };
    }

    /**
     * Member identities and roles for one group. The local side reads the cached response under
     * the GroupRoles key and applies IdentityMapper before MemberListItemMapper. The remote side
     * gives the response straight to MemberListItemMapper after caching it.
     */
    public NetworkBoundResource<List<IdentityRole>> loadMemberList(final String groupNo) {
        return new NetworkBoundResource<List<IdentityRole>>() {
            @Override
            protected Observable<List<IdentityRole>> createLocalSource() {
                return ObservableFactory
                        .createObservable(GroupRepository.this.context, GroupRepository.this.getCache(),
                                cacheKeyGroupRoles(groupNo), new
                                ResponseTypes.MemberResponseType().getType())
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new IdentityMapper())
                        .map(new MemberListItemMapper());
            }

            @Override
            protected Observable<List<IdentityRole>> createRemoteSource() {
                return serviceProvider
                        .getGroupApi()
                        .queryIdentityAndRole(groupNo)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new PersistentSaveConsumer(GroupRepository.this.getCache(),
                                cacheKeyGroupRoles(groupNo)))
                        .map(new MemberListItemMapper());
            }
        };
    }

    public NetworkBoundResource<AttendanceRecord> observeGroupMemberRecord(String groupNo, IdentityRole iden) {
        return new IndexedGroupMemberData(context, groupNo, iden);
    }

    /**
     * Remote only. Sends the modified group, runs both checks, then GroupNameSaver updates the
     * local row. Subscribers receive the raw BaseResponse.
     */
    public NetworkBoundResource<BaseResponse> observeGroupRecord(final GroupRef ref) {
        return new NetworkBoundResource<BaseResponse>() {
            @Override
            protected Observable<BaseResponse> createRemoteSource() {
                return serviceProvider.getGroupApi()
                        .modifyGroup(ref)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new ResultCheckConsumer())
                        .doOnNext(new GroupNameSaver(ref, GroupRepository.this.getDataStore()));
            }
        };
    }

    /**
     * Remote only. After both checks, a response whose isOk is true triggers two local broadcasts.
     * A response that is not ok sends nothing.
     */
    public NetworkBoundResource<BaseResponse<GroupResponse>> createGroup(final CreateGroupRequest request) {
        return new NetworkBoundResource<BaseResponse<GroupResponse>>() {
            @Override
            protected Observable<BaseResponse<GroupResponse>> createRemoteSource() {
                return serviceProvider.getGroupApi().createGroup(request)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new ResultCheckConsumer())
                        .doOnNext(new Consumer<BaseResponse<GroupResponse>>() {
                            @Override
                            public void accept(
                                    BaseResponse<GroupResponse> response) throws Exception {
                                if (response.isOk()) {
                                    // Stays empty when the body or its group is missing, so the
                                    // CREATE_POSITIONING extra is always present, though possibly
                                    // empty.
                                    String groupNo = "";

                                    GroupResponse body = response.getBody();

                                    if (body != null && body.getGroup() != null) {
                                        groupNo = body.getGroup().getGroupNo();
                                    }

                                    // Sent before CREATE_GROUP_OK, so receivers see the group
                                    // number first.
                                    Intent intent = new Intent("com.lorrevia.cxiao.action.CREATE_POSITIONING");
                                    intent.putExtra("extra_group_no", groupNo);
                                    LocalBroadcastManager.getInstance(GroupRepository.this.context)
                                            .sendBroadcast(intent);

                                    // GroupListModelData registers its EventReceiver for this
                                    // action, so an open group list refetches from the network
                                    // after each successful creation.
                                    intent = new Intent("com.lorrevia.cxiao.action.CREATE_GROUP_OK");
                                    LocalBroadcastManager.getInstance(GroupRepository.this.context)
                                            .sendBroadcast(intent);
                                }
                            }
                        });
            }
        };
    }

    /**
     * Syncs one group's AccountInfo row by group number. A group without a number is ignored. A
     * deleted group has its row removed. Any other group has its copied fields written over the
     * row with that number.
     */
    private void saveGroupMember(DataStore source, Group dto) {
        String groupNo = dto.getGroupNo();

        if (StringUtil.isEmpty(groupNo)) {
            return ;
        }

        if (dto.isDeleted()) {
            DaoFactory.getDao(AccountInfoDao.class).deleteWhere(source, groupNo);
        } else {
            AccountInfo instance = new AccountInfo();
            ModelCopier.copy(dto, instance);

            AccountInfoDao groupDao = DaoFactory.getDao(AccountInfoDao.class);
            groupDao.update(instance, source, groupNo);
        }
    }

    /**
     * Details of one group. The local side reads the GroupInfoResp cache entry with
     * ChatResponseType. The remote side syncs the table row, caches the response and maps it.
     */
    public NetworkBoundResource<AGroup> observeGroupDetail(final String groupNo) {
        return new NetworkBoundResource<AGroup>() {
            @Override
            protected Observable<AGroup> createLocalSource() {
                return ObservableFactory.createObservable(GroupRepository.this.context,
                                        GroupRepository.this.getCache(), cacheKeyGroupInfo(groupNo),
                                        new ResponseTypes.ChatResponseType().getType())
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new IdentityMapper())
                        .map(new GroupDetailMapper());
            }

            @Override
            protected Observable<AGroup> createRemoteSource() {
                // The DataStore is fetched when the remote source is built and used by the
                // consumer below.
                final DataStore source = GroupRepository.this.getDataStore();
                return serviceProvider.getGroupApi()
                        .queryGroupInfo(groupNo)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new ResultCheckConsumer())
                                .doOnNext(new Consumer<BaseResponse<GroupInfoResponse>>() {
                                    @Override
                                    public void accept(
                                            BaseResponse<GroupInfoResponse> response) throws Exception {
                                        GroupInfoResponse body = response.getBody();
                                        // A missing body or group only skips the table sync. The
                                        // response still goes on to be cached and mapped.
                                        if (null == body) {
                                            return ;
                                        }

                                        Group groupInfo = body.getGroupInfo();
                                        if (null == groupInfo) {
                                            return ;
                                        }

                                        // 保存或删除本地的组群记录
                                        saveGroupMember(source, groupInfo);
                                    }
                                })
                        .doOnNext(new PersistentSaveConsumer(GroupRepository.this.getCache(),
                                cacheKeyGroupInfo(groupNo)))
                        .map(new GroupDetailMapper());
            }
        };
    }

    /**
     * Local only. Passes both arguments to queryBySchool on the current DataStore and converts the
     * rows.
     */
    public NetworkBoundResource<List<AGroup>> observeGroupsWhere(final String teacherNo, final String kind) {
        return new NetworkBoundResource<List<AGroup>>() {
            @Override
            protected Observable<List<AGroup>> createLocalSource() {
                return Observable.fromCallable(
                        DaoFactory.getDao(AccountInfoDao.class)
                                .queryBySchool(GroupRepository.this.getDataStore(), teacherNo, kind)
                )
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new GroupConverter());
            }
        };
    }

    /**
     * pairId becomes GroupMemberData's roleId and the third part of its cache key.
     */
    public NetworkBoundResource<AGroupMember> observeGroupMember(String groupNo, String role, String pairId) {
        return new GroupMemberData(context, groupNo, role, pairId);
    }

    /**
     * Local only. The rows are read inside the Callable, so the query runs on the background
     * scheduler at subscription, not when the resource is built.
     */
    public NetworkBoundResource<GroupFilter> observeGroupFilter() {
        return new NetworkBoundResource<GroupFilter>() {

            @Override
            protected Observable<GroupFilter> createLocalSource() {
                return Observable.fromCallable(new Callable<List<TopicInfo>>() {
                    @Override
                    public List<TopicInfo> call() throws Exception {
                        return loadMemberRows();
                    }
                })
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new Function<List<TopicInfo>, GroupFilter>() {
                            @Override
                            public GroupFilter apply(List<TopicInfo> infos) throws Exception {
                                return buildGroupFilter(infos);
                            }
                        });
            }
        };
    }

    /**
     * Local only. Counts TopicInfo rows that match userId and pairId in the current store. A count
     * of 0 emits false, and a count of 2 emits true.
     */
    public NetworkBoundResource<Boolean> observeMemberExists(final String userId, final String pairId) {
        return new NetworkBoundResource<Boolean>() {
            @Override
            protected Observable<Boolean> createLocalSource() {
                final DataStore dataStore = GroupRepository.this.getDataStore();

                return Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        Integer count = DaoFactory.getDao(TopicInfoDao.class)
                                .countWhere(dataStore, userId, pairId)
                                .list();
                        return count > 0;
                    }
                })
                        .subscribeOn(schedulerProvider.backgroundScheduler());
            }
        };
    }

    /**
     * Runs the query at once on the calling thread. observeGroupFilter wraps it in fromCallable to
     * move it to the background.
     */
    public List<TopicInfo> loadMemberRows() {
        return DaoFactory.getDao(TopicInfoDao.class)
                .queryById(getDataStore(), "1")
                .list();
    }

    /**
     * Splits member rows into two lists. School rows (thumbnail "3") add their school id to the
     * names, and every other row adds its description to the ids. Empty values are skipped. A list
     * stays null when nothing was added to it. infos must not be null.
     */
    public GroupFilter buildGroupFilter(List<TopicInfo> infos) {
        GroupFilter filter = new GroupFilter();

        ArrayList<String> memberIds = null;
        ArrayList<String> memberNames = null;

        // Example: rows (thumbnail "3", sid "S1"), (thumbnail "1", description "D1") and
        // (thumbnail "3", sid "") give names [S1] and ids [D1]. The third row adds nothing.
        for (TopicInfo info : infos) {
            if ("3".equals(info.getThumbnail())) {
                String avatar = info.getSid();

                if (!StringUtil.isEmpty(avatar)) {
                    // Lists are created on first use, so containsMember can skip a null list.
                    if (null == memberNames) {
                        memberNames = new ArrayList<>();
                    }
                    memberNames.add(avatar);
                }
            } else {
                String desc = info.getDescription();

                if (!StringUtil.isEmpty(desc)) {
                    if (null == memberIds) {
                        memberIds = new ArrayList<>();
                    }

                    memberIds.add(desc);
                }
            }
        }

        filter.setMemberIds(memberIds);
        filter.setMemberNames(memberNames);

        return filter;
    }

    /**
     * The AttendanceQuery is built once. Both sides read it, the local side for the cache key and
     * the remote side for the cache key and the request, so the two always refer to the same app
     * type, group and school.
     */
    public NetworkBoundResource<AttendanceRecord> observeGroupUser(String appType, String groupNo, String schoolId) {
        final AttendanceQuery query = new AttendanceQuery();
        query.setAppType(appType);
        query.setGroupNo(groupNo);
        query.setSchoolId(schoolId);

        return new NetworkBoundResource<AttendanceRecord>() {
            @Override
            protected Observable<AttendanceRecord> createLocalSource() {
                // Reads the cached response with ConfigResponseType, then applies IdentityMapper
                // and AttendanceMapper in that order.
                return ObservableFactory.createObservable(GroupRepository.this.context,
                        GroupRepository.this.getCache(),
                        cacheKeyGroupUser(query.getAppType(), query.getGroupNo(),
                                query.getSchoolId()),
                        new ResponseTypes.ConfigResponseType().getType())
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .map(new IdentityMapper())
                        .map(new AttendanceMapper());
            }

            @Override
            protected Observable<AttendanceRecord> createRemoteSource() {
                return serviceProvider.getGroupApi()
                        .queryGroupMembers(query)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new ErrorCheckConsumer())
                        .doOnNext(new PersistentSaveConsumer(GroupRepository.this.getCache(),
                                cacheKeyGroupUser(query.getAppType(), query.getGroupNo(),
                                        query.getSchoolId())))
                        .map(new AttendanceMapper());
            }
        };
    }


    /**
     * Holds the two lists built by buildGroupFilter. An inner, non-static class, so each instance
     * keeps a reference to its GroupRepository. The setters are package-private, so only code in
     * this package fills it.
     */
    public class GroupFilter {
        private ArrayList<String> memberIds;
        private ArrayList<String> memberNames;

        void setMemberIds(ArrayList<String> memberIds) {
            this.memberIds = memberIds;
        }

        void setMemberNames(ArrayList<String> memberNames) {
            this.memberNames = memberNames;
        }

        public ArrayList<String> getMemberNames() {
            return memberNames;
        }

        /**
         * Returns true when id is among the collected ids or name is among the collected names. A
         * null list never matches. Example: ids [D1] and names [S1] give true for ("D1", "x") and
         * for ("x", "S1"), and false for ("x", "y").
         */
        public boolean containsMember(String id, String name) {
            if (memberIds != null && memberIds.contains(id)) {
                return true;
            }
            if (memberNames != null && memberNames.contains(name)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Attendance record for one group, filtered by the isGroup, userType and role fields of an
     * IdentityRole. The same three fields feed the cache key and the remote query.
     */
    private class IndexedGroupMemberData extends CXObserverModelData<AttendanceRecord> {
        private IdentityRole member;
        private String groupNo;

        public IndexedGroupMemberData(Context context, String groupNo, IdentityRole member) {
            super(context);

            this.groupNo = groupNo;
            this.member = member;
        }

        @Override
        protected void initialize() {
            // The base setup runs first, then the receiver is added. Example: isGroup and role
            // empty with userType "4" registers it, while userType "2" does not.
            super.initialize();

            // 未指定筛选条件（或用户类型为 4）时，监听孩子头像变更广播
            if (StringUtil.isEmpty(member.getIsGroup())
                    && StringUtil.isEmpty(member.getRole())
                    && (StringUtil.isEmpty(member.getUserType()) || "4".equals(member.getUserType()))) {
                registerFetchReceiver(new IntentFilter("com.lorrevia.cxiao.action.CHANGE_AVATAR_OF_MY_CHILD"));
            }
        }

        @Override
        protected Observable<AttendanceRecord> createLocalSource() {
            // Deserializes with ConfigResponseType and maps through IdentityMapper then
            // AttendanceMapper, as observeGroupUser's local side does.
            return ObservableFactory
                    .createObservable(context, GroupRepository.this.getCache(),
                            cacheKeyIndexedGroupMembers(groupNo, member),
                            new ResponseTypes.ConfigResponseType().getType())
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .map(new IdentityMapper())
                    .map(new AttendanceMapper());
        }

        @Override
        protected Observable<AttendanceRecord> createRemoteSource() {
            // The request carries a fixed "1" plus the member's three filter fields as they are.
            // The cache write reuses cacheKeyIndexedGroupMembers, so the next local read finds
            // this response.
            return serviceProvider.getGroupApi()
                    .queryGroupUsers(groupNo, "1",
                            member.getIsGroup(), member.getUserType(),
                            member.getRole())
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .doOnNext(new ErrorCheckConsumer())
                    .doOnNext(new PersistentSaveConsumer(GroupRepository.this.getCache(),
                            cacheKeyIndexedGroupMembers(groupNo, member)))
                    .map(new AttendanceMapper());
        }
    }

    /**
     * Details of one member, keyed by group number, role and roleId. userId is read from
     * UserSession once, in the constructor, so a later change of user is not seen by this
     * instance.
     */
    private class GroupMemberData extends CXObserverModelData<AGroupMember> {
        private final String groupNo;
        private final String role;
        private final String roleId;
        private final String userId;

        public GroupMemberData(Context context, String groupNo, String role, String roleId) {
            super(context);

            this.groupNo = groupNo;
            this.role = role;
            this.roleId = roleId;

            this.userId = UserSession.getInstance().getUserId();
        }

        @Override
        protected void initialize() {
            super.initialize();

            // 查询对象与当前用户一致时，监听头像变更广播
            if (StringUtil.equals(role, userId)) {
                registerFetchReceiver(new IntentFilter("com.lorrevia.cxiao.action.CHANGE_AVATAR_OF_MY_CHILD"));
            }
        }

        @Override
        protected Observable<AGroupMember> createLocalSource() {
            // Reads and writes share the PersonInfo key built from groupNo, role and roleId. The
            // local side reads through createUncachedObservable and the remote side writes through
            // PlainSaveConsumer.
            return ObservableFactory
                    .createUncachedObservable(context, GroupRepository.this.getCache(),
                            cacheKeyPersonInfo(groupNo, role, roleId),
                            new ResponseTypes.ConfigResponseType().getType())
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .map(new IdentityMapper())
                    .map(new MemberDetailMapper());
        }

        @Override
        protected Observable<AGroupMember> createRemoteSource() {
            return serviceProvider.getGroupApi()
                    .queryGroupUserInfo(groupNo, role, roleId)
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .doOnNext(new ErrorCheckConsumer())
                    .doOnNext(new PlainSaveConsumer(GroupRepository.this.getCache(),
                            cacheKeyPersonInfo(groupNo, role, roleId)))
                    .map(new MemberDetailMapper());
        }
    }

    /**
     * After a successful modify, writes the requested group's logo value into the gender field of
     * a new AccountInfo and updates the row with that group number.
     */
    private class GroupNameSaver implements Consumer<BaseResponse> {
        private GroupRef request;
        private DataStore repository;

        public GroupNameSaver(GroupRef request, DataStore repository) {
            this.request = request;
            this.repository = repository;
        }

        @Override
        public void accept(BaseResponse value) throws Exception {
            // A response that is not ok leaves the table untouched.
            if (!value.isOk()) {
                return ;
            }

            Group group = request.getGroup();
            if (null == group) {
                return ;
            }

            // A missing group or an empty group number gives no row to target, so nothing is
            // written.
            String groupNo = group.getGroupNo();
            if (StringUtil.isEmpty(groupNo)) {
                return ;
            }

            String newName = group.getLogo();
            // An empty logo skips the update, so the stored value stays as it was.
            if (!StringUtil.isEmpty(newName)) {
                AccountInfo  info = new AccountInfo ();
                info.setGender(newName);
                DaoFactory.getDao(AccountInfoDao.class).update(info, repository, groupNo);
            }
        }
    }

    /**
     * Group list that reloads when CREATE_GROUP_OK is broadcast and watches the group content URI
     * through a ContentObserver. initialize registers the broadcast receiver and onDestroy
     * unregisters it, so the two must be paired.
     */
    private class GroupListModelData extends CXObserverModelData<List<AGroup>> {
        private BroadcastReceiver receiver;
        private DataStore source;

        public GroupListModelData(Context context, DataStore source) {
            super(context);

            this.source = source;
        }

        @Override
        protected void initialize() {
            super.initialize();

            // Kept in a field so onDestroy can unregister this same instance.
            receiver = new EventReceiver();
            LocalBroadcastManager
                    .getInstance(context)
                    .registerReceiver(receiver,
                            new IntentFilter("com.lorrevia.cxiao.action.CREATE_GROUP_OK")
                    );
        }

        @Override
        protected ContentObserver createObserver(Context context) {
            ContentObserver observer = newContentObserver();
            // true also reports changes under descendant URIs of the group URI.
            context.getContentResolver().registerContentObserver(
                    ProviderUris.GroupUri.CONTENT_URI, true, observer);

            return observer;
        }

        @Override
        protected Observable<List<AGroup>> createLocalSource() {
            // Calls the inherited cancelLoadFromLocal each time a local query is built, including
            // the rebuild from createRemoteSource's flatMap.
            cancelLoadFromLocal();

            AccountInfoDao groupDao = DaoFactory.getDao(AccountInfoDao.class);

            return Observable.fromCallable(
                    groupDao
                            .queryById(source, "_id ASC")
                    )
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .map(new GroupConverter());
        }

        @Override
        protected Observable<List<AGroup>> createRemoteSource() {
            // Checks the response, writes it to the table, caches it under "Groups", then re-reads
            // the table. The table write must come before flatMap so the re-read sees new rows.
            return serviceProvider.getGroupApi()
                    .queryUserGroups()
                    .subscribeOn(schedulerProvider.backgroundScheduler())
                    .doOnNext(new ErrorCheckConsumer())
                    .doOnNext(new ResultCheckConsumer())
                    .doOnNext(new GroupResponseSaver(GroupRepository.this.getDataStore()))
                    .doOnNext(new PersistentSaveConsumer(GroupRepository.this.getCache(), "Groups"))
                    .flatMap(new Function<BaseResponse<GroupListResponse>, ObservableSource<? extends List<AGroup>>>() {
                        @Override
                        public ObservableSource<? extends List<AGroup>> apply(
                                BaseResponse<GroupListResponse> baseResponse) throws Exception {
                            return createLocalSource();
                        }
                    });
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();

            // 注销建群成功通知接收器
            if (receiver != null) {
                LocalBroadcastManager
                        .getInstance(context).unregisterReceiver(receiver);
                // Cleared so that a second onDestroy call skips the unregister.
                receiver = null;
            }
        }

        /**
         * Registered only for CREATE_GROUP_OK. Each broadcast it receives schedules a new remote
         * fetch.
         */
        protected class EventReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                scheduleFetchFromRemote();
            }
        }
    }

    /**
     * Adapts saveGroupResponse to the AbstractResultConsumer chain. handleResult passes the body
     * and DataStore on, and a null body only clears the table.
     */
    private class GroupResponseSaver extends AbstractResultConsumer<GroupListResponse> {
        public GroupResponseSaver(DataStore repository) {
            super(repository);
        }

        @Override
        public void handleResult(GroupListResponse body, DataStore repository) throws Exception {
            saveGroupResponse(body, repository);
        }
    };
}
