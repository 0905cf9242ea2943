/*
 * Accessibility delegate that logs each click event its host view sends through the shared
 * activity tracker, then passes every event on unchanged.
 */
package com.hd.statistic;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.hd.statistic.core.tracker.ActivityTracker;

/**
 * 点击采集: View.performClick 发出 TYPE_VIEW_CLICKED 时记录点击日志
 */
public class AccessibilityDelegate extends View.AccessibilityDelegate {

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            // Any exception from logging is caught, so the event still reaches super.
            try {
                ActivityTracker.getInstance().onViewClick(host);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.sendAccessibilityEvent(host, eventType);
    }
}
