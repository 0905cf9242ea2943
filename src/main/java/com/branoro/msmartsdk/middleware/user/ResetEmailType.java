/*
 * A NoResultType for the email password reset that adds no members of its own.
 */
package com.branoro.msmartsdk.middleware.user;

class ResetEmailType extends NoResultType {

    ResetEmailType(MSmartUserManagerImpl manager) {
    }
}
