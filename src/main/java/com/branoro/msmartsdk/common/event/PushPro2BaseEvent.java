/*
 * Carries one parsed push of the Pro2Base kind, fixed at construction; toString embeds the push's
 * own text.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataPushPro2Base;

public class PushPro2BaseEvent {

    private DataPushPro2Base mDataPush;

    public PushPro2BaseEvent(DataPushPro2Base dataPush) {
        mDataPush = dataPush;
    }

    public DataPushPro2Base getDataPush() {
        return mDataPush;
    }

    @Override
    public String toString() {
        return "PushPro2BaseEvent{" + mDataPush + "}";
    }
}
