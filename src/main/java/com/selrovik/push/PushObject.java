package com.selrovik.push;

import com.google.gson.JsonObject;

/**
 * A push message's body: the alert, what it opens (eventtype 1 a link, 2 a chat, 3 a smart appliance
 * message in mideacontent) and its statistics fields.
 */
public class PushObject {

    public static class Aps {
        private String alert;
        private String sound;

        public String getAlert() {
            return alert;
        }

        public String getSound() {
            return sound;
        }
    }

    private Aps aps;
    private String subject;
    private boolean vibrator;
    private int eventtype;
    private String eventid;
    private String url;
    private JsonObject _logstat;
    private String mideacontent;

    public Aps getAps() {
        return aps;
    }

    public String getSubject() {
        return subject;
    }

    public boolean isVibrator() {
        return vibrator;
    }

    public int getEventtype() {
        return eventtype;
    }

    public String getEventid() {
        return eventid;
    }

    public String getUrl() {
        return url;
    }

    public JsonObject get_logstat() {
        return _logstat;
    }

    public String getMideacontent() {
        return mideacontent;
    }
}
