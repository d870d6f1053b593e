/*
 * Fills a VideoPlayerFragment from its arguments bundle (the video address and two flags) and from
 * its inflated layout (the player view and back button).
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;

public final class tka$vpf implements Binder {
    @Override
    public void bindParams(Object target) {
        VideoPlayerFragment t = (VideoPlayerFragment) target;
        Bundle bundle = t.getArguments();
        t.videoUrl = bundle.getString("video_url");
        // Absent keys give videoLandscape false and videoNetwork true.
        t.videoLandscape = bundle.getBoolean("video_landscape", false);
        t.videoNetwork = bundle.getBoolean("video_network", true);
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        VideoPlayerFragment target = (VideoPlayerFragment)t;
        // Both lookups need the root to be inflated from a layout holding these ids; otherwise the
        // fields stay null.
        target.playerView = (PlayerView)rootView.findViewById(R.id.player_view);
        target.titleBarBack = (ImageView)rootView.findViewById(R.id.title_bar_back);
    }
}
