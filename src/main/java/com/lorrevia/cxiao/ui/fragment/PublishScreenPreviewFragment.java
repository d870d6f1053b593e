/*
 * Pages through a list of picked items in a ViewPager, loading each page's image with Glide from
 * the item name. The title shows "current of total". The right title button deletes the shown
 * item. The adapter holds the very list it was given and removes from it in place. When the list
 * becomes empty the screen is closed with a back press. When the fragment is disposed it returns a
 * result intent with a "delete" flag and the remaining list.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.ParcelItem;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.view.DialogBuilder;
import com.lorrevia.cxiao.util.Disposable;
import com.lorrevia.cxiao.util.glide.GlideApp;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@Binding(value = "pspf")
public class PublishScreenPreviewFragment extends BaseFragment implements View.OnClickListener, Disposable {

    ViewPager pager;

    /**
     * Handed to the adapter by reference, so deletions in onClick shrink this same list.
     */
    List<ParcelItem> items;
    int currentPosition;

    private DialogBuilder actionBar;

    private PreviewPagerAdapter adapter;

    /**
     * Set on the first deletion and returned as the "delete" extra so the caller knows whether the
     * list changed.
     */
    private boolean deleted = false;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_publish_screen_preview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<ParcelItem> items = this.items;

        // Kept so updateTitle can change the title text after each page change or deletion.
        actionBar = getTitleBar()
                .setBackVisible(true)
                .setRightImageButton(R.drawable.bg_publish_screen_preview_title_right, this);

        adapter = new PreviewPagerAdapter();
        adapter.setItems(items);

        pager.setAdapter(adapter);

        // Called before the page listener is added, so it does not trigger that listener, and the
        // title for the starting page is set explicitly at the end.
        pager.setCurrentItem(currentPosition);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });

        updateTitle();
    }

    @Override
    public void onClick(View v) {
        int cur = pager.getCurrentItem();

        List<ParcelItem> items = adapter.getItems();
        if (items == null || items.isEmpty()) {
            return;
        }

        deleted = true;
        // Removes by the pager's current index from the shared list.
        items.remove(cur);

        if (items.isEmpty()) {
            // Nothing is left to preview, so the screen closes instead of showing an empty pager.
            requireActivity().onBackPressed();
        } else {
            adapter.setItems(items);
            // Because getItemPosition returns POSITION_NONE, every page is rebuilt rather than
            // kept at its old index.
            adapter.notifyDataSetChanged();

            // ViewPager clamps the index to the new count: after deleting page 3 of 3, index 2
            // becomes 1.
            pager.setCurrentItem(cur);
            updateTitle();
        }
    }

    @Override
    public boolean isDisposed() {
        Intent intent = new Intent();
        List<ParcelItem> list = adapter.getItems();
        intent.putExtra("delete", deleted);
        // The cast requires the list handed in through items to actually be an ArrayList.
        intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) list);
        finishWithResult(intent);
        return true;
    }

    private void updateTitle() {
        int count = adapter.getItems().size();
        // With one item it shows 1, with none 0, otherwise the pager index plus one; for example,
        // the third of five pages shows 3 of 5.
        int cur = 1 == count ? 1 : count == 0 ? 0 : pager.getCurrentItem() + 1;
        actionBar.setTitle(getString(R.string.publish_screen_preview_title, cur, adapter.getItems().size()));
    }

    class PreviewPagerAdapter extends PagerAdapter {

        List<ParcelItem> items;
        /**
         * Holds views detached in destroyItem so instantiateItem can reuse them instead of
         * inflating; capped at four.
         */
        private LinkedList<View> recycledViews = new LinkedList<>();

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed, which is what makes notifyDataSetChanged drop the page
            // of a deleted item.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v;
            if (recycledViews.size() > 0) {
                v = recycledViews.getFirst();
                recycledViews.removeFirst();
            } else {
                v = LayoutInflater.from(container.getContext()).inflate(R.layout.publish_screen_preview_pager_item, container, false);
            }

            ImageView imgContent = v.findViewById(R.id.item_img_content);
            // The item's name is used directly as the Glide load source.
            String code = items.get(position).getName();
            GlideApp.with(container.getContext())
                    .load(code)
                    .centerInside()
                    .into(imgContent);

            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            container.removeView(v);
            // Keep a few detached pages for reuse
            if (recycledViews.size() < 4) {
                recycledViews.addLast(v);
            }
        }

        public void setItems(List<ParcelItem> items) {
            this.items = items;
        }

        public List<ParcelItem> getItems() {
            return items;
        }
    }
}
