/*
 * A NoResultType for email registration that adds no members of its own.
 */
package com.branoro.msmartsdk.middleware.user;

class RegisterEmailType extends NoResultType {

    RegisterEmailType(MSmartUserManagerImpl manager) {
    }
}
