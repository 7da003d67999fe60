/*
 * Returns the current Unix time in whole seconds as decimal text, dropping the milliseconds.
 */
package cn.belvazo.www.fww.utils;

public class TimeUtils
{
    /**
     * 当前时间戳（秒）
     */
    public static String getTime()
    {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
