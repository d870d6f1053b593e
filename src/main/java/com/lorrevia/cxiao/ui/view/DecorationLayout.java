/*
 * Shows one image inside a square container in one of two layouts chosen by setMode, and the
 * measuring, layout and drawing steps all read the same mode field. In banner mode the image is a
 * square inset from the right and bottom edges, and onDraw fills an orange strip along part of
 * that uncovered margin. In mien mode every margin scales with the container width, and a
 * background drawable frames the image. applyMode loads the dimensions for the chosen mode,
 * onMeasure turns them into the content size, and onLayout places the single child from that size;
 * bindFeedMedia loads the first media item and picks the mode from the sender type that
 * resolveSenderUser finds in a feed.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.FeedJson;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.bean.base.AMedia;
import com.lorrevia.cxiao.bean.base.AMessageUser;
import com.lorrevia.cxiao.model.entity.PositionalTitle;
import com.lorrevia.cxiao.ui.view.span.TagClickableSpan;
import com.lorrevia.cxiao.util.ImageLoader;
import com.lorrevia.cxiao.util.StringUtil;

import java.util.List;

public class DecorationLayout extends ViewGroup {

    private static final int MODE_BANNER = 1;
    private static final int MODE_MIEN = 2;

    // Views
    private ImageView image;

    // Banner parameters
    private Paint paint;
    /**
     * Reused rectangle for both painted strips; the banner fields stay null until banner mode is
     * first applied, and the null check in applyMode relies on that.
     */
    private Rect bounds;
    private int inset;
    private float ratio;

    // Mien parameters
    private int sideMargin;
    private int topMargin;
    private int bottomMargin;
    /**
     * Width that the mien margins are designed against; onMeasure multiplies each margin by
     * parentWidth / baseWidth.
     */
    private int baseWidth;
    private float scale;
    /**
     * Child size computed in onMeasure and reused by onLayout, so a layout must follow a measure
     * in the current mode.
     */
    private int contentWidth;
    private int contentHeight;

    private int mode;

    public DecorationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this call the banner strips would never be
        // painted.
        setWillNotDraw(false);
        // Runs before inflation finishes, so the image does not exist yet and applyMode must not
        // touch it.
        setMode(MODE_BANNER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The image child is created in code, and it is the only child that onLayout positions.
        image = new ImageView(getContext());
        image.setBackgroundColor(0xffff0000);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(image, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

        if (MODE_BANNER == mode) {
            // In banner mode the child is a square of parentWidth minus inset, which leaves an
            // inset-wide margin on the right and at the bottom.
            contentWidth = parentWidth - inset;
            int spec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
            measureChildren(spec, spec);
        } else if (MODE_MIEN == mode) {
            // In mien mode, a parent twice as wide as baseWidth gives a scale of 2, so a 10 px
            // side margin becomes 20 px on each side.
            float sw = 1f * parentWidth / baseWidth;
            scale = sw;
            float sm = sideMargin * scale;
            float sbm = bottomMargin * scale;
            float stm = topMargin * scale;
            contentWidth = Math.round(parentWidth - sm * 2);
            // The height is taken from parentWidth because the container itself is square.
            contentHeight = Math.round(parentWidth - sbm - stm);
            int w = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
            int h = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
            measureChildren(w, h);
        }
        // Both modes report a square of the parent's width and ignore the height spec.
        setMeasuredDimension(parentWidth, parentWidth);
    }

    public ImageView getImageView() {
        return image;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (MODE_MIEN == mode) {
            int top = Math.round(topMargin * scale);
            int left = Math.round(sideMargin * scale);
            image.layout(left, top, left + contentWidth, top + contentHeight);
        } else if (MODE_BANNER == mode) {
            // The banner image sits in the top-left corner; the inset margin is left for the
            // strips painted in onDraw.
            image.layout(0, 0, contentWidth, contentWidth);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (MODE_BANNER == mode) {
            // A ViewGroup draws itself before its children, so these strips lie under the image.
            // Example: in a 700 px view with the image's right edge at 680 and ratio 0.8, htRight
            // is 136, so the right strip covers x 680–700 from y 136 down and the bottom strip
            // covers y 680–700 from x 136 across.
            int size = getMeasuredWidth();

            int right = image.getRight();
            int bottom = image.getBottom();
            int htRight = Math.round(right * (1.0f - ratio));

            // Bg color of right pane
            bounds.set(right, htRight, size, size);
            canvas.drawRect(bounds, paint);

            // Bg color of bottom pane
            bounds.set(htRight, bottom, size, size);
            canvas.drawRect(bounds, paint);
        }
    }

    public void setMode(final int mode) {
        this.mode = mode;
        applyMode(mode);
    }

    public void bindFeedMedia(List<AMedia> medias, AMessageUser mien) {
        // Missing or empty media leaves the image and the mode unchanged.
        if (medias == null || medias.isEmpty()) {
            return;
        }
        AMedia media = medias.get(0);
        ImageLoader.loadImage(image, media.getUrlOrFileId(), false);

        if (mien != null) {
            // Only "teacherMien" gets the banner; any other type, including "studentMien", gets
            // the framed mien layout.
            boolean isBanner = "teacherMien".equals(mien.getType());
            setMode(isBanner ? MODE_BANNER : MODE_MIEN);
            setBackgroundResource(isBanner ? 0 : R.drawable.student_bg);
        }
    }

    private void applyMode(int mode) {
        if (MODE_BANNER == mode) {
            // The banner resources and paint are created once, on the first banner apply.
            if (bounds == null) {
                inset = getResources().getDimensionPixelOffset(R.dimen.dimen_20);
                // ratio is the quotient of two dimension resources; onDraw starts both strips at 1
                // - ratio of the image's right edge.
                ratio = 1f * getResources().getDimensionPixelOffset(R.dimen.dimen_590) /
                        getResources().getDimensionPixelOffset(R.dimen.dimen_690);
                bounds = new Rect();
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(0xffff9c00);
                paint.setStyle(Paint.Style.FILL);
            }
            setBackgroundResource(0);

        } else if (MODE_MIEN == mode) {
            sideMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_20);
            topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_12);
            bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_24);
            baseWidth = getResources().getDimensionPixelOffset(R.dimen.dimen_384);
        }

        // Children are re-measured here only if the view has already been through a measure pass.
        if (getMeasuredWidth() != 0) {
            measureChildren(0, 0);
        }
    }

    /**
     * Returns the first message user whose type is "teacherMien" or "studentMien", or null if none
     * matches. A found user keeps its caption when that caption is non-empty; otherwise it gets
     * one built from its group user and the feed's positional titles.
     */
    public static AMessageUser resolveSenderUser(AFeed feed) {
        AMessageUser user = null;
        List<AMessageUser> recipients = feed.getMessageUser();
        if (recipients != null && !recipients.isEmpty()) {
            for (AMessageUser u : recipients) {
                if ("teacherMien".equals(u.getType())
                        || "studentMien".equals(u.getType())) {
                    user = u;
                    break;
                }
            }
        }

        FeedJson json = feed.getJsonObject();

        if (user != null) {
            user.setParseContent(user.getParseContent() != null
                    && !StringUtil.isEmpty(user.getParseContent().toString())
                    ? user.getParseContent()
                    : buildSenderText(user.getGroupUser(), json.getPositionalTitles()));
        }

        return user;
    }

    /**
     * Builds a bold caption made of a clickable name, followed, when titles exist, by a separator
     * and the titles joined by ideographic commas. Example: the name "Sam" with titles A and B
     * gives "Sam － A、B", where indices 3–4 (space and dash) are grey and index 5 onward is black.
     * A null sender yields an empty builder.
     */
    private static Spannable buildSenderText(AGroupMember sender, List<PositionalTitle> titles) {
        SpannableStringBuilder spn = new SpannableStringBuilder();
        if (sender == null) {
            return spn;
        }

        String name = sender.getUserName();
        spn.append(name);
        TagClickableSpan span = new TagClickableSpan(sender);
        span.setText("TeacherDemeanorName");
        spn.setSpan(span, 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (titles != null && !titles.isEmpty()) {
            spn.append(" \uff0d ");
            ForegroundColorSpan fcs = new ForegroundColorSpan(0xff999999);
            // The grey span covers only the leading space and the dash; the trailing space falls
            // inside the black span set below.
            spn.setSpan(fcs, name.length(), name.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            for (PositionalTitle title : titles) {
                spn.append(title.getName()).append("\u3001");
            }
            // Drops the separator appended after the last title.
            spn.delete(spn.length() - 1, spn.length());

            fcs = new ForegroundColorSpan(Color.BLACK);
            spn.setSpan(fcs, name.length() + 2, spn.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spn.setSpan(boldSpan, 0, spn.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spn;
    }
}
