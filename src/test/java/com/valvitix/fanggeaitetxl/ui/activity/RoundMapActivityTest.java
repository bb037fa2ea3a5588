/*
 * Robolectric tests for RoundMapActivity, the nearby-people map. open() builds a seed with five
 * users and their locations, starts an AppServer, serves one 8x8 PNG as the portraits and builds
 * the activity. signIn() sets the user globals and a last known GPS fix at 22.5, 114.05. The
 * activity posts its location, loads nearby users and adds one marker each, with the user id under
 * "id" in the extra info. The tests wait on markers and toasts with Wait.until, because loading is
 * asynchronous.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.SealUserInfoManager;
import com.valvitix.fanggeaitetxl.Wait;
import com.valvitix.fanggeaitetxl.db.Friend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Set;
import java.util.TreeSet;

import appserver.AppServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoundMapActivityTest {
    /**
     * Users 2, 3 and 4 sit near the fix. The value must end with a comma because open() appends
     * user 5, at 22.55, which is out of range until the map moves.
     */
    private static final String NEAR = "\"2\":{\"lat\":22.51,\"lng\":114.05},\"3\":{\"lat\":22.5,\"lng\":114.06},"
            + "\"4\":{\"lat\":22.49,\"lng\":114.04},";
    private AppServer server;
    private RoundMapActivity activity;
    private BaiduMap map;
    /**
     * portrait3 names the PNG that user 3's uri points at. noPortrait names a user whose PNG the
     * server does not serve.
     */
    private String portrait3 = "3", noPortrait = "";

    @Before
    public void signIn() {
        SealUserInfoManager.g_ID = "1";
        SealUserInfoManager.g_token = "t1";
        SealUserInfoManager.g_nickname = "Tom";
        SealUserInfoManager.g_Sex = "男";
        SealUserInfoManager.g_portraitUri = "http://app.example/media/1.png";
        // The fix the activity reads as its own location. Distances and the map center derive from
        // it.
        Location here = new Location("gps");
        here.setLatitude(22.5);
        here.setLongitude(114.05);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", here);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void open(String locations) throws Exception {
        String[][] users = {{"1", "Tom", "男"}, {"2", "Lily", "女"}, {"3", "Mei", "女"}, {"4", "Bob", "男"}, {"5", "Far", "男"}};
        StringBuilder seed = new StringBuilder("{\"users\":[");
        for (String[] u : users) {
            seed.append(u[0].equals("1") ? "" : ",").append("{\"id\":\"").append(u[0]).append("\",\"token\":\"t").append(u[0])
                    .append("\",\"nickname\":\"").append(u[1]).append("\",\"sex\":\"").append(u[2])
                    .append("\",\"uri\":\"http://app.example/media/").append(u[0].equals("3") ? portrait3 : u[0]).append(".png\"}");
        }
        // With open("") only user 5, the far one, has a location besides these.
        seed.append("],\"locations\":{").append(locations).append("\"5\":{\"lat\":22.55,\"lng\":114.05}}}");
        server = AppServer.start(new ByteArrayInputStream(seed.toString().getBytes("UTF-8")));
        server.pointJvmAt();
        // One 8x8 PNG is served for every portrait, which is how the detail test knows the
        // portrait loaded: its width is 8.
        Bitmap png = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        png.compress(Bitmap.CompressFormat.PNG, 100, out);
        for (String[] u : users) {
            if (!u[0].equals(noPortrait)) server.putMedia(u[0] + ".png", out.toByteArray());
        }
        // Built last, so the seed and the media are in place before its first request.
        activity = Robolectric.buildActivity(RoundMapActivity.class).setup().get();
        map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
    }

    /**
     * A TreeSet sorts the ids, so the string compares steadily, for example "[1, 2, 3, 4]".
     */
    private Set<String> shown() {
        Set<String> ids = new TreeSet<>();
        for (Marker m : map.getMarkers()) {
            ids.add(m.getExtraInfo().getString("id"));
        }
        return ids;
    }

    /**
     * Joins the URIs of every request, each followed by a space, for contains checks.
     */
    private String uris() {
        String uris = "";
        for (AppServer.Seen s : server.requests()) uris += s.uri + " ";
        return uris;
    }

    /**
     * Returns null if no marker carries the id.
     */
    private Marker marker(String id) {
        for (Marker m : map.getMarkers()) {
            if (id.equals(m.getExtraInfo().getString("id"))) return m;
        }
        return null;
    }

    @Test
    public void firstLocationPostsItAndShowsNearbyUsers() throws Exception {
        open(NEAR);
        // Four markers means the own marker plus users 2, 3 and 4. Both the location post and the
        // nearby query must have reached the server.
        Wait.until(() -> map.getMarkers().size() == 4 && uris().contains("https://api.example/app/index.php/map/insertmap?user_id=1")
                && uris().contains("https://chat.example/user/local.php"));
        assertEquals(22.5, map.getMapStatus().target.latitude, 0);
        assertEquals("[1, 2, 3, 4]", shown().toString());
        // The server stored user 1's posted location as the GPS fix.
        assertArrayEquals(new double[]{22.5, 114.05}, server.location("1"), 1e-9);
    }

    @Test
    public void filterKeepsTheChosenSexAndTheOwnMarker() throws Exception {
        open(NEAR);
        Wait.until(() -> map.getMarkers().size() == 4);
        // Dialog items 0, 1 and 2 keep the women (Lily, Mei), the men (Bob) and everyone. The own
        // marker 1 stays in every case.
        String[] expected = {"[1, 2, 3]", "[1, 4]", "[1, 2, 3, 4]"};
        for (int item = 0; item < 3; item++) {
            activity.findViewById(R.id.rc_action_bar_ok).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            assertEquals(expected[item], shown().toString());
        }
    }

    @Test
    public void filterAfterACardKeepsEachMarkerWithAPortraitAndClosesTheCard() throws Exception {
        // User 3's portrait uri now points at 2.png and user 4 gets no served PNG, so the
        // portraits differ from the defaults.
        portrait3 = "2";
        noPortrait = "4";
        open(NEAR);
        Wait.until(() -> map.getMarkers().size() >= 2);
        // The sleep and the trivial wait give pending portrait loads time to settle before the
        // marker set is taken.
        Thread.sleep(500);
        Wait.until(() -> true);
        Set<String> before = shown();
        map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(0));
        activity.findViewById(R.id.rc_action_bar_ok).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Filter item 2 keeps everyone. The same ids and the same count prove that no marker was
        // lost or duplicated.
        assertEquals(before, shown());
        assertEquals(before.size(), map.getMarkers().size());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.rel_local).getVisibility());
    }

    @Test
    public void markerTapShowsTheCardWhichOpensTheUser() throws Exception {
        open(NEAR);
        Wait.until(() -> map.getMarkers().size() == 4);
        TextView nickname = activity.findViewById(R.id.txt_nickname);
        TextView distance = activity.findViewById(R.id.txt_distance);
        map.getOnMarkerClickListener().onMarkerClick(marker("2"));
        // The nickname ends in a space, and the sex icon is the activity's nav_up_women drawable
        // at the end position.
        assertEquals("Lily ", nickname.getText().toString());
        assertSame(activity.nav_up_women, nickname.getCompoundDrawables()[2]);
        // From the fix at 22.5, 114.05: user 2 is 0.01 degrees of latitude north, shown as 1113 m.
        // User 4, 0.01 degrees south and west, is shown as 1515 m.
        assertEquals("Distance 1113 m", distance.getText().toString());
        map.getOnMarkerClickListener().onMarkerClick(marker("4"));
        assertSame(activity.nav_up_man, nickname.getCompoundDrawables()[2]);
        assertEquals("Distance 1515 m", distance.getText().toString());
        // Both the card and btn_opear open UserDetailActivity for the last tapped marker, Bob,
        // with type 1.
        for (int view : new int[]{R.id.rel_local, R.id.btn_opear}) {
            activity.findViewById(view).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
            Friend friend = next.getParcelableExtra("friend");
            assertEquals("4 Bob 男", friend.getUserId() + " " + friend.getName() + " " + friend.getSex());
            assertEquals(1, next.getIntExtra("type", 0));
            UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, next).setup().get();
            assertEquals("Bob 男", ((TextView) detail.findViewById(R.id.txt_nickname)).getText() + " " + ((TextView) detail.findViewById(R.id.txt_sex)).getText());
            ImageView portrait = detail.findViewById(R.id.img_photo);
            Wait.until(() -> ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() == 8);
        }
    }

    @Test
    public void mapMoveAddsOnlyNewUsers() throws Exception {
        open(NEAR);
        Wait.until(() -> map.getMarkers().size() == 4);
        // Moving the map center to 22.53 brings user 5, at 22.55, into range.
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng(22.53, 114.05)).build()));
        Wait.until(() -> map.getMarkers().size() >= 5);
        Thread.sleep(500);
        Wait.until(() -> true);
        assertEquals("[1, 2, 3, 4, 5]", shown().toString());
        // Exactly five markers after the settle proves the move added only user 5 and did not
        // re-add the others.
        assertEquals(5, map.getMarkers().size());
    }

    @Test
    public void noOneNearOrNoServerShowsAToast() throws Exception {
        // Only the far user 5 is seeded, so the first load finds no one and shows "No one nearby".
        open("");
        Wait.until(() -> "No one nearby".equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped, a second activity's load fails and shows a different toast.
        server.stop();
        Robolectric.buildActivity(RoundMapActivity.class).setup();
        Wait.until(() -> "Could not load people nearby".equals(ShadowToast.getTextOfLatestToast()));
    }
}
