/*
 * A NoResultType for phone registration that adds no members of its own.
 */
package com.branoro.msmartsdk.middleware.user;

class RegisterMobileType extends NoResultType {

    RegisterMobileType(MSmartUserManagerImpl manager) {
    }
}
