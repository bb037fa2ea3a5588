// Stand-in for the IM SDK's push client (not served by any registry): push services are not rebuilt, so these do nothing.
package io.rong.push;

import android.content.Context;

import io.rong.push.common.RongException;

/**
 * Every method is empty in this stub, unlike the SDK, which registers the device with the named
 * push service.
 */
public class RongPushClient {

    private RongPushClient() {
    }

    public static void registerHWPush(Context context) {
    }

    public static void registerMiPush(Context context, String appId, String appKey) {
    }

    public static void registerGCM(Context context) throws RongException {
    }
}
