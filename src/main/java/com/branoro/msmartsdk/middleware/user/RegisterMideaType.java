/*
 * A NoResultType for brand-account registration that adds no members of its own.
 */
package com.branoro.msmartsdk.middleware.user;

class RegisterMideaType extends NoResultType {

    RegisterMideaType(MSmartUserManagerImpl manager) {
    }
}
