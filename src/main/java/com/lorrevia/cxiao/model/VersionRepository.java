/*
 * Checks for app updates and locates the download. fetchVersion calls the version API, saves the
 * raw response under CX/VersionInfo, stamps the last-check time on success and maps the response
 * to an AppVersion. loadVersion reads that same saved entry back, so both must use the same key.
 * Static helpers pick the download URL, parse the file size, limit checks by hour and by day, and
 * choose where the APK file goes.
 */
package com.lorrevia.cxiao.model;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.model.entity.AppVersion;
import com.lorrevia.cxiao.model.entity.AppVersionResponse;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.prefs.PreferenceStore;
import com.lorrevia.cxiao.model.rx.ObservableFactory;
import com.lorrevia.cxiao.model.rx.consumer.PersistentSaveConsumer;
import com.lorrevia.cxiao.model.convert.IdentityMapper;
import com.lorrevia.cxiao.model.convert.VersionMapper;
import com.lorrevia.cxiao.model.session.BaseRepository;
import com.lorrevia.cxiao.model.types.ResponseTypes;
import com.lorrevia.cxiao.util.AppLogger;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.UrlUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class VersionRepository extends BaseRepository {
    public static final AppVersion DEFAULT_VERSION = new AppVersion();
    private Context context;

    public VersionRepository(Context context) {
        this.context = context;
    }

    /**
     * A direct URL is preferred over a file id, which UrlUtil turns into a path; a null input, or
     * one with neither value, gives null.
     */
    public static String getDownloadUrl(AppVersion v) {
        if (v == null) {
            return null;
        }

        String url = v.getUrl();
        if (!StringUtil.isEmpty(url)) {
            return url;
        }

        String fileId = v.getFileId();
        if (!StringUtil.isEmpty(fileId)) {
            return UrlUtil.getFilePath(fileId);
        }

        return null;
    }

    /**
     * Unlike getDownloadUrl, this requires a non-null v. An empty size gives 0; a value that
     * Long.parseLong rejects, such as "12 MB", is logged and also gives 0, while "1048576" gives
     * 1048576.
     */
    public static long getFileSize(AppVersion v) {
        String sz = v.getFileSize();
        if (StringUtil.isEmpty(sz)) {
            return 0;
        }

        try {
            return Long.parseLong(sz);
        } catch (Exception e) {
            AppLogger.logger().logError("VersionRepository", "getFileSize error, fileSize: " + sz, e);
            return 0;
        }
    }

    public static boolean shouldCheckUpdate() {
        // No update check before 6 o'clock, and at most once per calendar day
        Calendar calendar1 = Calendar.getInstance();
        int hour = calendar1.get(Calendar.HOUR_OF_DAY);
        if (hour < 6) {
            return false;
        }

        long timestamp = CXiaoApp.getInstance().getAppComponent().getPreferenceStore().getLastCheckVersionUpdateTime();
        // A stored time below 1 means no successful check has been recorded, so a check is due.
        if (timestamp < 1) {
            return true;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        // Days are compared as yyyyMMdd integers, so any later calendar day gives a positive
        // difference and the same day gives 0.
        int day1 = Integer.parseInt(sdf.format(calendar1.getTime()));

        // calendar2 is the same object as calendar1, so day1 has to be computed before the time is
        // overwritten.
        Calendar calendar2 = calendar1;
        calendar2.setTimeInMillis(timestamp);

        int day2 = Integer.parseInt(sdf.format(calendar2.getTime()));

        // A stored time that falls on a later day than now, for example after the clock was set
        // back, gives a negative difference and also blocks the check.
        if (day1 - day2 < 1) {
            return false;
        }

        return true;
    }

    public NetworkBoundResource<AppVersion> fetchVersion(boolean refresh) {
        NetworkBoundResource<AppVersion> resource = new NetworkBoundResource<AppVersion>() {
            @Override
            protected io.reactivex.Observable<AppVersion> createRemoteSource() {
                return serviceProvider.getVersionApi().checkVersion()
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .doOnNext(new PersistentSaveConsumer("CX", "VersionInfo").withoutSessionPrefix())
                        .doOnNext(new io.reactivex.functions.Consumer<BaseResponse<AppVersionResponse>>() {
                            @Override
                            public void accept(BaseResponse<AppVersionResponse> t) throws Exception {
                                // Only a successful response moves the last-check time, so after a
                                // failed call shouldCheckUpdate can still return true later the
                                // same day.
                                if (t != null && t.isOk()) {
                                    PreferenceStore ps = CXiaoApp.getInstance().getAppComponent().getPreferenceStore();
                                    ps.setLastCheckVersionUpdateTime(System.currentTimeMillis());
                                }
                            }
                        }).map(new VersionMapper.VersionCheckMapper());
            }
        };
        // The cache is disabled when refresh is false; with refresh true the resource keeps its
        // default behavior.
        if (!refresh) {
            resource.disableCache();
        }
        return resource;
    }

    public NetworkBoundResource<AppVersion> loadVersion() {
        return new NetworkBoundResource<AppVersion>() {
            @Override
            protected io.reactivex.Observable<AppVersion> createLocalSource() {
                return ObservableFactory.createGlobalObservable(context, "CX", "VersionInfo", new ResponseTypes.DetailResponseType().getType())
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                            .map(new IdentityMapper())
                        .map(new VersionMapper.VersionCheckMapper());
            }
        };
    }

    private static boolean isSdCardMounted() {
        // Compares against "mounted", the state string that Environment reports for mounted
        // storage.
        return "mounted".equals(Environment.getExternalStorageState());
    }

    private static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static File getApkFile(Context context, String name) {
        // From API 23 on, the file goes in the app's own external "apk" folder, with "version.apk"
        // as the default name. Older releases use the external storage root, which must be
        // mounted; otherwise null is returned.
        if (Build.VERSION.SDK_INT >= 23) {
            return new File(context.getExternalFilesDir("apk"),
                    name == null ? "version.apk" : name);
        }

        if (isSdCardMounted()) {
            return new File(getExternalStorageDir(),
                    name == null ? String.format("lorrevia_cxiao_%s.apk", "release") : name);
        }
        return null;
    }
}
