/*
 * Adds nothing to BaseDBImpl, since IManagerDeviceDB declares no methods.
 */
package com.branoro.msmartsdk.common.content.manager;

public class ManagerDeviceDBImpl extends BaseDBImpl implements IManagerDeviceDB {
}
