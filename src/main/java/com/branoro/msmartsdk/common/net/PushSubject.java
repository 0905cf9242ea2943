package com.branoro.msmartsdk.common.net;

import com.branoro.msmartsdk.common.datas.DataPush;
import com.branoro.msmartsdk.openapi.MSmartMapListener;

import java.util.ArrayList;
import java.util.List;

public class PushSubject {
    List<PushObserver> observers = new ArrayList<>();

    /**
     * Null is rejected before locking, and an observer already present by equals is not added
     * twice.
     */
    public void addObserver(PushObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public int countObservers() {
        return observers.size();
    }

    /**
     * The monitor is reentrant, so the callback-based overload can call this while already holding
     * it.
     */
    public synchronized void deleteObserver(PushObserver observer) {
        observers.remove(observer);
    }

    /**
     * Removes only the first observer whose callback equals the given one. Returning right after
     * removal stops the for-each from continuing over the changed list.
     */
    public synchronized void deleteObserver(MSmartMapListener callBack) {
        for (PushObserver pushObserver : observers) {
            if (pushObserver.getCallBack().equals(callBack)) {
                deleteObserver(pushObserver);
                return;
            }
        }
    }

    public synchronized void deleteObservers() {
        observers.clear();
    }

    public void notifyObservers(DataPush data) {
        /*
         * We copy only the observers list within the synchronized block. The
         * update() loop is performed not synchronized.
         */
        Object[] arrLocal;
        synchronized (this) {
            /*
             * We don't want the Observer doing callbacks into arbitrary code
             * while holding its own Monitor. Copying the list needs
             * synchronization, but notifying observers does not (should
             * not). The worst result of any potential race-condition here is
             * that: 1) a newly-added Observer will miss a notification in
             * progress 2) a recently unregistered Observer will be wrongly
             * notified when it doesn't care
             */
            arrLocal = new PushObserver[observers.size()];
            // The array is sized under the same lock, so toArray fills it exactly.
            observers.toArray(arrLocal);
        }
        if (arrLocal != null) {
            for (Object aArrLocal : arrLocal) {
                ((PushObserver) aArrLocal).update(data);
            }
        }
    }
}
