package com.selrovik.common.log;

/**
 * The app's log under the name the background services use.
 */
public class AppLog extends Logger {
}
