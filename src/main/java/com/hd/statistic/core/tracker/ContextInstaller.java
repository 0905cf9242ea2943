/*
 * Chains a logging handler in front of the default uncaught-exception handler. Each crash is saved
 * to LogStorage as an exception record with its class, message, thread name and stack trace, then
 * handed to whichever handler was installed before.
 */
package com.hd.statistic.core.tracker;

import android.content.Context;
import android.util.Log;

import com.hd.statistic.core.log.dto.ExceptionLogDto;
import com.hd.statistic.core.storage.LogStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>  安装到应用: 未捕获异常记录为异常日志后交给原处理器  </p>
 */
public class ContextInstaller {

    private static final ContextInstaller sInstance = new ContextInstaller();

    public static ContextInstaller getInstance() {
        return sInstance;
    }

    public void install(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skips wrapping when our handler is already the default, so repeated install calls do not
        // stack handlers.
        if (!(current instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(current));
        }
    }

    private static class ExceptionHandler implements Thread.UncaughtExceptionHandler {

        private final Thread.UncaughtExceptionHandler mDefaultHandler;

        ExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
            mDefaultHandler = defaultHandler;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            try {
                JSONObject exception = new JSONObject();
                exception.put("name", throwable.getClass().getName());
                // org.json removes the key when put is given null, so a crash without a message
                // has no message field.
                exception.put("message", throwable.getMessage());
                exception.put("thread", thread.getName());
                exception.put("stack", Log.getStackTraceString(throwable));
                ExceptionLogDto logDto = new ExceptionLogDto();
                logDto.setException(exception);
                logDto.setOptime(ActivityTracker.optime());
                // Saved synchronously, so the record is on disk before the previous handler runs,
                // which may end the process.
                LogStorage.save(logDto);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, throwable);
            } else {
                throwable.printStackTrace();
            }
        }
    }
}
