/*
 * Runs InternalRequest objects off the main thread and delivers each result to its handler on the
 * main looper. A serial client owns a one-thread executor whose thread exits after 60 seconds
 * idle. Non-serial clients share one static cached pool of daemon threads. Each request is tracked
 * in mRequests until its result is delivered or dropped, so cancelAllRequests can mark all of them
 * cancelled.
 */
package com.branoro.msmartsdk.common.configure;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 在后台执行InternalRequest，结果回到主线程；serial为true时请求依次执行
 */
public class InternalClient {

    private static final ThreadFactory DAEMON_FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "InternalClient");
            thread.setDaemon(true);
            return thread;
        }
    };
    /**
     * Shared by every non-serial client.
     */
    private static final ExecutorService PARALLEL_EXECUTOR = Executors.newCachedThreadPool(DAEMON_FACTORY);

    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write because requests are added on the caller's thread, removed on worker and main
     * threads, and iterated in cancelAllRequests.
     */
    private final List<InternalRequest> mRequests = new CopyOnWriteArrayList<InternalRequest>();

    public InternalClient(boolean serial) {
        if (serial) {
            ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), DAEMON_FACTORY);
            // Lets the single worker thread end when idle. A new thread is started for the next
            // request.
            executor.allowCoreThreadTimeOut(true);
            mExecutor = executor;
        } else {
            mExecutor = PARALLEL_EXECUTOR;
        }
    }

    public void execute(Context context, final InternalRequest request) {
        mRequests.add(request);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A request cancelled while queued is dropped without running and without calling
                // its handler.
                if (request.isCancelled()) {
                    mRequests.remove(request);
                    return;
                }
                Bundle result = null;
                MSmartError error = null;
                try {
                    result = request.execute();
                } catch (MSmartError e) {
                    error = e;
                } catch (RuntimeException e) {
                    LogUtils.e("InternalClient", "request failed : " + e);
                    error = new MSmartError(1004, e.toString());
                }
                deliver(request, result, error);
            }
        });
    }

    private void deliver(final InternalRequest request, final Bundle result, final MSmartError error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mRequests.remove(request);
                // A request cancelled while it ran still finishes, but its result is discarded
                // here. A null handler also means nothing is reported.
                if (request.isCancelled() || request.getHandler() == null) {
                    return;
                }
                if (error == null) {
                    request.getHandler().onSuccess(result);
                } else {
                    request.getHandler().onFailure(error);
                }
            }
        });
    }

    /**
     * Cancelling only sets a flag. A request already inside execute keeps running, and its result
     * is dropped in deliver.
     */
    public void cancelAllRequests() {
        Iterator<InternalRequest> iterator = mRequests.iterator();
        while (iterator.hasNext()) {
            iterator.next().cancel();
        }
        mRequests.clear();
    }
}
