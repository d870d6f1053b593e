/*
 * Publish form for one picked video. It shows the first item's thumbnail in a 16:9 area sized to
 * the screen width minus padding. Tapping the thumbnail opens a player. createPublishBean checks
 * groups and times and then attaches a media entry for each picked file that still exists. A
 * non-empty video list also makes notifyRefreshListeners report true without asking the
 * superclass.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.FeedBean;
import com.lorrevia.cxiao.bean.MediaBean;
import com.lorrevia.cxiao.bean.ParcelItem;
import com.lorrevia.cxiao.model.entity.FileInfo;
import com.lorrevia.cxiao.ui.view.VideoParentSizeFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Binding(value = "psvf")
public class PublishScreenVideoFragment extends PublishFeedBaseFragment {

    VideoParentSizeFrameLayout videoLayout;
    List<ParcelItem> videos;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_publish_video_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar()
                .setTitle(R.string.publish_screen_select_type_title)
                .setSubtitle(getString(R.string.publish_screen_select_type_video))
                .setSubtitleVisible(true)
                .setRightButton(getString(R.string.publish), this);

        fixScrollLayout();

        setupVideoLayout();
    }

    @Override
    protected FeedBean createPublishBean(boolean showErr) {
        FeedBean bean = new FeedBean();
        // Tags the bean with category "1-4".
        bean.setCategoryId("1-4");

        if (!fillGroups(bean, showErr)) {
            return null;
        }

        if (!fillTimes(bean, showErr)) {
            return null;
        }

        List<MediaBean> medias = null;
        // medias stays null unless at least one file exists, so the bean gets null rather than an
        // empty list.
        if (videos != null && !videos.isEmpty()) {
            for (ParcelItem pi :  videos) {
                File file = new File(pi.getName());
                // Files deleted since they were picked are skipped without any message.
                if (!file.exists()) {
                    continue;
                }

                MediaBean bi = new MediaBean();
                bi.setFilePath(file.getPath());
                bi.setName(file.getName());
                bi.setType("video");
                // Size is the file length in bytes, sent as a string.
                bi.setSize(String.valueOf(file.length()));

                // When info is found for this path, its file uuid and remark are attached;
                // otherwise the entry carries only local file data.
                FileInfo info = getImageInfo(pi.getName());
                if (info != null) {
                    bi.setUrlOrFileId(info.getFileUuid());
                    bi.setJson(info.getRemark());
                }

                if (medias == null) {
                    medias = new ArrayList<>();
                }
                medias.add(bi);
            }
        }
        bean.setMediaList(medias);
        return bean;
    }

    private void setupVideoLayout() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int padding = getResources().getDimensionPixelOffset(R.dimen.dimen_20);
        // For example, a 1080 px wide screen with 60 px padding gives a width of 960 and a height
        // of 960 * 9 / 16 = 540.
        int width = dm.widthPixels - padding * 2;
        // 16:9 preview area
        int height = width * 9 / 16;

        // Negative scroll values shift the content right and down by the padding.
        videoLayout.scrollTo(-padding, -padding);
        if (videos != null && !videos.isEmpty()) {
            // Only the first item is previewed, even if more were passed in.
            ParcelItem pi = videos.get(0);

            videoLayout.setParentSize(width, height);
            videoLayout.setVideoSize(pi.x, pi.y);
            videoLayout.loadThumbnail(pi.getName(), true);

            // Stored so onClick can read back which item to play.
            videoLayout.setTag(pi);
            videoLayout.setOnClickListener(this);
        }
    }

    @Override
    protected boolean notifyRefreshListeners() {
        if (videos != null && !videos.isEmpty()) {
            return true;
        }
        return super.notifyRefreshListeners();
    }

    @Override
    public void onClick(View v) {
        // The superclass runs first for every click, and only then is the preview click handled.
        super.onClick(v);

        int id = v.getId();
        if (R.id.show_video_layout == id) {
            ParcelItem pi = (ParcelItem) v.getTag();

            // A width greater than the height is passed as the landscape flag; for example,
            // 1920x1080 gives true.
            startActivity(VideoPlayerFragment.createIntent(getContext(), pi.getName(), pi.x > pi.y, false));
        }
    }
}
