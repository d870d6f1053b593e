/*
 * Shows a horizontal strip of user avatars in a CXRecyclerView, binding each user to an item
 * layout under the user binding variable. The first setPersonList call sets up the layout manager,
 * the item click handling and the padding flags. A tap goes to the registered
 * OnPersonClickListener if there is one. Otherwise, for group members only, it opens the
 * other-person screen from the stored fragment, or from the view's context when no fragment is
 * available.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.BR;
import com.lorrevia.cxiao.bean.base.ABaseUser;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.ui.fragment.OtherPersonInfoFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class PersonsAvatarBar extends CXRecyclerView implements CXRecyclerView.OnItemClickListener {

    public interface OnPersonClickListener {
        void onPersonClick(PersonsAvatarBar personsAvatarBar, ABaseUser baseUser, View view);
    }

    /**
     * Held weakly so that the bar does not keep a fragment alive. launchIntent falls back to the
     * context once the reference is cleared.
     */
    private WeakReference<Fragment> fragmentRef;
    private OnPersonClickListener personClickListener;
    private boolean initialized;

    public PersonsAvatarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    public void setOnClickPersonListener(OnPersonClickListener listener) {
        personClickListener = listener;
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        setOnItemClickListener(this);
        setAddPaddingBottom(false);
        setAddPaddingTop(false);
    }

    /**
     * This guard lets repeated setPersonList calls skip creating a new layout manager and
     * registering the click listener again.
     */
    private void ensureSetup() {
        if (initialized) return;
        initialized = true;

        init();
    }

    public void setPersonList(List<? extends ABaseUser> persons) {
        ensureSetup();

        setDataWithLayout(R.layout.persons_avatar_bar_item, persons, BR.user);
    }

    @Override
    public void onItemClick(CXRecyclerView p, View v, int index) {
        // The cast relies on every item being an ABaseUser, which setPersonList's parameter type
        // ensures.
        ABaseUser user = (ABaseUser) p.getItem(index);
        if (personClickListener != null) {
            personClickListener.onPersonClick(this, user, v);
        } else {
            // When no listener is set, taps on users that are not group members do nothing.
            if (AGroupMember.class.isInstance(user)) {
                AGroupMember member = (AGroupMember) user;
                Intent intent = OtherPersonInfoFragment.newIntent(getContext(), member.getGroupNo(), member);
                launchIntent(intent);
            }
        }
    }

    private void launchIntent(Intent intent) {
        Fragment f = fragmentRef != null ? fragmentRef.get() : null;
        if (f != null) {
            f.startActivity(intent);
        } else {
            getContext().startActivity(intent);
        }
    }
}
