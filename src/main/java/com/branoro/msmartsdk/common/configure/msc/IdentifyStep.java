/*
 * Lists the stages IdentifyManager's runStep dispatches on; toString returns each label, so retry
 * log lines print the label instead of the constant name.
 */
package com.branoro.msmartsdk.common.configure.msc;

public enum IdentifyStep {
    
    FIND_DEVICE_IN_ROUTER("寻找家电"),
    WRITE_DEVICE_ID("写入设备ID"),
    MSC_IDENTIFICATION("快连鉴权发送"),
    GET_AO_INFORMATION("获取A0信息"),
    CHANNEL_IS_CREATE("建立设备链路"),
    REMOVE_DEVICE_CHANNEL("删除设备链路"),
    INSERT_SQLITE("添加设备到数据库");
    
    private String label;

    IdentifyStep(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
