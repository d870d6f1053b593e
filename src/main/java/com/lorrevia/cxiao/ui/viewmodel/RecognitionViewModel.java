package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.AppInfo;
import com.lorrevia.cxiao.bean.AttendanceRecord;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.model.FeedRepository;
import com.lorrevia.cxiao.model.entity.SchoolCommendTemplate;

import io.a.d.g;
import io.a.f_2;

import java.util.ArrayList;
import java.util.List;

public class RecognitionViewModel extends CXBaseViewModel {


    /**
     * The group type code "1011" is fixed here; each call builds a new resource.
     */
    public NetworkBoundResource<List<AGroup>> fetchRecognitionGroups() {
        return ApiProvider.recognitionRepository().fetchGroupsByType("1011").attach(this);
    }

    public NetworkBoundResource<List<AGroup>> searchGroups(String key, String type) {
        // Arguments go to the repository in the order type, key, which reverses this method's
        // parameter order.
        return ApiProvider.recognitionRepository().searchGroupsByCode(type, key).attach(this);
    }

    public NetworkBoundResource<List<AppInfo>> fetchRecognitionItems(String groupCode) {
        return ApiProvider.recognitionRepository().fetchItems(groupCode).attach(this);
    }

    /**
     * Passes groupCode, userType and userId in that order.
     */
    public NetworkBoundResource<AttendanceRecord> fetchMemberInfo(String groupCode, String userType, String userId) {
        return ApiProvider.groupRepository().observeGroupUser(groupCode, userType, userId).attach(this);
    }

    public NetworkBoundResource<List<AppInfo>> fetchRecognitionItemsByCode(String code) {
        return ApiProvider.recognitionRepository().fetchItemsByCode(code).attach(this);
    }

    public NetworkBoundResource<FeedRepository.PublishResult> publishFeed(FeedRepository.PublishRequest request) {
        return ApiProvider.feedRepository().publish(request).attach(this);
    }

    /**
     * Builds the list locally rather than through a request. template must be non-null whenever
     * source is non-empty.
     */
    public NetworkBoundResource<List<AppInfo>> buildRecognitionItems(final List source, final SchoolCommendTemplate template) {
        return new NetworkBoundResource<List<AppInfo>>(){
            @Override
            protected f_2<List<AppInfo>> createLocalSource() {
                return f_2.b(source).b(ApiProvider.groupRepository()).b(new g<List, List<AppInfo>>() {
                    @Override
                    public List<AppInfo> a(List list) throws Exception {
                        // The result has exactly one item per source entry, so an empty source
                        // gives an empty list; for example, 3 entries give 3 items with the
                        // template's image id and font color.
                        List<AppInfo> buffer = new ArrayList<>();
                        // one item per source entry, each built from the shared template
                        for (Object object : list) {
                            // A fresh template per item, so no two items share a
                            // SchoolCommendTemplate instance; only the image file id and font
                            // color are copied.
                            SchoolCommendTemplate t = new SchoolCommendTemplate();
                            t.setImgFileId(template.getImgFileId());
                            t.setFontColor(template.getFontColor());
                            AppInfo app = new AppInfo(t);
                            buffer.add(app);
                        }
                        return buffer;
                    }
                });
            }
        }.attach(this);
    }
}
