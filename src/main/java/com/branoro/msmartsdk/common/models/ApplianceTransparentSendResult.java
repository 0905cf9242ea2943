/*
 * Holds the reply string of a pass-through send; ReconnectCallback decodes this reply as hex
 * bytes.
 */
package com.branoro.msmartsdk.common.models;

import java.io.Serializable;

public class ApplianceTransparentSendResult implements Serializable {

    private String reply;

    public String getReply() {
        return reply;
    }
}
