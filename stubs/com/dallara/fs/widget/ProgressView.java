// Stand-in for the ad SDK's countdown contract.
package com.dallara.fs.widget;

public interface ProgressView {
    void setMax(int max);

    void setProgress(int progress);
}
