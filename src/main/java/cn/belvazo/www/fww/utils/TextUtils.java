/*
 * Package-private check that a string has zero length; a null argument throws
 * NullPointerException.
 */
package cn.belvazo.www.fww.utils;

public class TextUtils {

	boolean isEmpty(String content) {
		return (content.length() == 0);

	}
}
