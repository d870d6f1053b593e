package com.lorrevia.cxiao.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.App;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.bean.base.AApp;
import com.lorrevia.cxiao.model.VersionRepository;
import com.lorrevia.cxiao.model.entity.AppVersion;
import com.lorrevia.cxiao.ui.base.BaseActivity;
import com.lorrevia.cxiao.ui.base.TabPagerAdapter;
import com.lorrevia.cxiao.ui.fragment.ClassEvaluationSchoolFragment;
import com.lorrevia.cxiao.ui.fragment.FeedsTabFragment;
import com.lorrevia.cxiao.ui.fragment.GroupsTabFragment;
import com.lorrevia.cxiao.ui.fragment.EmptyAwareConversationListFragment;
import com.lorrevia.cxiao.ui.fragment.MineTabFragment;
import com.lorrevia.cxiao.ui.fragment.PublishNotificationFragment;
import com.lorrevia.cxiao.ui.fragment.PublishScreenTypeFragment;
import com.lorrevia.cxiao.ui.fragment.PublishShareFragment;
import com.lorrevia.cxiao.ui.fragment.PublishTargetFragment;
import com.lorrevia.cxiao.ui.fragment.StudentSelectFragment;
import com.lorrevia.cxiao.ui.view.GridPager;
import com.lorrevia.cxiao.ui.view.LazyLoadable;
import com.lorrevia.cxiao.ui.view.UnreadIndicatorView;
import com.lorrevia.cxiao.ui.viewmodel.MainTabAppsViewModel;
import com.lorrevia.cxiao.ui.viewmodel.MainTabViewModel;
import com.lorrevia.cxiao.ui.viewmodel.VersionViewModel;
import com.lorrevia.cxiao.util.ImageLoader;
import com.lorrevia.cxiao.util.AppLogger;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.ViewUtil;
import com.lorrevia.binding.api.Binding;

import io.codetail.animation.ViewAnimationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Binding(value = "mta")
public class MainTabActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        GridPager.OnGridItemClickListener{

    private static final String tag = "MainTabActivity";

    ViewGroup rootLayout;
    TabWidget tabBar;
    ViewPager viewPager;
    ImageView blurImage;
    GridPager appGrid;
    ImageView cancelButton;

    boolean fromSplash;

    View addTabView;

    private ArrayList<UnreadIndicatorView> unreadIndicators = new ArrayList<>(4);

    View addPanelRevealLayout;
    View addPanelLayout;

    boolean fullScreen;
    int statusBarHeight;

    boolean animating;
    boolean addPanelOpen;
    io.reactivex.disposables.Disposable blurSubscription;
    Bitmap blurBitmap;

    GridPager.ItemViewFactory<AApp> gridAdapter;

    final Object lock = UUID.randomUUID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLogger.logger().debug(tag, "onCreate");

        // Views are looked up and bound before any field below is touched, and the bind must
        // happen after setContentView so the ids can be found. Reordering these lines leaves
        // tabBar, viewPager and the rest null.
        setRequestedOrientation(CXiaoApp.getInstance().getDataVersion());
        setContentView(R.layout.activity_main_tab);

        AutoHelper.bindViews(this);
        AutoHelper.inject(this);

        tabBar.setStripEnabled(false);
        tabBar.setLeftStripDrawable(null);
        tabBar.setRightStripDrawable(null);
        tabBar.setDividerDrawable(null);

        viewPager.addOnPageChangeListener(this);

        cancelButton.setOnClickListener(this);
        blurImage.setClickable(true);

