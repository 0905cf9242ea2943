package com.selrovik.common.util;

/**
 * The same log as {@link com.selrovik.common.log.LogUtil}, under the name some screens import.
 */
public class LogUtil extends com.selrovik.common.log.LogUtil {
}
