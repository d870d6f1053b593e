/*
 * Lists the groups of the school of the passed-in group, fetched with type "2", and opens
 * PersonSearchFragment for the group that is tapped. The person chosen there is not read from the
 * activity result. This screen only waits for RESULT_OK on request 1001 and then finishes, so the
 * chain of screens closes once a person is picked. The role sent along always has its user type
 * set to "4".
 */
package com.lorrevia.cxiao.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.model.entity.IdentityRole;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.TeacherDemeanorViewModel;

@Binding(value = "stdntsgf")
public class DemeanorGroupSelectFragment extends BaseSimpleItemFragment {

    /**
     * Must be set before the first refresh, because its school id scopes the group fetch.
     */
    AGroup group;

    /**
     * Created on the first tap and reused, so later taps send the same object with its user type
     * set to "4" again.
     */
    private IdentityRole role;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(R.string.student_demeanor_select_title);
    }

    @Override
    protected NetworkBoundResource notifyRefreshListeners() {
        return getViewModel(TeacherDemeanorViewModel.class).fetchDemeanorGroups(group.getSchoolId(), "2");
    }

    @Override
    protected void convertItem(CXBaseViewHolder helper, Object data) {
        AGroup group = (AGroup) data;
        PrefItemView itemView = (PrefItemView) helper.itemView;
        itemView.setKeyText(group.getName())
                .setArrowVisible(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves this screen open, so another group can be tapped.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (1001 == requestCode) {
            finishWithResult(null);
        }
    }

    @Override
    protected void onItemLoaded(Object data) {
        super.onItemLoaded(data);
        AGroup clickGroup = (AGroup) data;
        Intent intent = RouteActivity.newIntent(getContext(), PersonSearchFragment.class);
        if (role == null) {
            role = new IdentityRole();
        }
        role.setUserType("4");
        // Both objects travel in the intent through AutoHelper under fixed keys. The request code
        // 1001 is the one onActivityResult checks.
        AutoHelper.putObjectToIntent(intent, "a_group", clickGroup);
        AutoHelper.putObjectToIntent(intent, "role", role);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected boolean shouldAutoOpenSingle() {
        return true;
    }
}
