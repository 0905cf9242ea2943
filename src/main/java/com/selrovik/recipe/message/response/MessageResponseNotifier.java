/*
 * Keeps one process-wide DataSetObservable that message screens register with and unregister from.
 */
package com.selrovik.recipe.message.response;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Tells the open message screens that the messages changed.
 */
public class MessageResponseNotifier {
    private static final DataSetObservable sObservable = new DataSetObservable();

    public static void registerObserver(DataSetObserver observer) {
        // DataSetObservable throws if the observer is null or already registered, so each screen
        // registers once.
        sObservable.registerObserver(observer);
    }

    public static void unregisterObserver(DataSetObserver observer) {
        // Throws IllegalStateException for an observer that is not registered.
        sObservable.unregisterObserver(observer);
    }
}
