/*
 * A ListenerCallback for brand-account registration that only passes manager, result type and
 * listener to its base.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.openapi.MSmartListener;

import java.lang.reflect.Type;

class RegisterMideaCallback extends ListenerCallback {

    RegisterMideaCallback(MSmartUserManagerImpl manager, Type type, MSmartListener listener) {
        super(manager, type, listener);
    }
}
