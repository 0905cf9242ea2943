/*
 * A NoResultType for the default-family request that adds no members of its own.
 */
package com.branoro.msmartsdk.middleware.user;

class SetDefaultFamilyType extends NoResultType {

    SetDefaultFamilyType(MSmartUserManagerImpl manager) {
    }
}
