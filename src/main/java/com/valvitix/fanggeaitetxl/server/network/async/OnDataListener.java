/*
 * Implemented by the caller of AsyncTaskManager.request; requestCode is the number that caller
 * passed, so one listener can tell several requests apart.
 */
package com.valvitix.fanggeaitetxl.server.network.async;

import com.valvitix.fanggeaitetxl.server.network.http.HttpException;

/**
 * Callbacks of AsyncTaskManager.request: doInBackground runs on a worker thread, onSuccess and
 * onFailure on the main thread.
 */
public interface OnDataListener {

    Object doInBackground(int requestCode, String parameter) throws HttpException;

    void onSuccess(int requestCode, Object result);

    void onFailure(int requestCode, int state, Object result);
}
