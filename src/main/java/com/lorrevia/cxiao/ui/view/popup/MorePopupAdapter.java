/*
 * Shows a list of MorePopupItem rows, each with an icon and text, and reports a tapped row's
 * position and item to an optional listener. Row backgrounds depend on place: first, middle and
 * last rows get separate drawables, and a one-item list gets a fully rounded one.
 */
package com.lorrevia.cxiao.ui.view.popup;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevia.cxiao.R;

import java.util.List;

public class MorePopupAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<MorePopupItem> items;
    private ItemClickListener listener;
    /**
     * Set by setItems and read when holders are created; a holder keeps the background it got at
     * creation.
     */
    private boolean singleItem = false;

    public MorePopupAdapter() {

    }

    /**
     * The list must be non-null, since its size is read at once.
     */
    public MorePopupAdapter setItems(List<MorePopupItem> items) {
        this.items = items;
        singleItem = this.items.size() == 1;
        return this;
    }

    public interface ItemClickListener {
        void onItemClick(int position, MorePopupItem bean);
    }


    public MorePopupAdapter setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag holds the position stored in bindItem, that is, the row's position at its
            // last bind.
            int position = (int) v.getTag();
            listener.onItemClick(position, items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types are 1 for the first row, 3 for the last and 2 otherwise; with one item position 0
        // gets 1, and with two items the rows get 1 and 3.
        if (position == 0) {
            return 1;
        } else if (position == items.size() - 1) {
            return 3;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPopupViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MorePopupViewHolder) holder, position);
    }

    public MorePopupViewHolder createPopupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.popupwindow_class_list_item, parent, false);
        if (1 == viewType) {
            view.setBackgroundResource(R.drawable.bg_class_more_first_item);
        } else if (3 == viewType) {
            view.setBackgroundResource(R.drawable.bg_class_more_last_item);
        }else {
            view.setBackgroundResource(R.drawable.bg_class_more_item);
        }
        // A one-item list overrides the type-based background with the fully rounded drawable.
        if (singleItem) {
            view.setBackgroundResource(R.drawable.bg_class_more_full_conner_item);
        }
        return new MorePopupViewHolder(view);
    }

    public void bindItem(MorePopupViewHolder holder, int position) {
        holder.content.setText(items.get(position).getContent());
        holder.icon.setImageResource(items.get(position).getDrawableRes());
        // Stores the position for onClick to read back.
        holder.itemView.setTag(position);
    }

    class MorePopupViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView content;

        public MorePopupViewHolder(View itemView) {
            super(itemView);
            // Each row reports clicks to the adapter, which looks up the item from the tag.
            itemView.setOnClickListener(MorePopupAdapter.this);
            icon = itemView.findViewById(R.id.iconImg);
            content = itemView.findViewById(R.id.contentTxt);
        }
    }


}
