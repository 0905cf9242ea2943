// Stand-in for the ad SDK's mediation settings.
package com.dallara.shadow.mediation;

import android.app.Application;

import com.dallara.app.AppInfo;
import com.dallara.shadow.image.ImageLoader;

public class MediationConfig {
    public Application application;
    public AppInfo appInfo;
    public ImageLoader imageLoader;

    public static class Builder {
        private final MediationConfig mConfig = new MediationConfig();

        public Builder application(Application application) {
            mConfig.application = application;
            return this;
        }

        public Builder appInfo(AppInfo appInfo) {
            mConfig.appInfo = appInfo;
            return this;
        }

        public Builder imageLoader(ImageLoader imageLoader) {
            mConfig.imageLoader = imageLoader;
            return this;
        }

        public MediationConfig build() {
            return mConfig;
        }
    }
}
