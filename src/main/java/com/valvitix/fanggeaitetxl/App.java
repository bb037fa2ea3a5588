/*
 * Sets up the app once per process at startup. It reads a saved language code from the "config"
 * preferences, applies the matching locale to the app resources, and records a display name in
 * LANGUAGE. The Baidu map SDK is set up in every process. Only the main process registers push
 * channels, sets up RongIM with the app's message types and item providers, starts crash
 * reporting, opens the user database when a login token is cached, and builds the shared image
 * display options. A receiver saves later language choices to the same preferences; onCreate
 * applies them only when it next runs.
 */
package com.valvitix.fanggeaitetxl;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.mapapi.SDKInitializer;
import com.tencent.bugly.crashreport.CrashReport;
import com.valvitix.fanggeaitetxl.message.FGLocalMessage;
import com.valvitix.fanggeaitetxl.message.FGShareLocalMessage;
import com.valvitix.fanggeaitetxl.message.TestMessage;
import com.valvitix.fanggeaitetxl.message.VideoMessage;
import com.valvitix.fanggeaitetxl.message.provider.ContactNotificationMessageProvider;
import com.valvitix.fanggeaitetxl.message.provider.FGLocalMessageItemProvider;
import com.valvitix.fanggeaitetxl.message.provider.FGShareLocalMessageItemProvider;
import com.valvitix.fanggeaitetxl.message.provider.TestMessageProvider;
import com.valvitix.fanggeaitetxl.message.provider.VideoMessageItemProvider;
import com.valvitix.fanggeaitetxl.server.utils.NLog;
import com.valvitix.fanggeaitetxl.utils.SharedPreferencesContext;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.display.FadeInBitmapDisplayer;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.RealTimeLocationMessageProvider;
import io.rong.imlib.ipc.RongExceptionHandler;
import io.rong.push.RongPushClient;
import io.rong.push.common.RongException;

import java.util.Locale;

public class App extends MultiDexApplication {

    /**
     * Native display name of the active language. It stays null when no language is saved and the
     * system locale equals one of the Chinese locales checked below.
     */
    public static String LANGUAGE;
    /**
     * Action the language receiver listens for; the sending intent must carry a "language" string
     * extra.
     */
    public static final String ACTION_LANGUAGE="android.intent.action.changemylanguage";

    /**
     * Built only in the main process, so both getters return null in other processes or before
     * onCreate finishes.
     */
    private static DisplayImageOptions options;
    private static DisplayImageOptions options_trans;

