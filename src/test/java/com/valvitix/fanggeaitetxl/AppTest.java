/*
 * Checks what App's startup leaves behind: the message types and bubble providers registered with
 * the IM kit, the app options, the display language taken from the "config" preferences, and
 * whether the per-user friends database is opened. Each test edits the shared "config" preferences
 * and calls onCreate again, so every assertion sees the state left by the most recent onCreate.
 * Static fields such as App.LANGUAGE and SealUserInfoManager.g_ID are cleared first, so a value
 * left by an earlier test cannot satisfy a check.
 */
package com.valvitix.fanggeaitetxl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.valvitix.fanggeaitetxl.message.FGLocalMessage;
import com.valvitix.fanggeaitetxl.message.FGShareLocalMessage;
import com.valvitix.fanggeaitetxl.message.TestMessage;
import com.valvitix.fanggeaitetxl.message.VideoMessage;
import com.valvitix.fanggeaitetxl.message.provider.ContactNotificationMessageProvider;
import com.valvitix.fanggeaitetxl.message.provider.FGLocalMessageItemProvider;
import com.valvitix.fanggeaitetxl.message.provider.FGShareLocalMessageItemProvider;
import com.valvitix.fanggeaitetxl.message.provider.TestMessageProvider;
import com.valvitix.fanggeaitetxl.message.provider.VideoMessageItemProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.RealTimeLocationMessageProvider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);

    @Test
    public void startRegistersWithImAndBuildsOptions() {
        // Lists are compared in order, not only by membership, so registering the types in a
        // different order fails this check.
        assertEquals(Arrays.asList(VideoMessage.class, FGLocalMessage.class, FGShareLocalMessage.class, TestMessage.class),
                RongIM.getRegisteredMessageTypes());
        // Provider instances are compared by class, because each one is a separate object.
        List<Class<?>> providers = new ArrayList<>();
        for (IContainerItemProvider.MessageProvider<?> p : RongIM.getRegisteredTemplates()) {
            providers.add(p.getClass());
        }
        // The two IM kit providers are expected ahead of the app's four.
        assertEquals(Arrays.asList(ContactNotificationMessageProvider.class, RealTimeLocationMessageProvider.class,
                TestMessageProvider.class, VideoMessageItemProvider.class, FGLocalMessageItemProvider.class,
                FGShareLocalMessageItemProvider.class), providers);
        assertNotNull(App.getOptions());
    }

    @Test
    public void languageFromConfigAndBroadcast() {
        // Clearing LANGUAGE proves that onCreate sets it. With no "language" key saved, the
        // expected result is "English".
        App.LANGUAGE = null;
        app.onCreate();
        assertEquals("English", App.LANGUAGE);

        // commit() writes synchronously, so the next onCreate reads the new value.
        config.edit().putString("language", "zh_TW").commit();
        app.onCreate();
        assertEquals(Locale.TAIWAN, Locale.getDefault());
        assertEquals("繁體中文(台灣)", App.LANGUAGE);

        config.edit().putString("language", "ja").commit();
        app.onCreate();
        assertEquals("ja", Locale.getDefault().getLanguage());
        assertEquals("日本語", App.LANGUAGE);

        // The receiver runs on the main looper, so the looper must be idled before its write to
        // "config" can be seen.
        app.sendBroadcast(new Intent(App.ACTION_LANGUAGE).putExtra("language", "ko"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ko", config.getString("language", ""));
    }

    @Test
    public void friendsStoreOpensOnlyWithSavedToken() {
        // With a userID saved but no loginToken, onCreate must leave the database unopened.
        SealUserInfoManager.g_ID = null;
        config.edit().putString("userID", "5").commit();
        app.onCreate();
        assertNull(SealUserInfoManager.getInstance().getDB());

        config.edit().putString("loginToken", "tok5").commit();
        app.onCreate();
        // Once a token is saved, the database file is named after the user id, giving "friends_5".
        assertTrue(SealUserInfoManager.getInstance().getDB().getPath().endsWith("friends_5"));
    }
}
