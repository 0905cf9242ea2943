/*
 * Reports a mobile-number change to the caller's listener with no extra handling.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.openapi.MSmartListener;

import java.lang.reflect.Type;

class ModifyMobileCallback extends ListenerCallback {

    ModifyMobileCallback(MSmartUserManagerImpl manager, Type type, MSmartListener listener) {
        super(manager, type, listener);
    }
}
