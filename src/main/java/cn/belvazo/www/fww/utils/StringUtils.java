/*
 * Declares an empty utility class with no fields or methods.
 */
package cn.belvazo.www.fww.utils;

public class StringUtils {

}