    @Override
    public void onCreate() {
        super.onCreate();
        // The "config" file is also read by the language receiver and by
        // openSealDBIfHasCachedToken; "language" holds a code such as "en" or "zh_TW".
        SharedPreferences mySharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        String language = mySharedPreferences.getString("language", "");
        if (!TextUtils.isEmpty(language)){
           Locale locale;
            // Region codes are checked first: "zh_TW" contains "_TW" and becomes
            // Locale("zh","TW"); any other code is used as a bare language, so "en" becomes
            // Locale("en").
            if (language.contains("_TW")){
                locale = new Locale("zh","TW");
            }else if (language.contains("_HK")){
                locale = new Locale("zh","HK");
            }else {
                locale = new Locale(language);
            }
            // The configuration is changed and then pushed back through updateConfiguration so
            // resource lookups resolve in the chosen language; setDefault covers code that formats
            // with the default locale.
            Configuration config=getResources().getConfiguration();
            Locale.setDefault(locale);
            DisplayMetrics displayMetrics=getResources().getDisplayMetrics();
            config.locale=locale;
            getResources().updateConfiguration(config,displayMetrics);
            LANGUAGE = get_wenzi(language);
        }else {
            Locale locale = getResources().getConfiguration().locale;
            // This branch is empty, so LANGUAGE is left unassigned for these four locales.
            if (locale.equals(Locale.CHINA)||locale.equals(Locale.SIMPLIFIED_CHINESE)||locale.equals(Locale.TAIWAN)||locale.equals(Locale.CHINESE)){

            }else {
                LANGUAGE = "English";
            }
        }
        // Runs before the process check, so every process of the app initializes the map SDK.
        SDKInitializer.initialize(getApplicationContext());
        // The heavy setup runs only when this process's name equals the package name. If
        // getCurProcessName returns null, equals is false and the setup is skipped.
        if (getApplicationInfo().packageName.equals(App.getCurProcessName(getApplicationContext()))) {

            RongPushClient.registerHWPush(this); //注册华为push
            RongPushClient.registerMiPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY"); //注册小米push
            try {
                RongPushClient.registerGCM(this);  //google GCM 注册
            } catch (RongException e) {
                e.printStackTrace();
            }

            // Init runs before any message type or template is registered below.
            RongIM.init(this);
            NLog.setDebug(true);
            RongIM.registerMessageType(VideoMessage.class);
            RongIM.registerMessageType(FGLocalMessage.class);
            RongIM.registerMessageType(FGShareLocalMessage.class);
            SealAppContext.init(this);
            SharedPreferencesContext.init(this);
            Thread.setDefaultUncaughtExceptionHandler(new RongExceptionHandler(this));
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
            // If one registration throws, the rest of this block is skipped, but the exception is
            // only printed and startup continues.
            try {
                RongIM.registerMessageTemplate(new ContactNotificationMessageProvider());
                RongIM.registerMessageTemplate(new RealTimeLocationMessageProvider());
                RongIM.registerMessageType(TestMessage.class);
                RongIM.registerMessageTemplate(new TestMessageProvider());
                RongIM.registerMessageTemplate(new VideoMessageItemProvider());
                RongIM.registerMessageTemplate(new FGLocalMessageItemProvider());
                RongIM.registerMessageTemplate(new FGShareLocalMessageItemProvider());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Every path leading here has already passed the same main-process test that the
            // method repeats.
            openSealDBIfHasCachedToken();

            // Both option sets show the same drawable for an empty URI, a failed load and while
            // loading. The fade duration is 0, and images are cached in memory and on disk.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.falchat)
                    .showImageOnFail(R.drawable.falchat)
                    .showImageOnLoading(R.drawable.falchat)
                    .displayer(new FadeInBitmapDisplayer(0))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            options_trans = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.falchat)
                    .showImageOnFail(R.drawable.falchat)
                    .showImageOnLoading(R.drawable.falchat)
                    .displayer(new FadeInBitmapDisplayer(0))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        // Registered in every process and never unregistered, so it lives as long as the process.
        IntentFilter intentFilter = new IntentFilter(App.ACTION_LANGUAGE);
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Maps a saved language code to its native display name, for example "zh_HK" to "繁體中文(香港)".
     * Codes not listed keep the initial "简体中文". A switch on a null String throws, so str must be
     * non-null.
     */
    public static String get_wenzi(String str){
        String value = "简体中文";
        switch (str){
            case "zh":
                value = "简体中文";
                break;
            case "en":
                value = "English";
                break;
            case "zh_TW":
                value = "繁體中文(台灣)";
                break;
            case "in":
                value = "Bahasa Indonesia";
                break;
            case "ms":
                value = "Bahasa Melayu";
                break;
            case "es":
                value ="español";
                break;
            case "ko":
                value ="한국어";
                break;
            case "it":
                value ="Italiano";
                break;
            case "ja":
                value ="日本語";
                break;
            case "pl":
                value ="Polski";
                break;
            case "pt":
                value ="Português";
                break;
            case "ru":
                value ="русский";
                break;
            case "th":
                value ="ภาษาไทย";
                break;
            case "vi":
                value ="Tiếng Việt";
                break;
            case "he":
                value ="\u05e2\u05b4\u05d1\u05b0\u05e8\u05b4\u05d9\u05ea";
                break;
            case "zh_HK":
                value ="繁體中文(香港)";
                break;
            case "ar":
                value ="العربية";
                break;
            case "hi":
                value ="हिन्दी";
                break;
            case "tr":
                value ="Türk";
                break;
            case "de":
                value ="Deutsch";
                break;
            case "fr":
                value ="Français";
                break;
            case "my":
                value ="\u1019\u103c\u1014\u103a\u1019\u102c";
                break;
            case "lo":
                value ="ພາສາລາວ";
                break;
        }
        return value;
    }

    /**
     * Only stores the code; the current resources keep their locale until onCreate runs again. An
     * empty extra is ignored, and apply writes the preference asynchronously.
     */
    BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String language = intent.getStringExtra("language");
            if (!language.isEmpty()) {
                SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("language", language);
                editor.apply();
            }
        }
    };

    /**
     * Returns the shared instance built in onCreate, so callers share one cache configuration.
     */
    public static DisplayImageOptions getOptions() {
        return options;
    }
    public static DisplayImageOptions getOptions_trans() {
        return options_trans;
    }

    /**
     * Opens the user database only when a non-empty "loginToken" is cached and the current process
     * name equals the package name.
     */
    private void openSealDBIfHasCachedToken() {
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("loginToken", "");
        if (!TextUtils.isEmpty(token)) {
            String current = getCurProcessName(this);
            String mainProcessName = getPackageName();
            if (mainProcessName.equals(current)) {
                SealUserInfoManager.getInstance().openDB();
            }
        }
    }

    /**
     * 获得当前进程的名字
     *
     * @param context
     * @return 进程名
     */
    public static String getCurProcessName(Context context) {

        // Compares this process's pid with each running app process. It returns null when no entry
        // matches.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;
    }
}
