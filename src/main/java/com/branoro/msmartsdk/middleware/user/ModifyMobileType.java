/*
 * Gives the mobile-number change request the no-data result type, Void.
 */
package com.branoro.msmartsdk.middleware.user;

class ModifyMobileType extends NoResultType {

    ModifyMobileType(MSmartUserManagerImpl manager) {
    }
}
