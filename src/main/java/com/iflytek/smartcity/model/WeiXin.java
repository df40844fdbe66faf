package com.iflytek.smartcity.model;

/**
 * WeChat's answer, posted on EventBus: type 1 login (code is the auth code), 2 share, 3
 * mini-program (code is its extMsg).
 */
public class WeiXin {
    private final int type;
    private final int errCode;
    private final String code;

    public WeiXin(int type, int errCode, String code) {
        this.type = type;
        this.errCode = errCode;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getCode() {
        return code;
    }
}
