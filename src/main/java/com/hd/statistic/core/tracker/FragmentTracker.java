/*
 * Times how long each support Fragment stays visible and saves the duration to LogStorage. A
 * fragment counts as visible only while it is resumed, not hidden, and its user-visible hint is
 * true; the three callbacks that can change one of these start or stop its timer. A weak map holds
 * each running start time.
 */
package com.hd.statistic.core.tracker;

import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.hd.statistic.core.log.dto.FragmentTrackLogDto;
import com.hd.statistic.core.storage.LogStorage;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * <p>  Fragment页面停留: 从对用户可见(resume/显示/可见提示)到不可见  </p>
 */
public class FragmentTracker {

    private static final FragmentTracker sInstance = new FragmentTracker();

    private final Map<Fragment, Long> mShowTimes = new WeakHashMap<Fragment, Long>();

    public static FragmentTracker getInstance() {
        return sInstance;
    }

    public void onCreate(Fragment fragment) {
    }

    public void onCreateView(Fragment fragment) {
    }

    public void onViewCreated(Fragment fragment) {
    }

    public void onActivityCreated(Fragment fragment) {
    }

    public void onStart(Fragment fragment) {
    }

    public void onResume(Fragment fragment) {
        if (!fragment.isHidden() && fragment.getUserVisibleHint()) {
            begin(fragment);
        }
    }

    public void onPause(Fragment fragment) {
        end(fragment);
    }

    public void onStop(Fragment fragment) {
    }

    /**
     * Drops an open timer without logging it.
     */
    public void onDestroy(Fragment fragment) {
        mShowTimes.remove(fragment);
    }

    public void onDetach(Fragment fragment) {
    }

    public void onHiddenChanged(Fragment fragment, boolean hidden) {
        if (hidden) {
            end(fragment);
        } else if (fragment.isResumed() && fragment.getUserVisibleHint()) {
            begin(fragment);
        }
    }

    public void setUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        if (!isVisibleToUser) {
            end(fragment);
        } else if (fragment.isResumed() && !fragment.isHidden()) {
            begin(fragment);
        }
    }

    private void begin(Fragment fragment) {
        // A later begin keeps the earlier start, so overlapping triggers do not reset the timer.
        if (!mShowTimes.containsKey(fragment)) {
            mShowTimes.put(fragment, SystemClock.elapsedRealtime());
        }
    }

    private void end(Fragment fragment) {
        Long showTime = mShowTimes.remove(fragment);
        // Ending with no running timer logs nothing, so pausing after hiding does not log twice.
        if (showTime == null) {
            return;
        }
        FragmentTrackLogDto logDto = new FragmentTrackLogDto();
        logDto.setName(fragment.getClass().getSimpleName());
        logDto.setPath(fragment.getClass().getName());
        // The page is the host activity's class name, or null once the fragment is detached.
        logDto.setPage(fragment.getActivity() == null ? null : fragment.getActivity().getClass().getName());
        // Shown at 2000 ms and hidden at 6500 gives 4.5 seconds.
        logDto.setSeconds((SystemClock.elapsedRealtime() - showTime) / 1000d);
        logDto.setOptime(ActivityTracker.optime());
        LogStorage.save(logDto);
    }
}
