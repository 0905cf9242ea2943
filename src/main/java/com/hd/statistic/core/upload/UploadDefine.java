package com.hd.statistic.core.upload;

import com.ykcloud.api.sdk.base.NoProguard;

/**
 * 说明：处理 配置/数据 中与上传有关的内容
 */

public interface UploadDefine extends NoProguard{
    /**
     * Values are milliseconds, so 1000*60*5 gives 300000 ms.
     */
    int CONFIG_CHECK_GAP = 1000*60*5;//5分钟检查一次配置变更
    int UPLOAD_CHECK_GAP = 1000*30;//30秒检查一次数据变更
    int UPLOAD_WIFI_CHECK_GAP = 1000*10;//10秒检查一次wifi变更
}
