// Stand-in for the Tencent QQ SDK (not served): hears how a QQ sign-in or share ends.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onCancel();
}
