package com.tencent.mm.opensdk.constants;

/**
 * Stand-in for the WeChat SDK's ConstantsAPI: the command types a response reports by getType.
 */
public final class ConstantsAPI {

    public static final int COMMAND_SENDAUTH = 1;

    public static final int COMMAND_PAY_BY_WX = 5;
}
