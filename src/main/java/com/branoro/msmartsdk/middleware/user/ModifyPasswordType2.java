/*
 * Gives the password change request the no-data result type, Void.
 */
package com.branoro.msmartsdk.middleware.user;

class ModifyPasswordType2 extends NoResultType {

    ModifyPasswordType2(MSmartUserManagerImpl manager) {
    }
}
