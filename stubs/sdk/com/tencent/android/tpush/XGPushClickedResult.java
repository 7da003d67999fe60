/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry serves: the result of
 * a notification click, as XGPushManager hands it to the activity the click opened.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String customContent;

    XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    /** The notification's custom content, a JSON object's text. */
    public String getCustomContent() {
        return customContent;
    }
}
