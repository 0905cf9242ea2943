/*
 * Refreshes a home tab once after the user leaves the app with the Home key and comes back. A
 * receiver registered in onCreate and removed in onDestroy listens for the system close-dialogs
 * broadcast and raises mHomeClick on a Home press. onResume uses up the flag only while this
 * fragment is the top fragment of MainActivity.
 */
package com.selrovik.recipe.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.selrovik.common.log.LogUtil;
import com.selrovik.recipe.MainActivity;
import com.selrovik.recipe.home.HomeChildFragment;

public abstract class HomeChildHomeKeyFragment extends HomeChildFragment {

    protected boolean mHomeClick;
    private BroadcastReceiver mHomeWatcherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The system puts the reason the dialogs closed in this extra; only "homekey" sets
                // the flag, and the recent-apps case only logs.
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey")) {//按下home键
                        mHomeClick = true;
                        LogUtil.log("home clcik");
                    } else if (reason.equals("recentapps")) {//最近运行程序
                        //长按home键
                        LogUtil.log("home long clcik");
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getActivity().registerReceiver(mHomeWatcherReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        doHomeKeyLoadIfNeed();
    }

    public void doHomeKeyLoadIfNeed() {
        MainActivity activity = (MainActivity) getActivity();
        // The flag is cleared before refresh, so one Home press gives exactly one refresh; if
        // another fragment is on top, the flag stays set for a later resume.
        if (activity.getTopFragment() == this && mHomeClick) {
            mHomeClick = false;
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mHomeWatcherReceiver);
    }

}
