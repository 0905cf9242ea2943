package com.selrovik.push;

import com.selrovik.push.IOnSmartMessagePushed;

interface ISmartMessageManager {
    void registerListener(IOnSmartMessagePushed listener);
    void unregisterListener(IOnSmartMessagePushed listener);
    void testListener();
}
