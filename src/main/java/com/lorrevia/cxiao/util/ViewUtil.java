/*
 * Gathers view helpers: unit conversion, system dimension lookup, soft keyboard control, throttled
 * clicks, list dividers, touch cancellation and enlargement, and dialog setup. The keyboard
 * helpers share one path: hideKeyboardOnTouch and hideKeyboardOnScroll call hideKeyboardFromFocus,
 * which passes the focused view's window token to hideSoftKeyboard. focusAndShowKeyboard and
 * expandTouchArea post their work to the view's message queue so it runs after pending focus and
 * layout work. Dialog helpers take their views from CXiaoApp and attach listeners that hold
 * fragments only weakly.
 */
package com.lorrevia.cxiao.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.view.AlertDialogView;
import com.lorrevia.cxiao.ui.view.FilteredDividerItemDecoration;
import com.lorrevia.cxiao.ui.view.ProgressDialogView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

public final class ViewUtil {

    /**
     * Looks up a framework dimension by name in the "android" package; gives 0 when getIdentifier
     * finds no such name or the lookup throws NotFoundException.
     */
    private static int getSystemDimen(String key) {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier(key, "dimen", "android");
        int value = 0;
        if (id != 0) {
            try {
                value = resources.getDimensionPixelSize(id);
            } catch (Resources.NotFoundException ignore) {
                /* ignore */
            }
        }
        return value;
    }

    public static int getStatusBarHeight() {
        return getSystemDimen("status_bar_height");
    }

