package com.selrovik.push;

interface IOnSmartMessagePushed {
    void onSmartMessagePushed(String message);
}
