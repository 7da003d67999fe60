/*
 * Maps one notice JSON object onto four string fields. Missing keys become empty strings through
 * optString, and a null object yields null.
 */
package cn.belvazo.www.fww.protocol;

import org.json.JSONObject;

/**
 * A system notice (getnotice).
 */
public class NOTICE {

    public String id;
    public String subject; // 标题
    public String indate; // 日期
    public String contents; // 内容

    public static NOTICE fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        NOTICE item = new NOTICE();
        item.id = json.optString("id");
        item.subject = json.optString("subject");
        item.indate = json.optString("indate");
        item.contents = json.optString("contents");
        return item;
    }

}
