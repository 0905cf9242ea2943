// Stand-in for the ad SDK's mediation: the registered ad sources and a loader per ad position.
package com.dallara.shadow.mediation;

import com.dallara.fs.FsAdSource;
import com.dallara.fs.core.AdModel;

import java.util.ArrayList;
import java.util.List;

public class MediationManager {
    private static MediationManager sInstance;
    private final MediationConfig mConfig;
    private final List<FsAdSource> mSources = new ArrayList<FsAdSource>();

    private MediationManager(MediationConfig config) {
        mConfig = config;
    }

    public static void init(MediationConfig config) {
        sInstance = new MediationManager(config);
    }

    public static MediationManager get() {
        return sInstance;
    }

    public MediationConfig getConfig() {
        return mConfig;
    }

    public void addSource(FsAdSource source) {
        mSources.add(source);
    }

    public AdLoader getAdLoader(String positionId) {
        return new AdLoader(this, positionId);
    }

    AdModel nextAd() {
        for (FsAdSource source : mSources) {
            AdModel ad = source.nextAd();
            if (ad != null) {
                return ad;
            }
        }
        return null;
    }
}
