package com.tencent.tauth;

/**
 * Stand-in for the QQ login SDK's IUiListener: how a login reports its outcome.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
