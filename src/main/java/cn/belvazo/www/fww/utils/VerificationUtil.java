/*
 * Checks the whole string against the 11-digit mobile pattern; null returns false.
 */
package cn.belvazo.www.fww.utils;

public class VerificationUtil
{
    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位数字
     */
    public static boolean isMobileNO(String mobiles)
    {
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }
}
