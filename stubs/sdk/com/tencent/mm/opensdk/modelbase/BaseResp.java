package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseResp: the answer WeChat sends back for a request, with its
 * error code and command type.
 */
public abstract class BaseResp {

    public int errCode;

    public abstract int getType();

    public interface ErrCode {

        int ERR_OK = 0;

        int ERR_USER_CANCEL = -2;

        int ERR_AUTH_DENIED = -4;
    }
}
