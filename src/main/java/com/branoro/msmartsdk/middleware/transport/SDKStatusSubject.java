/*
 * Holds status observers in a list guarded by this object's monitor. Adding ignores a second
 * observer whose callback equals an existing one. Notification copies the list first, so callbacks
 * run without the lock held.
 */
package com.branoro.msmartsdk.middleware.transport;

import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SDK Status  subject
 */
public class SDKStatusSubject {

    List<SDKStatusObserver> observers = new ArrayList<>();
    public SDKStatusSubject(){

    }

    public void addObserver(SDKStatusObserver o) {
        if (o == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            boolean isExits = false;
            // Duplicates are judged by the wrapped listener's equals, not by observer identity.
            for (SDKStatusObserver item:observers){
                if (item.getCallBack().equals(o.getCallBack())) {
                    isExits = true;
                    break;
                }
            }
            if (!isExits) {
                observers.add(o);
            }
        }
    }

    public int countObservers() {
        return observers.size();
    }

    public synchronized void deleteObserver(SDKStatusObserver o) {
        observers.remove(o);
    }

    public synchronized void deleteObserver(MSmartStatusNotifyListener callBack) {
        // The loop stops right after removing, because continuing to iterate a list modified
        // inside a for-each would throw ConcurrentModificationException.
        for (SDKStatusObserver item : observers) {
            if (item.getCallBack().equals(callBack)) {
                deleteObserver(item);
                break;
            }
        }
    }

    public synchronized void deleteObservers() {
        observers.clear();
    }

    public void notifyObservers(int code, Map<String, Object> response) {
        SDKStatusObserver[] arrLocal;
        // The snapshot lets a listener add or remove observers during update without disturbing
        // this loop or blocking on the lock.
        synchronized (this) {
            arrLocal = new SDKStatusObserver[observers.size()];
            observers.toArray(arrLocal);
        }
        if (arrLocal != null) {
            for (SDKStatusObserver observer:arrLocal){
                observer.update(code,response);
            }
        }
    }
}
