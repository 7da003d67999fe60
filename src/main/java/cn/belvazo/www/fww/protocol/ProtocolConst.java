/*
 * Holds the share page address; callers append a house's UUID to it.
 */
package cn.belvazo.www.fww.protocol;

public class ProtocolConst {
    /** 房源分享页地址，后接房源的 UUID */
    public static final String share_url = "http://www.house-app.example/wap.php?m=Other&a=share&uuid=";
}
