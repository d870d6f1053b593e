package com.lorrevia.cxiao.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lorrevia.cxiao.App;
import com.lorrevia.cxiao.R;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.lorrevia.cxiao.util.glide.GlideHelper;
import com.lorrevia.cxiao.util.glide.RoundedCornersTransformation;

/**
 * ImageLoader 封装
 *
 */
public class ImageLoader {
    /**
     * Shared transformations. The 4dp corner radius is converted to pixels once, when this class
     * is first loaded.
     */
    public static final CircleCrop circleTransform = new CircleCrop();
    public static final RoundedCornersTransformation roundTransform =
            new RoundedCornersTransformation(ViewUtil.dpToPxFloat(App.getContext(), 4.0f));

    /**
     * 补全图片URL，需要时追加缩略图参数
     * @param url 需要解析的URL
     * @return 返回可用的图片 URL
     */
    public static String resolveImageUrl(String url, boolean thumb) {
        // toAbsoluteUrl returns null for null or empty input, and that null is returned unchanged.
        String u = UrlUtil.toAbsoluteUrl(url);
        if (thumb && u != null && (u.startsWith("h") || u.startsWith("H"))) {
            if (u.indexOf('?') > 0) {
                u = u + "&thumb=true";
            } else {
                u = u + "?thumb=true";
            }
        }
        return u;
    }

    /**
     * 加载普通图片
     * @param v 要加载的对象ImageView.
     * @param url  可以是URL或资源ID
     */
    public static void loadImage(ImageView v, String url, boolean thumb) {
        loadImageWithPlaceholder(v, url,
                R.drawable.def_img_placeholder,
                R.drawable.def_img_error, thumb);
    }

    /**
     * 加载普通图片
     * @param v 要加载的对象ImageView.
     * @param url  可以是URL或资源ID
     */
    public static void loadImage(ImageView v, String url) {
        // thumb defaults to true, as in every overload without the flag.
        loadImageWithPlaceholder(v, url,
                R.drawable.def_img_placeholder,
                R.drawable.def_img_error, true);
    }

    /**
     * 加载图片
     * @param v 要加载的对象ImageView
     * @param url 可以是URL或资源ID
     * @param placeholderId 占位图片ID
     * @param error  错误显示图片ID
     */
    public static void loadImageWithPlaceholder(
            ImageView v, String url, int placeholderId, int error, boolean thumb) {
        url = resolveImageUrl(url, thumb);
        // v must not be null, since its context is read first.
        GlideHelper.with(v.getContext())
                .load(url)
                .placeholder(placeholderId)
                .error(error)
                .centerCrop()
                .into(v);
    }

    /**
     * 加载普通图片
     * @param v 要加载的对象ImageView.
     * @param url  可以是URL或资源ID
     */
    public static void loadPlainImage(ImageView v, String url, boolean thumb) {
        loadPlainImageWithPlaceholder(v, url,
                R.drawable.def_img_placeholder,
                R.drawable.def_img_error, thumb);
    }

    /**
     * 加载图片
     * @param v 要加载的对象ImageView
     * @param url 可以是URL或资源ID
     * @param placeholderId 占位图片ID
     * @param error  错误显示图片ID
     */
    public static void loadPlainImageWithPlaceholder(
            ImageView v, String url, int placeholderId, int error, boolean thumb) {
        url = resolveImageUrl(url, thumb);
        // Same chain as loadImageWithPlaceholder except that centerInside() takes the place of centerCrop().
        GlideHelper.with(v.getContext())
                .load(url)
                .placeholder(placeholderId)
                .error(error)
                .centerInside()
                .into(v);
    }

    /**
     * Takes Drawables instead of resource IDs and applies circleTransform, like
     * loadCircleImageWithPlaceholder.
     */
    public static void loadImageWithDrawables(ImageView v,
                                              String url, Drawable placeholder, Drawable error, boolean thumb) {
        url = resolveImageUrl(url, thumb);
        GlideHelper.with(v.getContext())
                .load(url)
                .placeholder(placeholder)
                .error(error)
                .centerCrop()
                .transform(circleTransform)
                .into(v);
    }

    public static void loadImageWithDrawables(
            ImageView v, String url,
            Drawable placeholderDrawable, Drawable errorDrawable) {
        // thumb defaults to true.
        loadImageWithDrawables(v, url, placeholderDrawable, errorDrawable, true);
    }

    /**
     * 以圆形显示图片
     * @param v 要加载的对象，必须是ImageView
     * @param url 图片URL
     */
    public static void loadCircleImage(ImageView v, String url, boolean thumb) {
        loadCircleImageWithPlaceholder(v, url,
                R.drawable.def_img_circle_placeholder,
                R.drawable.def_img_circle_error, thumb);
    }
    /**
     * 以圆形显示图片
     * @param v 要加载的对象，必须是ImageView
     * @param url 图片URL
     */
    public static void loadCircleImage(ImageView v, String url) {
        loadCircleImageWithPlaceholder(v, url,
                R.drawable.def_img_circle_placeholder,
                R.drawable.def_img_circle_error, true);
    }
    /**
     * 加载图片
     * @param v 要加载的对象ImageView
     * @param url 可以是URL或资源ID
     * @param placeholderId 占位图片ID
     * @param error  错误显示图片ID
     */
    public static void loadCircleImageWithPlaceholder(
            ImageView v, String url, int placeholderId, int error, boolean thumb) {
        url = resolveImageUrl(url, thumb);
        GlideHelper.with(v.getContext())
                .load(url)
                .placeholder(placeholderId)
                .error(error)
                .centerCrop()
                .transform(circleTransform)
                .into(v);
    }

    /**
     * 以圆角显示图片
     * @param v 要加载的对象，必须是ImageView
     * @param url 图片URL
     */
    public static void loadRoundImage(ImageView v, String url) {
        loadRoundImageWithPlaceholder(v, url,
                R.drawable.def_img_round_placeholder,
                R.drawable.def_img_round_error, true);
    }
    /**
     * 加载图片
     * @param v 要加载的对象ImageView
     * @param url 可以是URL或资源ID
     * @param placeholderId 占位图片ID
     * @param error  错误显示图片ID
     */
    public static void loadRoundImageWithPlaceholder(
            ImageView v, String url, int placeholderId, int error, boolean thumb) {
        url = resolveImageUrl(url, thumb);
        // This chain has no centerCrop() or centerInside() step; roundTransform follows the error image directly.
        GlideHelper.with(v.getContext())
                .load(url)
                .placeholder(placeholderId)
                .error(error)
                .transform(roundTransform)
                .into(v);
    }
}
