package com.sylavex.cooperativestorelib.main;

import com.google.gson.Gson;

/**
 * The ad networks' settings the page hands over in initFLSAd.
 */
public class AdConfig {
    public Gdt gdt;

    public static class Gdt {
        public String mediaId;
    }

    public static AdConfig transEntity(String json) {
        return new Gson().fromJson(json, AdConfig.class);
    }
}
