/*
 * Base support Fragment that reports its lifecycle, hidden-state changes and user-visible hint to
 * StatisticAgent. Resume reports are filtered through isCreatedJustNow and getUserVisibleHint, so
 * only a resume the user can see is counted. setUserVisibleHint and onHiddenChanged forward
 * visibility switches that happen without a lifecycle change. onViewCreated also tags the root
 * view with a weak reference to this fragment.
 */
package com.hd.statistic;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ykcloud.api.sdk.base.NoProguard;

import java.lang.ref.WeakReference;

public class BaseFragment extends Fragment implements NoProguard {

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticAgent.onFragmentCreate(this);
        // Marks the first onResume after creation, so that resume is reported even if isVisible()
        // is still false at that point.
        isCreatedJustNow = true;
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Reported before super, unlike the other callbacks, which report after super.
        StatisticAgent.onFragmentViewCreated(this);
        super.onViewCreated(view, savedInstanceState);
        // The WeakReference tag lets the view lead back to its fragment without keeping the
        // fragment reachable through the view; it overwrites any earlier tag.
        view.setTag(new WeakReference<Fragment>(this));
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        StatisticAgent.onFragmentStart(this);
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        // Reports only when the user hint is true and the fragment is visible or freshly created;
        // for example, a pager page with its hint false is skipped.
        if ((isVisible() || isCreatedJustNow) && getUserVisibleHint()) {
            StatisticAgent.onFragmentResume(this);
        }
        // Cleared after every resume, so later resumes are reported only when isVisible() is true.
        isCreatedJustNow = false;
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        StatisticAgent.onFragmentPause(this);
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();
        StatisticAgent.onFragmentStop(this);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        StatisticAgent.onFragmentDestroy(this);
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StatisticAgent.onFragmentDestroy(this);
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
        StatisticAgent.onFragmentDetach(this);
    }

    @CallSuper
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        StatisticAgent.onActivityCreated(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        StatisticAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        StatisticAgent.setUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Set in onCreate and cleared by the first onResume; protected so subclasses can read it.
     */
    protected boolean isCreatedJustNow = false;
}
