package com.branoro.msmartsdk.common.configure.msc;

import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.IReset;
import com.branoro.msmartsdk.common.net.RequestCallback;

public interface IIdentifyManager extends IReset {

    /**
     * 开始识别设备
     * @param sn 设备的SN号
     * @param type 识别方式
     * @param callback 数据回调
     */
    void startIdentify(String sn, int type, RequestCallback<Bundle> callback);
}
