package com.branoro.msmartsdk.middleware.plugin;

import android.support.v4.app.Fragment;

/**
 * Fragment Base基类
 */
public class BaseFragment extends Fragment {
}
