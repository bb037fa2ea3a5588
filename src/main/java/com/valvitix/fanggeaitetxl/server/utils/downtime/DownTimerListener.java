/*
 * Listener with a per-tick callback carrying a millisecond count, and a finish callback.
 */
package com.valvitix.fanggeaitetxl.server.utils.downtime;

public interface DownTimerListener {

    void onTick(long millisUntilFinished);

    void onFinish();
}
