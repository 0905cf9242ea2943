package com.selrovik.common;

import android.os.Message;

/**
 * Receives the messages of a {@link com.selrovik.common.util.Utility.BaseHandler}.
 */
public interface HandlerCallBack {

    void handlerCallBack(Message msg);
}
