/*
 * A NoResultType for the verification-code request that adds no members of its own.
 */
package com.branoro.msmartsdk.middleware.user;

class VerifyCodeType extends NoResultType {

    VerifyCodeType(MSmartUserManagerImpl manager) {
    }
}
