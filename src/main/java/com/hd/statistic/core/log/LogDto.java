/*
 * Log record contract: a file flag, one-line content, and whether to keep the record.
 */
package com.hd.statistic.core.log;

/**
 * <p>  Log信息Dto接口  </p>
 */
public interface LogDto {

    String getLogFlag();

    String toLogContent();

    boolean isValid();
}
