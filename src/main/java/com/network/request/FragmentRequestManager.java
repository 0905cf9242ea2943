package com.network.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Keeps an activity's requests by the fragment that made them, so a fragment's can be cancelled
 * when it goes.
 */
public class FragmentRequestManager {
    private final Map<Object, List<Future<?>>> mRequests = new HashMap<Object, List<Future<?>>>();

    public synchronized void add(Object owner, Future<?> request) {
        List<Future<?>> requests = mRequests.get(owner);
        if (requests == null) {
            requests = new ArrayList<Future<?>>();
            mRequests.put(owner, requests);
        }
        requests.add(request);
    }

    public synchronized void cancelAll(Object owner) {
        List<Future<?>> requests = mRequests.remove(owner);
        if (requests != null) {
            for (Future<?> request : requests) {
                request.cancel(true);
            }
        }
    }
}
