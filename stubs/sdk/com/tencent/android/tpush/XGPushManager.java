/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry serves. No push
 * service is reached; a notification click is an intent that carries the notification's custom
 * content (a JSON object's text) in the extra EXTRA_CUSTOM_CONTENT, as the service would start
 * the activity it names.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Intent;

public class XGPushManager {
    /** The intent extra a notification click carries its custom content in. */
    public static final String EXTRA_CUSTOM_CONTENT = "com.tencent.android.tpush.custom_content";

    /**
     * The click that opened the activity, or null when it was not opened from a notification.
     * A click is handed over once: a later start of the same activity gets null.
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(EXTRA_CUSTOM_CONTENT)) {
            return null;
        }
        String content = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        intent.removeExtra(EXTRA_CUSTOM_CONTENT);
        return new XGPushClickedResult(content);
    }
}
