/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry):
 * WeChat's answer, as IWXAPI.handleIntent reads it from the result intent.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
