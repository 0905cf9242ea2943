/*
 * Takes a plain DataPush, so any parsed push can be wrapped; toString embeds its text.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataPush;

public class PushUserLoginEvent {

    private DataPush mDataPush;

    public PushUserLoginEvent(DataPush dataPush) {
        mDataPush = dataPush;
    }

    public DataPush getDataPush() {
        return mDataPush;
    }

    @Override
    public String toString() {
        return "PushUserLoginEvent{" + mDataPush + "}";
    }
}
