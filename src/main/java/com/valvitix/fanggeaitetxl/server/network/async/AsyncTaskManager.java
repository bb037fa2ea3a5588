/*
 * Runs blocking work off the main thread for screens. request checks the network if asked, submits
 * doInBackground to a shared pool of daemon threads, and posts the outcome back through a
 * main-looper Handler. One instance is shared and the pool is static, so the pool lives as long as
 * the process.
 */
package com.valvitix.fanggeaitetxl.server.network.async;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs a listener's doInBackground on a worker thread and hands the result to onSuccess, or the
 * exception to onFailure, on the main thread.
 */
public class AsyncTaskManager {
    /**
     * state passed to onFailure when checkNetwork is set and the device has no active network.
     */
    public static final int HTTP_NULL_CODE = -400;
    /**
     * state passed to onFailure when doInBackground threw; result is the exception.
     */
    public static final int REQUEST_ERROR_CODE = -999;

    private static AsyncTaskManager instance;
    /**
     * A cached pool makes a new thread when none is idle and reuses idle ones, so concurrent
     * requests never queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AsyncTaskManager");
            // 不阻止进程退出
            thread.setDaemon(true);
            return thread;
        }
    });

    private Context mContext;

    private AsyncTaskManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Returns the one instance. It holds the application context, never the caller's own context.
     */
    public static AsyncTaskManager getInstance(Context context) {
        synchronized (AsyncTaskManager.class) {
            if (instance == null) {
                instance = new AsyncTaskManager(context);
            } else {
                // Each caller brings the current application context.
                instance.mContext = context.getApplicationContext();
            }
        }
        return instance;
    }

    public void request(final int requestCode, boolean checkNetwork, final OnDataListener listener) {
        // With no network, the failure is reported at once on the calling thread rather than
        // posted, and doInBackground is never called.
        if (checkNetwork && !isNetworkConnected()) {
            listener.onFailure(requestCode, HTTP_NULL_CODE, null);
            return;
        }
        final Handler mHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The parameter is always null here; the result, null included, goes to
                    // onSuccess.
                    final Object result = listener.doInBackground(requestCode, null);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(requestCode, result);
                        }
                    });
                } catch (final Exception e) {
                    // Any Exception from doInBackground, not just HttpException, reaches onFailure
                    // as the result with state REQUEST_ERROR_CODE; Errors are not caught.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(requestCode, REQUEST_ERROR_CODE, e);
                        }
                    });
                }
            }
        });
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
