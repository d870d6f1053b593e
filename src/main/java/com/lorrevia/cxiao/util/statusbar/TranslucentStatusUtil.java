/*
 * Makes an activity's status bar translucent and fills the area behind it with the title color so
 * content does not slide under it. setTranslucentStatus sets the window flags.
 * applyTranslucentStatus either grows the title bar, inserts a colored status bar view into the
 * content, or, in input mode 2, adds such a view to the decor view once. It returns false when the
 * title bar is missing or the layout type is unsupported.
 */
package com.lorrevia.cxiao.util.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.util.AppLogger;
import com.lorrevia.cxiao.util.rom.RomUtils;

public final class TranslucentStatusUtil {
    /**
     * Translucent status flags need API 19 (KitKat) or later.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(Activity activity, boolean translucent) {
        Window window = activity.getWindow();
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // On API 23 and later, a translucent call also lays content out behind the bar, requests
        // dark status icons and makes the bar color transparent.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && translucent) {
            // marshmellow finally support StatusBar text color & icon color
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static boolean applyTranslucentStatus(View contentView, Activity activity,
                                                 int statusBarHeight, int titleColor, int inputMethodMode) {
        // Uses R.id.title_bar, which selects the padding branch that grows the title bar itself.
        return applyTranslucentStatusWithId(contentView, activity, statusBarHeight, R.id.title_bar, titleColor, inputMethodMode);
    }

    public static boolean applyTranslucentStatusWithId(View contentView, Activity activity,
                                                       int statusBarHeight, int titleBarId, int titleColor, int inputMethodMode) {
        View titleBarView = contentView.findViewById(titleBarId);
        // Without the title bar, nothing is changed and false is returned.
        if (titleBarView == null) return false;

        boolean result = false;
        // mode 2: the content resizes with the soft input, so a status bar view is added to the decor view instead
        if (inputMethodMode == 2) {
            // Exceptions from the decor path are logged and leave result false.
            try {
                result = applyStatusBarView(activity, statusBarHeight, titleColor);
            } catch (Exception ex) {
                AppLogger.logger().logError("TranslucentStatusUtil", "applyTranslucentStatusInputAndResize error", ex);
            }
        } else {
            result = applyStatusBarPadding(contentView, statusBarHeight, titleBarId, titleColor, titleBarView);
        }

        return result;
    }

    private static boolean applyStatusBarPadding(View contentView, int statusBarHeight, int titleBarId, int titleColor, View titleBarView) {
        // The default title bar absorbs the status bar: for example, height 48 and top padding 0
        // with statusBarHeight 24 become 72 and 24, which keeps its content below the bar.
        if (titleBarId == R.id.title_bar) {
            ViewGroup.LayoutParams lp = titleBarView.getLayoutParams();
            lp.height = lp.height + statusBarHeight;
            titleBarView.setLayoutParams(lp);
            titleBarView.setPadding(titleBarView.getPaddingLeft(), titleBarView.getPaddingTop() + statusBarHeight, titleBarView.getPaddingRight(), titleBarView.getPaddingBottom());
            return true;
        }

        boolean isRelativeLayout = RelativeLayout.class.isInstance(contentView);
        // Other title bars need a RelativeLayout or LinearLayout root to insert a status bar view
        // into; any other root returns false.
        if (!(isRelativeLayout || LinearLayout.class.isInstance(contentView))) {
            return false;
        }

        View statusBarView = contentView.findViewById(R.id.status_bar_view);
        // The first call inserts the view at index 0; later calls find it by id and only update
        // its height, so repeated calls add no duplicates.
        if (statusBarView == null) {
            statusBarView = new View(contentView.getContext());
            statusBarView.setId(R.id.status_bar_view);
            ((ViewGroup) contentView).addView(statusBarView, 0,
                    isRelativeLayout ?
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight) :
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
            // A RelativeLayout does not stack children by index, so the title bar gets a BELOW
            // rule to sit under the new view.
            if (isRelativeLayout) {
                ((RelativeLayout.LayoutParams) titleBarView.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.status_bar_view);
            }
        } else {
            ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
            lp.height = statusBarHeight;
        }
        // The color is set on every call, so a changed titleColor also takes effect when the view
        // is reused.
        statusBarView.setBackgroundColor(titleColor);

        return true;
    }

    private static boolean applyStatusBarView(Activity activity, int statusBarHeight, int titleColor) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // A tag on the decor view marks that the view was added; a second call returns true
        // without adding another.
        Object hasAdd = decor.getTag(R.id.tag_data);
        if (hasAdd != null)
            return true;

        // mark the decor view and let the content view fit the system windows, below the status bar
        decor.setTag(R.id.tag_data, true);
        ViewGroup contentParent = (ViewGroup) decor.findViewById(android.R.id.content);
        // Throws if the content frame has no child; the caller catches the exception and logs it.
        contentParent.getChildAt(0).setFitsSystemWindows(true);

        View statusBarView = new View(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        lp.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(lp);
        statusBarView.setBackgroundColor(titleColor);

        decor.addView(statusBarView);
        return true;
    }

    public static void setTranslucentStatusIfSupported(Activity activity, boolean translucent) {
        // Only devices that RomUtils reports as Meizu get the flags; on all others nothing
        // happens.
        if (RomUtils.isMeizu()) {
            TranslucentStatusUtil.setTranslucentStatus(activity, translucent);
        }
    }
}
