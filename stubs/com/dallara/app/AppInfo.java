// Stand-in for the ad SDK's app description handed to the mediation at start.
package com.dallara.app;

public class AppInfo {
}
