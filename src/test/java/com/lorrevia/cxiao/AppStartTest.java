/*
 * Checks that the app starts under Robolectric with its dependency component built, and that calls
 * made through that component reach a local SchoolServer. The server is seeded and started once
 * for the class, before either test, and shut down after both. Before each test the device's
 * ANDROID_ID is set, because the app sends it as the clientId header. The first test uses blocking
 * API calls. The second observes a repository's LiveData while it pumps the main looper.
 */
package com.lorrevia.cxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Observer;
import android.os.Looper;
import android.provider.Settings;

import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.model.entity.AppVersion;

import com.lorrevia.cxiao.di.AppComponent;
import com.lorrevia.cxiao.model.entity.AppVersionResponse;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.screen.CXSApp;
import com.lorrevia.cxiao.screen.CXSConfig;
import com.lorrevia.stub.SchoolServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.RecordedRequest;

/**
  * Robolectric creates CXSApp from the
 * manifest; its delegate builds the component; an API/repository call made through
 * CXiaoApp.getInstance().getAppComponent() reaches the stand-in school server and returns what it
 * computed from its seeded data.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Shared by both tests, so its data and its log of recorded requests carry over from one test
     * to the next.
     */
    private static SchoolServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SchoolServer();
        // Seeded before start, so even the first request the app sends is answered from the
        // default data.
        server.data.seedDefault();
        server.start(); // sets cxiao.server.url / cxiao.api.baseUrl / cxiao.file.baseUrl
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void deviceIdentity() {
        // Robolectric's device has no ANDROID_ID; the app sends it as its client id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "screen-0001");
    }

    @Test
    public void startBuildsTheComponentAndReachesTheServer() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CXSApp);
        assertTrue(CXiaoApp.getInstance() instanceof CXSConfig);
        AppComponent component = CXiaoApp.getInstance().getAppComponent();
        assertNotNull(component.getLogger());

        BaseResponse<AppVersionResponse> resp = component.getServiceProvider().getVersionApi()
                .checkVersion().blockingFirst();
        assertTrue(resp.isOk());
        // The expected value is read back from server.data, so the test follows whatever
        // seedDefault stored.
        assertEquals(server.data.appVersion.childVersionNo, resp.getBody().getVersion().getChildVersionNo());

        RecordedRequest request;
        // The app may send other requests first, so recorded requests are taken in order until the
        // version check turns up.
        do {
            request = server.takeRequest();
        } while (!"/version/check".equals(request.getPath()));
        // Matches the ANDROID_ID that deviceIdentity wrote before the test.
        assertEquals("screen-0001", request.getHeader("clientId"));

        retrofit2.Response<Void> ping = CXSConfig.Companion.getInstance().logDeviceInfo()
                .getVersionRepository().getPingApi().checkConnectivity().blockingFirst();
        // 204 is the HTTP status for success with no body, which fits the Void response type.
        assertEquals(204, ping.code());
    }

    @Test
    public void versionRepositoryReturnsTheReleaseTheServerOffers() throws Exception {
        // The three fields are written while holding the lock on server.data.
        synchronized (server.data) {
            server.data.appVersion.mainVersionNo = "1.3.0";
            server.data.appVersion.childVersionNo = "130";
            server.data.appVersion.url = server.url() + "/files/app-1.3.0.apk";
        }
        NetworkBoundResource<AppVersion> resource = NetworkBoundResource.ofAttached(
                CXiaoApp.getInstance().getAppComponent().getRepositoryProvider()
                        .getVersionRepository().fetchVersion(true));
        final AtomicReference<AppVersion> result = new AtomicReference<>();
        // observeForever needs no lifecycle owner; this observer is never removed.
        resource.getResult().observeForever(new Observer<Resource<AppVersion>>() {
            @Override
            public void onChanged(Resource<AppVersion> r) {
                // Resources that carry no data are skipped, so only the first value with data is
                // kept.
                if (r != null && r.getData() != null) {
                    result.set(r.getData());
                }
            }
        });
        // At most 100 rounds of 50 ms, about 5 s, each running the main looper's due tasks so the
        // LiveData can deliver; if nothing arrives, result.get() is null and the asserts below
        // throw NullPointerException.
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1.3.0", result.get().getMainVersionNo());
        assertEquals("130", result.get().getChildVersionNo());
    }
}
