/*
 * The signed-in user's data. id, token, names, head image and VIP end time have getters, while
 * isVip and vipConfigId are only reachable as public fields.
 */
package com.obdazo.model;

/**
 * function:登录用户信息(服务端返回的DES解密后的用户数据)
 */
public class WechatModel {
    public long id;
    public String token;// 登录Token
    public String name;
    public String nickname;// 昵称
    public String headimgurl;// 头像地址
    public int isVip;// 1为VIP
    public long vipConfigId;// 购买的VIP套餐id
    /**
     * Kept as the text sent, not parsed into a date.
     */
    public String vipEndTime;// VIP结束时间 yyyy-MM-dd HH:mm

    public long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Nickname and head image are the only fields with setters.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }
}
