/*
 * Adds nothing to BaseDBImpl, since IUserFriendDB declares no methods.
 */
package com.branoro.msmartsdk.common.content.manager;

public class UserFriendDBImpl extends BaseDBImpl implements IUserFriendDB {
}
