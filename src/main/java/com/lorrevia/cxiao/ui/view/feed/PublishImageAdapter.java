/*
 * RecyclerView adapter that shows each ParcelItem's image, loaded from its name, with its 1-based
 * position. It reports row clicks to a single listener. The adapter itself is every row's click
 * listener, and it finds the item through the position stored on the row's tag at bind time.
 */
package com.lorrevia.cxiao.ui.view.feed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.ParcelItem;
import com.lorrevia.cxiao.util.ImageLoader;

import java.util.List;

public class PublishImageAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * setItems stores the caller's list, and callers must call notifyDataSetChanged themselves, as
     * PublishFeedFooterLayout does.
     */
    private List<ParcelItem> items;

    public interface OnImageClickListener {
        void onImageClick(int position, ParcelItem item, PublishImageAdapter adapter);
    }

    private OnImageClickListener listener;

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text;

        public ImageViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.icon);
            text = (TextView) itemView.findViewById(R.id.publish_feed_text);

            itemView.setOnClickListener(PublishImageAdapter.this);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindImageViewHolder((ImageViewHolder)holder, position);
    }

    public ImageViewHolder createImageViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.publish_feed_footer_image_item, parent, false);
        return new ImageViewHolder(view);
    }

    public void bindImageViewHolder(@NonNull ImageViewHolder holder, int position) {
        ImageLoader.loadRoundImage(holder.image, items.get(position).getName());
        // Shows the 1-based position, so the first image reads "1".
        holder.text.setText(String.valueOf(position + 1));
        // The position tag is refreshed only on rebind, so it matches the list as of the last
        // bind.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<ParcelItem> items) {
        this.items = items;
    }

    public List<ParcelItem> getItems() {
        return items;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }

        // Reads the position stored on the tag in bindImageViewHolder and looks the item up in the
        // current list.
        int pos = (Integer)v.getTag();
        ParcelItem item = items.get(pos);
        listener.onImageClick(pos, item, this);
    }
}
