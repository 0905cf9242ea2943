package com.branoro.msmartsdk.common.content.manager;

/**
 * 好友表
 */
public interface IUserFriendDB {
}
