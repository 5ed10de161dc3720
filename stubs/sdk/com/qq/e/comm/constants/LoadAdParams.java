package com.qq.e.comm.constants;

/**
 * Stand-in for the GDT ad SDK's LoadAdParams: the login ids attached to a splash request.
 */
public class LoadAdParams {

    private String loginAppId;
    private String loginOpenid;

    public void setLoginAppId(String loginAppId) {
        this.loginAppId = loginAppId;
    }

    public void setLoginOpenid(String loginOpenid) {
        this.loginOpenid = loginOpenid;
    }
}
