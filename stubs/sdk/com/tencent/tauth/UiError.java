package com.tencent.tauth;

/**
 * Stand-in for the QQ login SDK's UiError: the failure IUiListener.onError reports. The stand-in's
 * login never fails, so it is never made.
 */
public class UiError {
}
