/*
 * Shows the groups from fetchRecognitionGroups as arrow rows titled with each group's name, and
 * routes the chosen group to the next step of the recognition flow. onItemLoaded picks the next
 * screen from the group's type and forwards appType as "app_type" and the group as "a_group".
 * shouldAutoOpenSingle returns true.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.model.entity.IdentityRole;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.viewmodel.RecognitionViewModel;

@Binding(value = "rglf")
public class PublishTargetFragment extends BaseSimpleItemFragment {

    /**
     * Forwarded unchanged as the "app_type" extra to whichever screen onItemLoaded opens.
     */
    String appType;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTitleBar().setTitle(R.string.publish_feed_send_to);
    }

    @Override
    protected NetworkBoundResource notifyRefreshListeners() {
        RecognitionViewModel viewModel = getViewModel(RecognitionViewModel.class);
        return viewModel.fetchRecognitionGroups();
    }

    @Override
    protected void convertItem(CXBaseViewHolder holder, Object data) {
        AGroup group = (AGroup) data;
        PrefItemView itemView = (PrefItemView) holder.itemView;
        itemView.setKeyText(group.getName()).setArrowVisible(true);
    }

    @Override
    protected boolean shouldAutoOpenSingle() {
        return true;
    }

    @Override
    protected void onItemLoaded(Object item) {
        AGroup user = (AGroup) item;
        // Types "2" and "1" go to person selection with a role whose user type is "4". Type "3"
        // goes to RecognitionWayFragment. Any other type opens nothing.
        if ("2".equals(user.getType())
            || "1".equals(user.getType())) {
            Intent intent = RouteActivity.newIntent(getContext(), RecognitionSelectPersonFragment.class);
            intent.putExtra("app_type", appType);
            RouteActivity.withIsolatedFinish(intent);

            IdentityRole role = new IdentityRole();
            role.setUserType("4");
            AutoHelper.putObjectToIntent(intent, "a_group", user);
            AutoHelper.putObjectToIntent(intent, "role", role);
            startActivity(intent);
        } else if ("3".equals(user.getType())) {
            Intent intent = RouteActivity.newIntent(getContext(), RecognitionWayFragment.class);
            RouteActivity.withIsolatedFinish(intent);
            intent.putExtra("app_type", appType);
            AutoHelper.putObjectToIntent(intent, "a_group", user);
            startActivity(intent);
        }
    }


}
