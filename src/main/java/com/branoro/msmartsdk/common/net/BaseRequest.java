/*
 * Empty class with no fields or methods, available as a common supertype.
 */
package com.branoro.msmartsdk.common.net;

public class BaseRequest {
}