        // A 2 x 4 grid shows at most 8 apps per page.
        appGrid.setRowCount(2);
        appGrid.setColCount(4);
        appGrid.setOnGridItemClickListener(this);
        appGrid.setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.main_tab_add_panel_grid_vertical_spacing));


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            addPanelRevealLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // setupTabs must run before the unread observer below, because it fills unreadIndicators
        // and that observer reads index 1.
        setupTabs();
        setupFragments();

        loadAppGrid();

        statusBarHeight = ViewUtil.getStatusBarHeight();

        observeVersion();

        MainTabViewModel model = getViewModel(MainTabViewModel.class);

        // Only on a launch from the splash screen does an unread flag of true reload the app grid.
        // A null or false flag is ignored.
        if (fromSplash) {
            model.hasUnread().getResult().observe(this, new CXResponseObserver<Boolean>() {
                @Override
                public void onData(Boolean hasUnread) {
                    if (hasUnread != null && hasUnread) {
                        loadAppGrid();
                    }
                }
            });
        }

        model.fetchUnreadCount().getResult().observe(this, new CXResponseObserver<Integer>() {
            @Override
            public void onData(Integer count) {
                if (count == null) return;

                // unreadIndicators holds one entry per page. The add button is never added to it,
                // so index 1 is the messages tab.
                unreadIndicators.get(1).setCount(count);
            }
        });

        registerPublishReceiver();

        model.clearFeedCache();
    }

    private BroadcastReceiver receiver;

    protected void registerPublishReceiver(){
        receiver = new PublishFeedReceiver();
        // The receiver is unregistered in onDestroy. Each publish broadcast sends the pager back
        // to the feeds page.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("com.lorrevia.cxiao.action.PUBLISH_NEW_FEED"));
    }

    protected void observeVersion(){
        getViewModel(VersionViewModel.class)
                .fetchLatestVersion().getResult()
                .observe(this, new CXResponseObserver<AppVersion>(){
                    @Override
                    public void onData(AppVersion version) {
                        handleVersion(version, true);
                    }

                    @Override
                    public void handleError(Resource res) {
                        super.handleError(res);

                        // If fetching the latest version fails, this falls back to a normal check,
                        // which still respects VersionRepository.shouldCheckUpdate.
                        checkVersion(true, false);
                    }
                });
    }

    /**
     * There are four pages, in the same order as the four indexed tabs in setupTabs.
     */
    private void setupFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>(4);
        fragments.add(new FeedsTabFragment());
        fragments.add(new EmptyAwareConversationListFragment());
        fragments.add(new GroupsTabFragment());
        fragments.add(new MineTabFragment());
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    /**
     * The tab bar gets five children but the pager has four pages. The add button sits at child 2,
     * so pages 2 and 3 map to children 3 and 4.
     */
    private void setupTabs() {

        addTabItem(tabBar, 0, R.drawable.ic_main_tab_feeds, getString(R.string.main_tab_feeds));
        addTabItem(tabBar, 1, R.drawable.ic_main_tab_messages, getString(R.string.main_tab_messages));

        View addTabItem = getLayoutInflater().inflate(R.layout.main_tab_tab_layout_add,
                tabBar, false);
        tabBar.addView(addTabItem);
        // The add tab item itself is not clickable. Only its inner R.id.add view opens the panel,
        // and that listener is throttled.
        addTabItem.setOnClickListener(null);
        ViewUtil.setThrottledClickListener(addTabItem.findViewById(R.id.add), this);
        addTabView = addTabItem;

        addTabItem(tabBar, 2, R.drawable.ic_main_tab_manage, getString(R.string.main_tab_manage));
        addTabItem(tabBar, 3, R.drawable.ic_main_tab_more, getString(R.string.main_tab_more));

        tabBar.setCurrentTab(0);

    }

    private void addTabItem(TabWidget tabBar, int index, int resId, String name) {
        View tabItem = getLayoutInflater().inflate(R.layout.main_tab_tab_layout_item,
                tabBar, false);
        ImageView icon = (ImageView) tabItem.findViewById(R.id.icon);
        icon.setImageResource(resId);
        TextView text = (TextView) tabItem.findViewById(R.id.name);
        text.setText(name);
        tabItem.setTag(R.id.tag_index, index);
        tabBar.addView(tabItem);
        tabItem.setOnClickListener(this);
        UnreadIndicatorView indicator =
                (UnreadIndicatorView) tabItem.findViewById(R.id.unread_indicator);
        unreadIndicators.add(indicator);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_tab_tab_layout_item) {
            Integer index = (Integer) v.getTag(R.id.tag_index);
            if (index == null) return;

            // the add button occupies tab slot 2, so later pages are shifted by one
            tabBar.setCurrentTab(index >= 2 ? index + 1 : index);
            if (index == viewPager.getCurrentItem()) {
                // double tap, handle it
                PagerAdapter adapter = viewPager.getAdapter();
                if (adapter == null) {
                    return;
                }
                FragmentPagerAdapter fragmentAdapter = (FragmentPagerAdapter) adapter;
                Fragment fragment = fragmentAdapter.getItem(index);
                if (!(fragment instanceof LazyLoadable)) {
                    return;
                }

                if (!fragment.isAdded()) {
                    return;
                }

                LazyLoadable fragmentLike = (LazyLoadable) fragment;
                fragmentLike.loadData();
            } else {
                // The page is switched without smooth scrolling. onPageSelected keeps the tab bar
                // in step.
                viewPager.setCurrentItem(index, false);
            }
        } else if (id == R.id.add) {
            showAddPanel();
        } else if (id == R.id.cancel_add) {
            hideAddPanel(v);
        }
    }

    private void showAddPanel() {
        // The flags are read and written only under lock. While a show or hide animation runs, any
        // new request is dropped.
        synchronized (lock) {
            if (animating || addPanelOpen) return;
            animating = true;
        }

        // Any bitmap left from an earlier open is freed before a new snapshot is taken.
        clearBlur();

        addTabView.setVisibility(View.INVISIBLE);

        jp.wasabeef.blurry.internal.BlurFactor options = new jp.wasabeef.blurry.internal.BlurFactor();
        options.radius = 8;
        options.sampling = 4;
        options.color = 0xCCF2F2F2;
        options.width = rootLayout.getMeasuredWidth();
        options.height = rootLayout.getMeasuredHeight();

        // The blur runs on the io scheduler and the result is applied on the main thread. The
        // snapshot is recycled once it has been blurred. If the activity is finishing by then, the
        // blurred copy is recycled too.
        blurSubscription = io.reactivex.Observable.just(captureView(rootLayout))
                .subscribeOn(CXiaoApp.getInstance().getAppComponent().getSchedulerProvider().backgroundScheduler())
                .map(new io.reactivex.functions.Function<Bitmap, Bitmap>() {

                    @Override
                    public Bitmap apply(Bitmap bitmap) {
                        bitmap.setDensity(Resources.getSystem().getDisplayMetrics().densityDpi);

                        final Bitmap blurred =
                                jp.wasabeef.blurry.internal.Blur.of(App.getContext(), bitmap, options);
                        bitmap.recycle();
                        if (isFinishing()) {
                            blurred.recycle();
                            return null;
                        }
                        blurBitmap = blurred;
                        return blurred;
                    }
                })
                .observeOn(CXiaoApp.getInstance().getAppComponent().getSchedulerProvider().computeScheduler())
                .subscribe(new io.reactivex.functions.Consumer<Bitmap>() {

                    @Override
                    public void accept(Bitmap bitmap) {
                        blurImage.setImageBitmap(bitmap);
                        revealAddPanel(addTabView);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) {
                        // On failure both flags are reset so the panel can be requested again.
                        synchronized (lock) {
                            animating = false;
                            addPanelOpen = false;
                        }
                    }
                });
        addTabView.setVisibility(View.VISIBLE);
    }

    private Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        // Destroying the cache forces getDrawingCache to render the current screen instead of
        // returning a stale capture.
        view.destroyDrawingCache();
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        return view.getDrawingCache();
    }

    private void revealAddPanel(View tabView) {
        int width = tabView.getWidth();
        int height = tabView.getHeight();
        addPanelRevealLayout.setVisibility(View.VISIBLE);

        int[] location = new int[2];
        tabView.getLocationInWindow(location);
        int x = location[0] + width / 2;
        // The centre is taken in window coordinates and moved up by the status bar height unless
        // fullScreen is set. Example: tab at (432, 1800), 216 x 120, status bar 72: x = 540, y =
        // 1800 + 60 - 72 = 1788.
        int y = location[1] + height / 2 - (fullScreen ? 0 : statusBarHeight);
        // x is at least width/2 and y at least height/2 here, so the maxima pick x and y. In the
        // example the radius is hypot(540, 1788), about 1868.
        float initialRadius = (float) Math.hypot(
                Math.max(x, width - x),
                Math.max(y, height - y));
        Animator animator = ViewAnimationUtils.createCircularReveal(addPanelLayout, x, y, 0, initialRadius);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                synchronized (lock) {
                    // The panel counts as open only once the reveal has finished.
                    animating = false;
                    addPanelOpen = true;
                }
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * This mirrors revealAddPanel, shrinking the circle to 0 around tabView. It is ignored unless
     * the panel is fully open and idle.
     */
    private void hideAddPanel(View tabView) {
        synchronized (lock) {
            if (animating || !addPanelOpen) return;
            animating = true;
        }

        int width = tabView.getWidth();
        int height = tabView.getHeight();
        int[] location = new int[2];
        tabView.getLocationInWindow(location);
        int x = location[0] + width / 2;
        int y = location[1] + height / 2 - (fullScreen ? 0 : statusBarHeight);
        float initialRadius = (float) Math.hypot(
                Math.max(x, width - x),
                Math.max(y, height - y));
        Animator animator = ViewAnimationUtils.createCircularReveal(addPanelLayout, x, y, initialRadius, 0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The reveal layout is hidden and the blur freed before the flags are released, so
                // a new show cannot start against the old backdrop.
                addPanelRevealLayout.setVisibility(View.GONE);
                clearBlur();
                synchronized (lock) {
                    animating = false;
                    addPanelOpen = false;
                }
            }
        });
        animator.start();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Same page-to-child shift as in onClick: page 2 selects child 3.
     */
    @Override
    public void onPageSelected(int position) {
        tabBar.setCurrentTab(position >= 2 ? position + 1 : position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // The task is sent to the background instead of finishing this activity.
        moveTaskToBack(true);
    }

    public static Intent createIntent(Context context, boolean fromSplash) {

        Intent intent = new Intent(context, MainTabActivity.class);

        // CLEAR_TOP alone, as used for the splash launch, recreates an existing instance so
        // onCreate runs again. Adding SINGLE_TOP reuses the running instance instead.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if(!fromSplash){
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        return intent;
    }

    @Override
    public void onGridItemClick(GridPager gp, View itemView, Object item) {
        AApp app = (AApp) item;
        if (app == null) return;
        routeApp(app, this);
        // The panel collapses toward the cancel button, whatever grid item was tapped.
        hideAddPanel(cancelButton);
    }

    class AppGridAdapter implements GridPager.ItemViewFactory<AApp> {

        @Override
        public View createItemView(View convertView, ViewGroup parent, AApp item, LayoutInflater inflater) {

            // Views are reused through the holder. Icon and name are rebound on every call because
            // a recycled view may still show another app.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_tab_add_panel_grid_item,
                        parent, false);
                AppGridItemHolder holder = new AppGridItemHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            }

            AppGridItemHolder holder = (AppGridItemHolder) convertView.getTag();

            ImageLoader.loadCircleImage(holder.icon, item.getAddIcon(), false);
            holder.name.setText(StringUtil.orEmpty(item.getName()));

            return convertView;
        }

        class AppGridItemHolder {
            ImageView icon;
            TextView name;
        }

    }

    private void loadAppGrid() {
        getViewModel(MainTabAppsViewModel.class)
                .fetchApps()
                .getResult()
                .observe(this, new CXResponseObserver<List<AApp>>(){
                    @Override
                    public void onData(List<AApp> apps) {
                        // One adapter is created and kept across reloads of the grid.
                        if(gridAdapter == null){
                            gridAdapter = new AppGridAdapter();
                        }
                        appGrid.setItems(apps, gridAdapter);
                    }
                });
    }

    private void clearBlur() {
        blurImage.setImageBitmap(null);
        if (blurBitmap != null) {
            if (!blurBitmap.isRecycled()) {
                blurBitmap.recycle();
            }
            blurBitmap = null;
        }
    }

    class PublishFeedReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0, false);
            }
        }
    }

    private void handleVersion(AppVersion version, boolean isBackground){
        // A missing or default version ends here. Only a background call falls back to a throttled
        // check.
        if (version == null ||  version == VersionRepository.DEFAULT_VERSION) {
            if (isBackground) {
                checkVersion(true, false);
            }
            return;
        }

        // From the background, only update type "12" is shown at once. Other types go through the
        // throttled check.
        if (!"12".equals(version.getUpdateType()) && isBackground) {
            checkVersion(true, false);
            return;
        }

        if (isBackground) {
            // This is a forced fetch whose result is not shown, made alongside opening the update
            // screen.
            checkVersion(false, true);
        }

        Intent intent = VersionUpdateActivity.newIntent(this, version);
        startActivity(intent);
    }

    /**
     * forceCheck bypasses the shouldCheckUpdate throttle. With showResult false the fetched
     * version is dropped. Results are handled with isBackground false, so they never start another
     * check.
     */
    private void checkVersion(final boolean showResult, final boolean forceCheck){
        if(!forceCheck && !VersionRepository.shouldCheckUpdate()){
            return;
        }

        getViewModel(VersionViewModel.class)
            .fetchVersion(false).getResult()
            .observe(this, new CXResponseObserver<AppVersion>(){
                @Override
                public void onData(AppVersion version) {
                    if(!showResult) return;

                    handleVersion(version, false);

                }
            });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppLogger.logger().debug(tag, "onDestroy");
        clearBlur();
        if(receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
        // Indicators are rebuilt by setupTabs if the activity is created again.
        unreadIndicators.clear();
    }

    void routeApp(AApp app, Activity context){

        Intent intent = null;

        String type = app.getType();

        // Each app type maps to one fragment. An unknown type builds no intent and starts nothing.
        if("1003".equals(type)){
            intent = RouteActivity.newIntent(context, PublishNotificationFragment.class);
        }
        else if("1002".equals(type)){
            intent = RouteActivity.newIntent(context, PublishShareFragment.class);
        }
        else if ("1004".equals(type)) {
            intent = RouteActivity.newIntent(context, PublishScreenTypeFragment.class);
        }
        else if("1001".equals(type) ||
                "1005".equals(type) ||
                "1006".equals(type) ||
                "1013".equals(type) ||
                "1008".equals(type) ||
                "1014".equals(type) ||
                "1015".equals(type) ||
                "1016".equals(type)){
            intent = RouteActivity.newIntent(context,
                    ClassEvaluationSchoolFragment.class);
        }
        else if("1009".equals(type)){
            intent = RouteActivity.newIntent(context, StudentSelectFragment.class);
            RouteActivity.withIsolatedFinish(intent);
        }
        else if ("1011".equals(type)) {
            intent = RouteActivity.newIntent(context, PublishTargetFragment.class);
            RouteActivity.withIsolatedFinish(intent);
        }

        if (intent == null)  return;
        // The raw type is passed along so the target fragment can tell which of the shared types
        // opened it.
        intent.putExtra("app_type", type);
        context.startActivity(intent);
    }
}
