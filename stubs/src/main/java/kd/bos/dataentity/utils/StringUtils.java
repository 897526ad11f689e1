// Stand-in for the business platform: string helpers.
package kd.bos.dataentity.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static String join(String[] parts, String separator) {
        return String.join(separator, parts);
    }
}
