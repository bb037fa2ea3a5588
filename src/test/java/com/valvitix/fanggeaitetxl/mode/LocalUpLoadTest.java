/*
 * Drives LocalUpLoad.local_start against a local AppServer, with user 1 signed in through
 * SealUserInfoManager's static fields. Every callback outcome is appended to calls, either a
 * LatLng on success or "fail" on failure, so the tests can check both how often and how the
 * callback ran. MineFragment.latlng is cleared first because a successful run stores the position
 * there.
 */
package com.valvitix.fanggeaitetxl.mode;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.valvitix.fanggeaitetxl.SealUserInfoManager;
import com.valvitix.fanggeaitetxl.Wait;
import com.valvitix.fanggeaitetxl.ui.fragment.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalUpLoadTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Object> calls = new ArrayList<>();
    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start(new ByteArrayInputStream(("{\"users\":[{\"id\":\"1\",\"token\":\"t1\",\"nickname\":\"Tom\","
                + "\"sex\":\"男\",\"uri\":\"http://app.example/media/1.png\"}]}").getBytes("UTF-8")));
        server.pointJvmAt();
        SealUserInfoManager.g_ID = "1";
        SealUserInfoManager.g_token = "t1";
        SealUserInfoManager.g_nickname = "Tom";
        SealUserInfoManager.g_portraitUri = "http://app.example/media/1.png";
        MineFragment.latlng = null;
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The callback records results only; it never throws, so failures appear as assertion
     * mismatches on calls.
     */
    private void start() {
        LocalUpLoad.getInstance(app).local_start(new LocalUpLoad.IGetLatLngCallBack() {
            public void Result(LatLng pt) {
                calls.add(pt);
            }

            public void Fail() {
                calls.add("fail");
            }
        });
    }

    @Test
    public void deviceLocationIsPostedAndReturned() {
        Location here = new Location("gps");
        here.setLatitude(22.5);
        here.setLongitude(114.05);
        // The GPS fix is made the last known location before starting, so the first attempt finds
        // it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", here);
        start();
        // Success is expected to send two requests, one to the map-insert endpoint and one to the
        // location endpoint, so the test waits for both.
        Wait.until(() -> server.requests().size() == 2);
        assertEquals(1, calls.size());
        // The callback must receive the same LatLng object that is stored in MineFragment.latlng.
        assertSame(MineFragment.latlng, calls.get(0));
        assertEquals(114.05, MineFragment.latlng.longitude, 0);
        // The server must have stored the exact coordinates, within 1e-9.
        assertArrayEquals(new double[]{22.5, 114.05}, server.location("1"), 1e-9);
        String uris = server.requests().get(0).uri + server.requests().get(1).uri;
        assertTrue(uris, uris.contains("https://app.example/app/index.php/map/insertmap?user_id=1") && uris.contains("https://chat.example/fgat/user/local.php"));
    }

    @Test
    public void noLocationFailsAfterFiveTries() {
        start();
        // With no location available, nothing is reported during the first 9 seconds of looper
        // time. After 30 more seconds exactly one failure must have been reported, and no position
        // stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("[fail]", calls.toString());
        assertNull(MineFragment.latlng);
    }
}
