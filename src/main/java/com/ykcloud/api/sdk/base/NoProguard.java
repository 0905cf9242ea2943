package com.ykcloud.api.sdk.base;

/**
 * 标记接口: 实现类不能混淆
 */
public interface NoProguard {
}
