/*
 * Image grid that takes a media list, keeps only image items with a non-empty URL or file ID, and
 * passes their URLs to the ImageGridLayout base, which calls displayImage to load each cell and
 * onItemClick on taps. mediaList is kept in the same order as the URLs, so a click index matches
 * both. A tap goes to the registered listener if there is one. Otherwise it opens the image viewer
 * screen through RouteActivity, started from the fragment while it is still reachable.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

import com.imagegrid.widget.base.ImageGridItemView;
import com.imagegrid.widget.base.ImageGridLayout;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.bean.base.AMedia;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.fragment.FeedAttachment;
import com.lorrevia.cxiao.ui.fragment.ImageViewerFragment;
import com.lorrevia.cxiao.util.ImageLoader;
import com.lorrevia.cxiao.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImagesView extends ImageGridLayout {

    private int imageCount;
    /**
     * Held weakly so this view does not keep the fragment alive; once it is collected, the view's
     * context starts the viewer instead.
     */
    private WeakReference<Fragment> fragmentRef;
    private List<AMedia> mediaList;

    public interface OnImageClickListener {
        void onImageClick(ImagesView view, int position, String name, List<String> imageUrls, List<AMedia> mediaList);
    }

    private OnImageClickListener clickListener;

    public ImagesView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setFragment(Fragment fragment) {
        fragmentRef = new WeakReference<Fragment>(fragment);
    }

    public void setMediaList(List<AMedia> mediaList) {
        // Null, empty or image-free lists set the view to GONE and clear the grid.
        if (mediaList == null || mediaList.isEmpty()) {
            hide();
            return;
        }
        ArrayList<String> urlList = null;
        ArrayList<AMedia> medias = null;
        String url;
        for(AMedia media : mediaList) {
            if (!"image".equals(media.getType())) {
                continue;
            }
            url = media.getUrlOrFileId();
            if (StringUtil.isEmpty(url)) {
                continue;
            }
            if (urlList == null) {
                urlList = new ArrayList<String>();
            }
            urlList.add(url);
            if (medias == null) {
                medias = new ArrayList<AMedia>();
            }
            medias.add(media);
        }
        if (urlList == null || urlList.isEmpty()) {
            hide();
            return;
        }
        this.mediaList = medias;
        int length = medias.size();
        // imageCount only grows: it holds the largest filtered count set so far.
        if (length > this.imageCount) {
            this.imageCount = length;
        }
        setUrlList(urlList);
    }

    public void setOnImageClickListener(OnImageClickListener l) {
        clickListener = l;
    }

    private void hide() {
        setVisibility(View.GONE);
        clearImages();
    }

    @Override
    protected void displayImage(ImageGridItemView view, String url) {
        ImageLoader.loadImage(view, url);
    }

    @Override
    protected void onItemClick(int index, String url, List<String> urlList) {
        // A listener replaces the default viewer; it receives the tapped URL as its name argument.
        if (clickListener != null) {
            clickListener.onImageClick(ImagesView.this, index, url, urlList, mediaList);
            return;
        }
        ArrayList<FeedAttachment> feedAttachments = new ArrayList<FeedAttachment>(urlList.size());
        FeedAttachment attachment;
        // Each URL becomes the text of a FeedAttachment; the list goes into the intent under
        // img_list, with the tapped index under img_position.
        for(String u : urlList) {
            attachment = new FeedAttachment();
            attachment.setText(u);
            feedAttachments.add(attachment);
        }
        Intent i = RouteActivity.newIntent(getContext(), ImageViewerFragment.class);
        AutoHelper.putObjectToIntent(i, "img_list", feedAttachments);
        i.putExtra("img_position", index);
        if (fragmentRef != null) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.startActivity(i);
                return;
            }
        }
        getContext().startActivity(i);
    }
}
