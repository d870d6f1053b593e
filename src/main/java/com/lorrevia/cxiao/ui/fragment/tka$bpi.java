/*
 * Binds only PersonInfoFragment's views: an info card and its list, three view stubs for further
 * cards, and the avatar, cover image, scroll view, title and a FlexibleLayout. Each one is looked
 * up by id in the inflated root. bindParams is empty because the fragment reads no arguments.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gavin.view.flexible.FlexibleLayout;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.AvatarImageView;

public final class tka$bpi implements Binder {
    @Override
    public void bindParams(Object target) {
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        PersonInfoFragment target = (PersonInfoFragment)t;
        target.infoCard = (CardView)rootView.findViewById(R.id.main_info_card);
        target.contentLayout = (LinearLayout)rootView.findViewById(R.id.main_info_list);
        // The three stubs map to card_info_2, card_info_3 and card_info_4 in that order, so
        // cardStubOne is the second card in the layout, not the first. Each stub stays a
        // placeholder until it is inflated.
        target.cardStubOne = (ViewStub)rootView.findViewById(R.id.card_info_2_stub);
        target.cardStubTwo = (ViewStub)rootView.findViewById(R.id.card_info_3_stub);
        target.cardStubThree = (ViewStub)rootView.findViewById(R.id.card_info_4_stub);
        target.avatarView = (AvatarImageView)rootView.findViewById(R.id.avatar);
        target.headerImage = (ImageView)rootView.findViewById(R.id.cover);
        target.scrollView = (NestedScrollView)rootView.findViewById(R.id.nested_scroll_view);
        target.titleText = (TextView)rootView.findViewById(R.id.person_title);
        target.flexibleLayout = (FlexibleLayout)rootView.findViewById(R.id.flexible_layout);
    }
}
