/*
 * Gives the logout request the no-data result type, Void.
 */
package com.branoro.msmartsdk.middleware.user;

class LogoutType extends NoResultType {

    LogoutType(MSmartUserManagerImpl manager) {
    }
}