    /**
     * Compares thread ids; true only on the thread that owns the main looper.
     */
    public static boolean isOnMainThread() {
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    /**
     * The cast truncates: 3 dp at density 1.5 is 4.5 px and becomes 4; dpToPxFloat keeps the
     * fraction.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPxFloat(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Focus is requested now, while the keyboard request is posted so it runs after the messages
     * already queued, including the focus change.
     */
    public static void focusAndShowKeyboard(final View view) {
        if (!view.isFocused()) {
            view.requestFocus();
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                showSoftKeyboard(view);
            }
        });
    }

    public static void showSoftKeyboard(View view) {
        if (!view.isFocused()) {
            view.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * A null context is ignored; HIDE_NOT_ALWAYS leaves a keyboard that was opened with
     * SHOW_FORCED on screen.
     */
    public static void hideSoftKeyboard(Context context, IBinder windowToken) {
        if (context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Uses the token of whichever view holds focus in the same window, not the given view; does
     * nothing when nothing is focused.
     */
    public static void hideKeyboardFromFocus(Context context, View view) {
        if (context == null || view == null) return;
        View rootView = view.getRootView();
        if (rootView == null) return;
        View focus = rootView.findFocus();
        if (focus == null) return;
        hideSoftKeyboard(context, focus.getWindowToken());
    }

    /**
     * throttleFirst passes the first click in each 500 ms window to l and drops the rest, so a
     * double tap runs the listener once.
     */
    public static void setThrottledClickListener(View view, View.OnClickListener l) {
        final int duration = 500;
        new ViewClickObservable(view).throttleFirst(duration, TimeUnit.MILLISECONDS)
                .subscribe(new ViewClickConsumer(l));
    }

    static class ViewClickConsumer implements Consumer<View> {
        private View.OnClickListener listener;

        public ViewClickConsumer(View.OnClickListener l) {
            listener = l;
        }

        @Override
        public void accept(View v) throws Exception {
            listener.onClick(v);
        }
    }

    public static FilteredDividerItemDecoration addDividerDecoration(RecyclerView recyclerView, int dividerResId) {
        FilteredDividerItemDecoration decoration = new FilteredDividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(recyclerView.getContext().getResources().getDrawable(dividerResId));
        recyclerView.addItemDecoration(decoration);
        return decoration;
    }

    /**
     * Padding is saved first because setBackgroundResource can replace it with the drawable's own
     * padding; when all four were 0 nothing is restored and the drawable's padding stays.
     */
    public static void setBackgroundKeepPadding(View v, int resId) {
        int top = v.getPaddingTop();
        int bottom = v.getPaddingBottom();
        int left = v.getPaddingLeft();
        int right = v.getPaddingRight();
        v.setBackgroundResource(resId);
        if (left != 0 || top != 0 || right != 0 || bottom != 0) {
            v.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Returning false leaves the touch unconsumed so the view still handles it; only ACTION_DOWN
     * hides the keyboard, once per gesture.
     */
    public static void hideKeyboardOnTouch(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboardFromFocus(v.getContext(), v);
                }
                return false;
            }
        });
    }

    /**
     * Hides the keyboard when a drag starts or a fling settles; the idle state is ignored.
     */
    public static void hideKeyboardOnScroll(RecyclerView view) {
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING ||
                        newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    hideKeyboardFromFocus(recyclerView.getContext(), recyclerView);
                }
            }
        });
    }

    /**
     * Before KitKat two private View methods are called by reflection to drop queued click and
     * long-press callbacks; any reflection failure is only logged.
     */
    @SuppressLint("PrivateApi")
    public static void cancelPendingInputs(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.cancelPendingInputEvents();
        } else {
            try {
                Method m = View.class.getDeclaredMethod("removePerformClickCallback");
                m.setAccessible(true);
                m.invoke(view);

                m = View.class.getDeclaredMethod("removeLongPressCallback");
                m.setAccessible(true);
                m.invoke(view);
            } catch (Exception e) {
                AppLogger.logger().logError("UIUtil", "cancelPendingInputEvents error", e);
            }
        }
    }

    /**
     * Dispatches a synthetic ACTION_CANCEL at (0, 0) so the group and its children abort any
     * gesture in progress.
     */
    public static void cancelTouches(ViewGroup view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        view.dispatchTouchEvent(event);
    }

    public static void setFakeBold(TextView textView) {
        Paint paint = textView.getPaint();
        paint.setFakeBoldText(true);
    }

    /**
     * Keeps one divider between each pair of consecutive visible children, reusing children with
     * id pref_item_divider and inserting new ImageView dividers elsewhere, so repeated calls add
     * no duplicates; fewer than two children leaves the layout alone.
     */
    public static void addDividers(LinearLayout layout) {
        int count = layout.getChildCount();
        if (count < 2) return;
        int padding = layout.getResources().getDimensionPixelOffset(R.dimen.pref_item_divider_padding_left);
        int height = layout.getResources().getDimensionPixelSize(R.dimen.divider_height);
        ImageView divider = null;
        View preChild = null;
        for (int i = 0; i < count; i++) {
            View childView = layout.getChildAt(i);
            if (childView.getId() == R.id.pref_item_divider) {
                divider = (ImageView) childView;
                continue;
            }

            // A gone child hides the pending divider just before it, so no divider shows next to a
            // hidden row.
            if (childView.getVisibility() == View.GONE) {
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
                divider = null;
                continue;
            }

            // Only a visible child after an earlier visible child gets a divider above it; a
            // divider before the first visible child is dropped from consideration with its
            // visibility unchanged.
            if (preChild != null) {
                if (divider == null) {
                    divider = new ImageView(layout.getContext());
                    divider.setBackgroundColor(Color.WHITE);
                    divider.setImageResource(R.drawable.list_item_divider);
                    divider.setPadding(padding, 0, 0, 0);
                    // Example: children [A, B] with no dividers; at i = 1 the divider goes in at
                    // index 1 and pushes B to 2, count becomes 3 and i becomes 2, and the loop's
                    // increment then moves past B to 3 and ends.
                    layout.addView(divider, i, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, height));
                    ++count;
                    ++i; // skip  added divider
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
                divider = null;
            } else {
                divider = null;
            }
            preChild = childView;
        }
    }

    /**
     * Holds the fragment through a WeakReference so the dialog does not keep it alive; a click
     * does nothing once the fragment is collected or no longer added.
     */
    private static class WeakDialogClickListener implements DialogInterface.OnClickListener {

        private WeakReference<BaseFragment> fragmentRef;

        public WeakDialogClickListener(BaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            BaseFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) return;
            fragment.finishActivity();
        }
    }

    /**
     * Returning true consumes back and search keys so neither dismisses the dialog; other keys
     * pass through.
     */
    public static void setNonCancelable(Dialog alertDialog) {
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK);
            }
        });
    }

    public static ProgressDialogView createProgressDialog(Context context) {
        return CXiaoApp.getInstance().createLoadingView(context);
    }

    public static AlertDialogView createAlertDialog(Context context) {
        return CXiaoApp.getInstance().createProgressView(context);
    }

    public static boolean hasContentFragment(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        return hasContentFragmentIn(fm);
    }

    public static boolean hasContentFragmentIn(FragmentManager fm) {
        Fragment fragment = fm.findFragmentById(R.id.content_frame);
        return isBackHandledFragment(fragment);
    }

    /**
     * True only for a fragment that implements Disposable and reports isDisposed(); a null
     * fragment fails instanceof and gives false.
     */
    public static boolean isBackHandledFragment(Fragment fragment) {
        return fragment instanceof Disposable && ((Disposable) fragment).isDisposed();
    }

    /**
     * The dialog is built but not shown here; "no" has no listener, and "yes" finishes the
     * fragment's activity through the weak listener.
     */
    public static AlertDialogView showCancelEditAlert(Context context, BaseFragment fragment) {
        final AlertDialogView dialog = ViewUtil.createAlertDialog(context);
        dialog.setTitle2(R.string.cancel_edit_alert_content);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.no), null);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.yes), new WeakDialogClickListener(fragment));
        return dialog;
    }

    /**
     * Posting to the parent defers the work until after layout, so getHitRect reports laid-out
     * bounds; each amount is in pixels and grows that side outward.
     */
    public static void expandTouchArea(final View view, final int top, final int bottom,
                                       final int left, final int right) {
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                // Example: hit rect (10, 10, 50, 50) with top 8 and right 4 becomes (10, 2, 54,
                // 50).
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                // The parent holds a single TouchDelegate, so a later call for another child of
                // the same parent replaces this one.
                TouchDelegate delegate = new TouchDelegate(bounds, view);
                ((View) view.getParent()).setTouchDelegate(delegate);
            }
        });
    }
}
