/*
 * Result codes shared by channels and receivers: RESULT_OKAY (0) means success and the other
 * values name kinds of failure. ChannelTcp also returns a bare -1, equal to RESULT_INVALID, when
 * no receiver is set.
 */
package com.branoro.msmartsdk.common.net;

public interface IResult {
    public static final int RESULT_OKAY = 0;
    public static final int RESULT_NG = 1;
    public static final int RESULT_MIS = 2;
    public static final int RESULT_PARAM_INVALID = 3;
    public static final int RESULT_END = 9;
    public static final int RESULT_CHANNEL_MISMATCH = 55;
    public static final int RESULT_CHANNEL_INVALID = 56;
    public static final int RESULT_EXCEPTION = 90;
    public static final int RESULT_EXCEPTION_IO = 91;
    public static final int RESULT_INVALID = -1;
}
