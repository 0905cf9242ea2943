/*
 * Registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS between startWatch and stopWatch. The
 * listener is called when a broadcast's "reason" extra is "homekey".
 */
package com.selrovik.recipe.dataset.material.videobanner.fragment.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the Home key is pressed, while it watches.
 */
public class HomeKeyWatcher {

    public interface HomePressListener {
        void onHomePressed();
    }

    private final Context mContext;
    private HomePressListener mListener;
    /**
     * mWatching keeps registering and unregistering in pairs. Repeated startWatch calls register
     * once, and stopWatch without a start does nothing; Android throws when a receiver that was
     * not registered is unregistered.
     */
    private boolean mWatching;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other reasons for closing system dialogs are ignored, and so is every broadcast that
            // arrives while no listener is set.
            if ("homekey".equals(intent.getStringExtra("reason")) && mListener != null) {
                mListener.onHomePressed();
            }
        }
    };

    public HomeKeyWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(HomePressListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        if (!mWatching) {
            mWatching = true;
            mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    public void stopWatch() {
        if (mWatching) {
            mWatching = false;
            mContext.unregisterReceiver(mReceiver);
        }
    }
}
