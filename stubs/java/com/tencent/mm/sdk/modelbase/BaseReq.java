/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry):
 * a request that the app hands to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
    public String transaction;
}
