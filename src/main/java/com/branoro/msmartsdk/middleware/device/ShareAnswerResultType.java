/*
 * Gives Void.class as the Type for a share-answer reply that carries no payload.
 */
package com.branoro.msmartsdk.middleware.device;

import java.lang.reflect.Type;

class ShareAnswerResultType {

    ShareAnswerResultType(UserDeviceManagerImpl manager) {
    }

    public Type getType() {
        return Void.class;
    }
}
