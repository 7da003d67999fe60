/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: a request to
 * WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** The app's own id for the request; WeChat hands it back in the response. */
    public String transaction;
}
