// Stand-in for the ad SDK's source registry.
package com.dallara.shadow.plugin.source.core;

import com.dallara.fs.FsAdSource;
import com.dallara.shadow.mediation.MediationManager;

public class SourceRegistry {

    public static void register(MediationManager manager, FsAdSource source) {
        manager.addSource(source);
    }
}
