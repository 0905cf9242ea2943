package com.branoro.msmartsdk.common.configure;

import com.branoro.msmartsdk.common.net.RequestCallback;

/**
 * 手动重置
 */
public interface IReset {

    /**
     * 重置，停止正在进行的操作
     *
     * @param resetCallBack 回调
     */
    void reset(final RequestCallback<Void> resetCallBack);

}
