/*
 * A ListenerCallback for phone registration that only passes manager, result type and listener to
 * its base.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.openapi.MSmartListener;

import java.lang.reflect.Type;

class RegisterMobileCallback extends ListenerCallback {

    RegisterMobileCallback(MSmartUserManagerImpl manager, Type type, MSmartListener listener) {
        super(manager, type, listener);
    }
}
