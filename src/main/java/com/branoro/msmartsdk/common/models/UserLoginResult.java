/*
 * Read-only holder for the login response: access token, nickname and session id as strings, with
 * the user id parsed when read.
 */
package com.branoro.msmartsdk.common.models;

import java.io.Serializable;

public class UserLoginResult implements Serializable {
    private String accessToken;
    private String nickname;
    private String sessionId;
    private String userId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * A null or non-numeric userId throws NumberFormatException on each call.
     */
    public Long getUserId() {
        return Long.valueOf(userId);
    }
}
