/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: a message to
 * share, with its title, description and media object.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    /** What a message carries (a web page, ...). */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
