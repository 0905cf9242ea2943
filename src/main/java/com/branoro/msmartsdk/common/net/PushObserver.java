/*
 * Filters a DataPush by its push code and hands matching responses, with the stored listener, to
 * Util.callOnSuccess.
 */
package com.branoro.msmartsdk.common.net;

import com.branoro.msmartsdk.common.datas.DataPush;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartMapListener;

import java.util.Set;

/**
 * Observer for push information.
 */
public class PushObserver {
    private MSmartMapListener callBack;
    private Set<Integer> pushCodes;

    public PushObserver(MSmartMapListener callBack, Set<Integer> pushCodes) {
        this.callBack = callBack;
        // The set is stored as given, so later changes to it by the caller change what update
        // accepts.
        this.pushCodes = pushCodes;
    }

    public MSmartMapListener getCallBack() {
        return callBack;
    }

    public void update(DataPush dataPush) {
        if (pushCodes.contains(dataPush.getPushCode())) {
            // Code 6001 is dropped even when it is in pushCodes, so it never reaches the callback.
            if (dataPush.getPushCode() != 6001) {
                Util.callOnSuccess(callBack, dataPush.getResponse());
            }
        }
    }
}
