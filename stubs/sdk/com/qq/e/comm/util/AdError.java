package com.qq.e.comm.util;

/**
 * Stand-in for the GDT ad SDK's AdError: the code and message a failed splash request reports to
 * SplashADListener.onNoAD.
 */
public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
