// Stand-in for the ad SDK's ad network: it has no ad, except the ones a run gives it with offer(), one per request.
package com.dallara.fs;

import com.dallara.fs.core.AdModel;

import java.util.LinkedList;

public class FsAdSource {
    private static final LinkedList<AdModel> sOffered = new LinkedList<AdModel>();

    public static synchronized void offer(AdModel ad) {
        sOffered.add(ad);
    }

    public AdModel nextAd() {
        synchronized (FsAdSource.class) {
            return sOffered.poll();
        }
    }

    public static class Builder {
        public FsAdSource build() {
            return new FsAdSource();
        }
    }
}
