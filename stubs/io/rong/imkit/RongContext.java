// Stand-in for the IM SDK (not served by any registry): the kit's context (the app context) and its event bus.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import de.greenrobot.event.EventBus;

/**
 * Wraps the application context given to RongIM.init, so getString(int) reads the app's
 * resources. Null until RongIM.init has run.
 */
public class RongContext extends ContextWrapper {

    private static volatile RongContext sInstance;

    private final EventBus eventBus = new EventBus();

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        sInstance = new RongContext(context);
    }

    public static RongContext getInstance() {
        return sInstance;
    }

    public EventBus getEventBus() {
        return eventBus;
    }
}
