/*
 * Identify-flow callback whose only behaviour is the inherited retry on failure.
 */
package com.branoro.msmartsdk.common.configure.msc;

class MscIdentificationCallback extends IdentifyRequestCallback {

    MscIdentificationCallback(IdentifyManager manager) {
        super(manager);
    }
}
