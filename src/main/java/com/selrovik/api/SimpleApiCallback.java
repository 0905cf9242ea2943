package com.selrovik.api;

/**
 * A callback that only wants the answer's text.
 */
public class SimpleApiCallback extends ApiRawCallback {
}
