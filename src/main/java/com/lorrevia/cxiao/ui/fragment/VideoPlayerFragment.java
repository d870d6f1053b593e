/*
 * Builds an ExoPlayer when the fragment's activity is created, feeds it one media source made from
 * the video's location and starts playback at once. The fragment first turns the screen for
 * landscape videos, then wires the back button. The player lives from onActivityCreated until
 * onDestroyView, which releases it. createIntent packs the URL and both flags as extras for
 * RouteActivity.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.App;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.util.UrlUtil;

/**
 * Plays one video full screen: a feed's video (videoNetwork, a URL or a file id on the file
 * server) or a local file picked for publishing. Landscape videos turn the screen.
 */
@Binding(value = "vpf")
public class VideoPlayerFragment extends BaseFragment implements View.OnClickListener {
    String videoUrl;
    boolean videoLandscape;
    boolean videoNetwork;

    PlayerView playerView;
    ImageView titleBarBack;

    private SimpleExoPlayer player;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_video_player;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Portrait videos leave the activity's orientation unchanged.
        if (videoLandscape) {
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        titleBarBack.setOnClickListener(this);

        String url = videoNetwork ? UrlUtil.toAbsoluteUrl(videoUrl) : Uri.fromFile(new java.io.File(videoUrl)).toString();
        player = ExoPlayerFactory.newSimpleInstance(requireContext());
        playerView.setPlayer(player);
        // The data source factory serves both the HTTP and the file URIs built above; the app user
        // agent is sent on network requests.
        ExtractorMediaSource source = new ExtractorMediaSource.Factory(
                new DefaultDataSourceFactory(requireContext(), App.getUserAgent()))
                .setExtractorsFactory(new DefaultExtractorsFactory())
                .createMediaSource(Uri.parse(url));
        player.prepare(source);
        // Playback starts as soon as the prepared source is ready.
        player.setPlayWhenReady(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_bar_back) {
            finishActivity();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field makes a second call do nothing.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Pass network true for a URL or file-server id, false for a local file path.
     */
    public static Intent createIntent(Context context, String url, boolean landscape, boolean network) {
        return RouteActivity.newIntent(context, VideoPlayerFragment.class)
                .putExtra("video_url", url)
                .putExtra("video_landscape", landscape)
                .putExtra("video_network", network);
    }
}
