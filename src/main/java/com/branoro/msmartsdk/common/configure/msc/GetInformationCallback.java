/*
 * Identify-flow callback whose only behaviour is the inherited retry on failure.
 */
package com.branoro.msmartsdk.common.configure.msc;

class GetInformationCallback extends IdentifyRequestCallback {

    GetInformationCallback(IdentifyManager manager) {
        super(manager);
    }
}
