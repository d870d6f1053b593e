/*
 * Inflates the thumbnail, play mark and duration views into itself and binds them with
 * VideoLayoutBinder. It sizes itself in onMeasure from the video size and an optional parent
 * bound. setVideoSize and setParentSize only store their values and request a new layout. Until
 * both video dimensions are positive, normal FrameLayout measuring applies.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.util.ImageLoader;

/**
 * A video's thumbnail with a play mark and its duration. Given the video size it takes the video's
 * aspect ratio: as wide as it may be, and no larger than the parent size when one is set.
 */
public class VideoParentSizeFrameLayout extends FrameLayout {
    ImageView thumbnail;
    FrameLayout mediaFrame;
    TextView minuteText;

    /**
     * Zero or less means there is no bound on that side; the values come in through setParentSize.
     */
    private int parentWidth;
    private int parentHeight;
    private int videoWidth;
    private int videoHeight;

    public VideoParentSizeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_parent_size_merge, this, true);
        new VideoLayoutBinder().bind(this, this);
    }

    public void setParentSize(int width, int height) {
        parentWidth = width;
        parentHeight = height;
        requestLayout();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    public void setMinute(String playTime) {
        minuteText.setText(playTime);
    }

    public void loadThumbnail(String fileId, boolean thumb) {
        ImageLoader.loadPlainImage(thumbnail, fileId, thumb);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The width is the parent width when one is set, otherwise the size the width spec offers,
        // whatever its mode.
        int maxWidth = parentWidth > 0 ? parentWidth : MeasureSpec.getSize(widthMeasureSpec);
        int width = maxWidth;
        // Example: a 1920x1080 video at width 1080 gives height 1080*1080/1920 = 607. With
        // parentHeight 400 it becomes 400 high and 400*1920/1080 = 711 wide. Integer division
        // rounds down.
        int height = width * videoHeight / videoWidth;
        if (parentHeight > 0 && height > parentHeight) {
            height = parentHeight;
            width = height * videoWidth / videoHeight;
        }
        // EXACTLY makes the frame take these sizes whatever the incoming specs were.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
