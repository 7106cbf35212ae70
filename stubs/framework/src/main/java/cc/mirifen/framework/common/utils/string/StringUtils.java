/*
 * Stand-in for the company framework's string helper (cc.mirifen.framework).
 */
package cc.mirifen.framework.common.utils.string;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
