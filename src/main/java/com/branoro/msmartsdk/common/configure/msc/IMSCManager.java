/*
 * Declares control of MSC multicast: start sending an SSID, password and authentication mode with
 * a callback, stop sending, and reset.
 */
package com.branoro.msmartsdk.common.configure.msc;

import com.branoro.msmartsdk.common.configure.IReset;
import com.branoro.msmartsdk.common.net.RequestCallback;

public interface IMSCManager extends IReset {
	
  void startSendMulticast(String ssid, String password, String authMode, RequestCallback<Void> callback);

  void stopSendMulticast();

}
