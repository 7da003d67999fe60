/*
 * Holds one ad read from a JSON object. Because it is Serializable, it can travel between screens
 * as an Intent extra, which is how GuanggaoActivity receives it under the key "guanggao".
 */
package cn.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An ad (getadv): its picture, its link, and its time window in epoch ms.
 */
public class Guanggao implements Serializable {
    private String id;
    private String pic;
    private String link;
    private String starttime;
    private String endtime;

    /**
     * Each field is copied with optString, so a missing key gives an empty string rather than null
     * or an exception. The start and end times stay as raw strings and are neither parsed nor
     * checked here.
     */
    public static Guanggao Json2Guanggao(JSONObject json) {
        Guanggao gg = new Guanggao();
        gg.id = json.optString("id");
        gg.pic = json.optString("pic");
        gg.link = json.optString("link");
        gg.starttime = json.optString("starttime");
        gg.endtime = json.optString("endtime");
        return gg;
    }

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }
}
