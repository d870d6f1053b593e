/*
 * Shows a list of attachments full screen, one swipeable page per image, with PointView dots that
 * follow the selected page. Each page is a SubsamplingScaleImageView. Glide downloads the page's
 * image as a file into the ImageTarget held in the view's tag. That target decodes small files as
 * a bitmap and tiles large ones from the file, and it also handles double-tap zoom and closing on
 * a single tap. The adapter parks pages the pager drops in a pool and reuses them. onDestroyView
 * releases the image data of the pooled views.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.view.PointView;
import com.lorrevia.cxiao.util.ImageLoader;
import com.lorrevia.cxiao.util.ViewUtil;
import com.lorrevia.cxiao.util.glide.CXRequestBuilder;
import com.lorrevia.cxiao.util.glide.GlideHelper;

import java.io.File;
import java.util.ArrayList;

@Binding(value = "vis")
public class ImageViewerFragment extends BaseFragment {
    ViewPager viewPager;
    ProgressBar progressBar;
    PointView pointView;

    ArrayList<FeedAttachment> items;
    int initialIndex;

    private ImagePagerAdapter adapter;

    private int screenWidth;
    private int screenHeight;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_view_images;
    }

    @Override
    public void onAttach(Context context) {
        // The full-screen flag is set on the host window before the fragment attaches.
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onAttach(context);
        WindowManager wm = requireActivity().getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        // Screen size is read once here. It later sets each page's minimum width, the
        // small-or-large decoding choice, the width-fit scale and the tile size.
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    @Override
    public void onActivityCreated(Bundle saveState) {
        super.onActivityCreated(saveState);
        // items must be non-null here. There is one dot per attachment.
        pointView.setPointCount(items.size());
        // The dot is set by hand because the page-change listener is added after setCurrentItem,
        // so the initial selection does not pass through it.
        pointView.setChooseIndex(initialIndex);
        pointView.setPointSize(ViewUtil.dpToPx(requireContext(), 7));
        pointView.setPointSpace(ViewUtil.dpToPx(requireContext(), 9));
        adapter = new ImagePagerAdapter();
        adapter.setItems(items);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(initialIndex);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pointView.setChooseIndex(position);
            }
        });
    }

    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adapter is created in onActivityCreated, so this relies on that having run. Only views
        // sitting in the pool are processed here.
        ArrayList<View> recycledViews = adapter.getRecycledViews();
        if (recycledViews != null) {
            for (View view : recycledViews) {
                SubsamplingScaleImageView view_ = (SubsamplingScaleImageView) view;
                view_.recycle();
                view.destroyDrawingCache();
            }
            recycledViews.clear();
        }
    }

    class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<FeedAttachment> items;
        /**
         * Pool of page views the pager has removed, reused first-in first-out by instantiateItem.
         */
        private ArrayList<View> recycledViews = new ArrayList<>();

        public ImagePagerAdapter() {
        }

        public void setItems(ArrayList<FeedAttachment> items) {
            this.items = items;
        }

        public ArrayList<View> getRecycledViews() {
            return recycledViews;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // A reused view keeps the ImageTarget stored in its tag, along with the touch and
            // image listeners that target installed. Only new views build one.
            if (!recycledViews.isEmpty()) {
                view = recycledViews.remove(0);
            } else {
                view = new SubsamplingScaleImageView(container.getContext());
                view.setMinimumWidth(ImageViewerFragment.this.screenWidth);
                view.setTag(R.id.glide_one, new ImageTarget((SubsamplingScaleImageView) view));
            }
            // The thumbnail request supplies a preview until the full image file is loaded
            CXRequestBuilder<File> q = GlideHelper.with(ImageViewerFragment.this)
                .asFile()
                .load(ImageLoader.resolveImageUrl(items.get(position).getText(), true))
                .skipMemoryCache(true);
            // The full-size image is downloaded as a file, with the thumbnail request as a
            // preview. Because a reused view brings its old target, Glide clears that target's
            // earlier request before starting this one.
            GlideHelper.with(ImageViewerFragment.this).download(ImageLoader.resolveImageUrl(items.get(position).getText(), false))
                .skipMemoryCache(true)
                .listener(new ImageLoadListener())
                .thumbnail(q)
                .into((ImageTarget) view.getTag(R.id.glide_one));
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);

            // Removed pages are parked for reuse rather than dropped.
            recycledViews.add(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Hides the spinner whether the download succeeds or fails. Returning false lets Glide go on
     * to notify the target as usual.
     */
    class ImageLoadListener implements RequestListener<File> {

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
            setProgressVisibility(View.GONE);
            return false;
        }

        @Override
        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource,
                boolean isFirstResource) {
            setProgressVisibility(View.GONE);
            return false;
        }
    }

    class ImageTarget extends SimpleTarget<File> implements View.OnTouchListener {
        SubsamplingScaleImageView imageView;
        DefaultImageEventListener eventListener;
        GestureDetector gestureDetector;
        /**
         * Set in onResourceReady from the image size and read on double tap to widen the zoom
         * range for tiled images.
         */
        boolean isLarge = false;

        public ImageTarget(SubsamplingScaleImageView view) {
            imageView = view;
            imageView.setMinScale(1);
            eventListener = new DefaultImageEventListener(view);
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                // Position in the zoom cycle: 0 means the next tap zooms halfway, 1 means it zooms
                // to the maximum.
                int tapState = 0;

                // Double taps step the zoom from minimum to halfway, then to maximum, then back
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    float scale = imageView.getScale();
                    if (isLarge) {
                        // For tiled images the maximum is reset to the minimum plus 5 before each
                        // step is computed.
                        imageView.setMaxScale(imageView.getMinScale() + 5);
                    }
                    if (imageView.isReady()) {
                        // The step is half the gap to the maximum. With min 1 and max 5, a tap at
                        // 1 gives 3, the next tap goes to 5, and a tap at 5 returns to 1.
                        float step = (imageView.getMaxScale() - scale) / 2;
                        float newScale;
                        if (scale <= imageView.getMinScale()) {
                            newScale = scale + step;
                            tapState = 0;
                            tapState ++;
                        } else if (scale >= imageView.getMaxScale()) {
                            newScale = imageView.getMinScale();
                            tapState = 0;
                        } else {
                            if (tapState == 0) {
                                newScale = scale + step;
                                tapState ++;
                            } else if (tapState == 1) {
                                newScale = imageView.getMaxScale();
                                tapState ++;
                            } else {
                                newScale = 0;
                                tapState = 0;
                            }
                        }

                        // Zoom centres on the tapped point, converted to image coordinates. The
                        // 210 ms animation cannot be interrupted by touches.
                        PointF target = imageView.viewToSourceCoord(e.getX(), e.getY());
                        imageView.animateScaleAndCenter(newScale, target).withInterruptible(false).withDuration(210).start();
                    }
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // GestureDetector confirms a single tap only when no second tap follows, so a
                    // double tap never closes the screen.
                    finishActivity();
                    return true;
                }
            });
            imageView.setOnTouchListener(this);
            imageView.setOnImageEventListener(eventListener);
        }

        @Override
        public void onResourceReady(File file, Transition<? super File> transition) {
            // This pass reads only the width and height into options. No pixels are decoded.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            imageView.setMinimumScaleType(3);
            // Images smaller than the screen are decoded as a bitmap; larger ones are tiled from the file
            if (options.outWidth < screenWidth && options.outHeight < screenHeight) {
                isLarge = false;
                options.inJustDecodeBounds = false;
                // RGB_565 uses 2 bytes per pixel with no alpha, half the memory of ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                // If decoding fails the page is left as it is. The spinner was already hidden by
                // the listener.
                if (bitmap == null) return;

                // The smaller ratio fits the whole bitmap in the view. A 1080x1920 view and a
                // 540x480 bitmap give 2.0 and 4.0, so min scale is 2.0 and max is 6.0.
                float scale1 = imageView.getWidth() * 1.0f / bitmap.getWidth();
                float scale2 = imageView.getHeight() * 1.0f / bitmap.getHeight();
                float scale = Math.min(scale2, scale1);
                eventListener.setPendingState(scale, false);
                imageView.setMinScale(scale);
                imageView.setMaxScale(scale + 4);
                imageView.setImage(ImageSource.bitmap(bitmap));
            } else {
                // Large images fit the screen width. A 4320-pixel-wide file on a 1080 screen gives
                // 0.25, which is applied with the top-left centre once the view reports ready.
                float scale = screenWidth * 1.0f / options.outWidth;
                isLarge = true;
                eventListener.setPendingState(scale, true);
                imageView.setMinScale(scale);

                // Tiles are capped at screen size so that no single tile exceeds the display.
                imageView.setMaxTileSize(screenWidth, screenHeight);
                imageView.setImage(ImageSource.uri(file.getAbsolutePath()));
            }
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            // Shown at the start of each page load and hidden by ImageLoadListener.
            setProgressVisibility(View.VISIBLE);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // When the detector reports an event handled, the view's own pan and pinch handling
            // does not receive it.
            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Holds a scale chosen before the image finishes loading and applies it once the view is
     * ready. This is done only when the pending state asks for centring, as it does for tiled
     * images.
     */
    class DefaultImageEventListener extends SubsamplingScaleImageView.DefaultOnImageEventListener {
        float pendingScale;
        boolean pendingCenter;
        SubsamplingScaleImageView imageView;

        public DefaultImageEventListener(SubsamplingScaleImageView view) {
            imageView = view;
        }

        public void setPendingState(float scale, boolean center) {
            pendingScale = scale;
            pendingCenter = center;
        }

        @Override
        public void onReady() {
            if (pendingCenter) {
                // Source point (0,0) is passed as the centre at the pending scale.
                imageView.setScaleAndCenter(pendingScale, new PointF(0, 0));
            }
        }
    }
}
