/*
 * Gathers data for a recognition screen. Group lists, group search, recognition levels by group
 * code or by code, a member's record and feed publishing all go to repositories, while
 * buildRecognitionItems makes its items locally without a network call. Each method builds and
 * attaches its resource when called; none are cached. The local builder turns every entry of a
 * source list into one item copied from a template, running the mapping on a background scheduler.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.SchoolCommendItem;
import com.lorrevia.cxiao.bean.AttendanceRecord;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.model.FeedRepository;
import com.lorrevia.cxiao.model.entity.SchoolCommendTemplate;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class RecognitionViewModel extends CXBaseViewModel {


    public NetworkBoundResource<List<AGroup>> fetchRecognitionGroups() {
        // The argument "1011" is fixed in the call; callers cannot choose it.
        return preferences.getRecognitionRepository().getGroupList("1011").attach(this);
    }

    public NetworkBoundResource<List<AGroup>> searchGroups(String key, String type) {
        // Arguments reach the repository as type first, then key, the reverse of this method's
        // parameter order.
        return preferences.getRecognitionRepository().getAllGroupList(type, key).attach(this);
    }

    public NetworkBoundResource<List<SchoolCommendItem>> fetchRecognitionItems(String groupCode) {
        return preferences.getRecognitionRepository().getCommendLevels(groupCode).attach(this);
    }

    public NetworkBoundResource<AttendanceRecord> fetchMemberInfo(String groupCode, String userType, String userId) {
        // Passes group code, then user type, then user id, in this method's own parameter order.
        return preferences.getGroupRepository().observeGroupUser(groupCode, userType, userId).attach(this);
    }

    public NetworkBoundResource<List<SchoolCommendItem>> fetchRecognitionItemsByCode(String code) {
        return preferences.getRecognitionRepository().getLevelDetails(code).attach(this);
    }

    public NetworkBoundResource<FeedRepository.PublishResult> publishFeed(FeedRepository.PublishRequest request) {
        return preferences.getFeedRepository().publish(request).attach(this);
    }

    /**
     * Only the number of entries in source matters, since each element is ignored and yields one
     * item. Example: three entries give three items, each with the template's image file id and
     * font color; an empty list gives an empty list. A null template throws inside the map,
     * because its getters are called for every entry.
     */
    public NetworkBoundResource<List<SchoolCommendItem>> buildRecognitionItems(final List source, final SchoolCommendTemplate template) {
        return new NetworkBoundResource<List<SchoolCommendItem>>(){
            @Override
            protected Observable<List<SchoolCommendItem>> createLocalSource() {
                // Observable.just emits the whole list once, and subscribeOn with
                // repository.backgroundScheduler() runs the mapping on that scheduler instead of
                // the subscribing thread.
                return Observable.just(source).subscribeOn(repository.backgroundScheduler()).map(new Function<List, List<SchoolCommendItem>>() {
                    @Override
                    public List<SchoolCommendItem> apply(List list) throws Exception {
                        List<SchoolCommendItem> buffer = new ArrayList<>();
                        // one item per source entry, each built from the shared template
                        for (Object object : list) {
                            // A fresh template per item, so items share no template object; only
                            // the image file id and font color are copied across.
                            SchoolCommendTemplate t = new SchoolCommendTemplate();
                            t.setImgFileId(template.getImgFileId());
                            t.setFontColor(template.getFontColor());
                            SchoolCommendItem app = new SchoolCommendItem(t);
                            buffer.add(app);
                        }
                        return buffer;
                    }
                });
            }
        }.attach(this);
    }
}
