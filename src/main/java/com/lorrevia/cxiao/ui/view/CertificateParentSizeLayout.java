package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.FeedJson;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.bean.base.AMessageUser;
import com.lorrevia.cxiao.model.entity.SchoolCommendTemplate;
import com.lorrevia.cxiao.util.ImageLoader;

import java.util.List;

/**
 * A commendation certificate: the template image with the commended names, the commendation text
 * and the level and date over it. The texts scale with the view's width, so the same certificate
 * reads alike as a tile, a page or a list cell.
 */
public class CertificateParentSizeLayout extends FrameLayout {

    /**
     * Names the member shown on the certificate; getEmptyText gives the text when the name is
     * empty.
     */
    public interface NameGetter<T> {
        String getMemberName(T t);

        String getEmptyText(int emptyViewType);
    }

    ImageView certificateImage;
    LinearLayout contentParent;
    TextView titleText;
    TextView contentText;
    TextView footerText;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showBorder;
    private List<AMessageUser> datas;

    public CertificateParentSizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.certificate_layout_merge, this, true);
        new CertificateLayoutBinder().bind(this, this);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
        borderPaint.setColor(0xFFDDDDDD);
        setWillNotDraw(false);
    }

    /** Shows a commendation feed: its members, text, level and date, template image and colour. */
    public void setFeed(AFeed feed) {
        datas = feed.getMessageUser();
        setMemberData(datas, false);
        FeedJson json = feed.getJsonObject();
        if (json == null) {
            return;
        }
        setContentTxt(json.getCommendContent());
        setThirdLineTxt(json.getCommendLevelAndDate());
        SchoolCommendTemplate template = json.getCommendImageFile();
        if (template != null) {
            setImgFileId(template.getImgFileId());
            setAllTextColor(template.getFontColor());
        }
    }

    /**
     * Shows the feed; returns -1 when it carries no commendation, 0 for one commended member and
     * 1 for several (then getDatas holds them).
     */
    public int bindData(AFeed feed, String userId) {
        setFeed(feed);
        if (feed.getJsonObject() == null) {
            return -1;
        }
        return datas == null || datas.size() <= 1 ? 0 : 1;
    }

    public List<AMessageUser> getDatas() {
        return datas;
    }

    public <T> void bind(T item, NameGetter<T> getter) {
        String name = getter.getMemberName(item);
        titleText.setText(TextUtils.isEmpty(name) ? getter.getEmptyText(0) : name);
    }

    /** One member, group or message user, or a list of them (names joined). */
    public void setMemberData(Object data, boolean isGroupMode) {
        if (data instanceof List) {
            StringBuilder names = new StringBuilder();
            for (Object item : (List) data) {
                String name = nameOf(item);
                if (!TextUtils.isEmpty(name)) {
                    if (names.length() > 0) {
                        names.append('、');
                    }
                    names.append(name);
                }
            }
            titleText.setText(names);
        } else {
            titleText.setText(nameOf(data));
        }
    }

    private static String nameOf(Object item) {
        if (item instanceof AGroupMember) {
            return ((AGroupMember) item).getUserName();
        } else if (item instanceof AGroup) {
            return ((AGroup) item).getName();
        } else if (item instanceof AMessageUser) {
            AGroupMember member = ((AMessageUser) item).getGroupUser();
            return member != null ? member.getUserName() : null;
        }
        return item != null ? item.toString() : null;
    }

    public void setContentTxt(String text) {
        contentText.setText(text);
    }

    public void setThirdLineTxt(String text) {
        footerText.setText(text);
    }

    public void setThirdLineTextNotData(String text) {
        footerText.setText(text);
    }

    /** The template image, given by its file id. */
    public void setPrimaryText(String imgFileId) {
        setImgFileId(imgFileId);
    }

    public void setImgFileId(String imgFileId) {
        ImageLoader.loadPlainImageWithPlaceholder(certificateImage, imgFileId,
                R.drawable.def_img_placeholder, R.drawable.def_img_error, false);
    }

    /** A colour such as "#8B1A1A" for all texts; an unreadable one is ignored. */
    public void setAllTextColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            int c = Color.parseColor(color);
            titleText.setTextColor(c);
            contentText.setTextColor(c);
            footerText.setTextColor(c);
        } catch (IllegalArgumentException e) {
            // keep the current colour
        }
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    /** 11: nothing selected, 12: this one is selected, 13: another one is selected. */
    public void setShowBorderScrokeState(int state) {
        borderPaint.setColor(state == 12 ? getResources().getColor(R.color.color_primary) : 0xFFDDDDDD);
        showBorder = true;
        invalidate();
    }

    /** The text sizes follow the width before the children are measured, so they get the heights of those sizes. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        if (w > 0) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, w / 16f);
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, w / 22f);
            footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, w / 26f);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showBorder) {
            float half = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }
}
