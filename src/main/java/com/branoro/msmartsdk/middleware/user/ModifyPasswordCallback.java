/*
 * Reports a password change to the caller's listener with no extra handling.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.openapi.MSmartListener;

import java.lang.reflect.Type;

class ModifyPasswordCallback extends ListenerCallback {

    ModifyPasswordCallback(MSmartUserManagerImpl manager, Type type, MSmartListener listener) {
        super(manager, type, listener);
    }
}
