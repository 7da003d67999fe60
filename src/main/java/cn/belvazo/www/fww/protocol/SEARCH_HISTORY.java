/*
 * Holds a past search's id, name and coordinates, with no JSON parsing.
 */
package cn.belvazo.www.fww.protocol;

public class SEARCH_HISTORY {

    public String id;
    public String name; // 名字
    public double lng; // 经度
    public double lat; // 纬度

}
