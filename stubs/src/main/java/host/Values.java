// Stand-in for the business platform (host part): how values compare, group and print.
package host;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class Values {
    /**
     * Base data compare by pk; a number compares with a number or a numeric string by value.
     */
    public static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return false;
        }
        a = pk(a);
        b = pk(b);
        if (a instanceof Number || b instanceof Number) {
            BigDecimal x = num(a);
            BigDecimal y = num(b);
            return x != null && y != null && x.compareTo(y) == 0;
        }
        return a.equals(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(Object a, Object b) {
        a = pk(a);
        b = pk(b);
        if (a instanceof Number || b instanceof Number) {
            return num(a).compareTo(num(b));
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    /**
     * A grouping key: numbers by value, base data by pk.
     */
    public static Object key(Object value) {
        value = pk(value);
        return value instanceof Number ? num(value).stripTrailingZeros() : value;
    }

    public static BigDecimal num(Object value) {
        if (value == null) {
            return null;
        }
        try {
            return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Object pk(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    /**
     * Objects print by name (else number, else id), dates as yyyy-MM-dd.
     */
    public static String text(Object value) {
        if (value instanceof DynamicObject) {
            DynamicObject obj = (DynamicObject) value;
            Object name = obj.get("name") != null ? obj.get("name") : obj.get("number");
            return text(name != null ? name : obj.getPkValue());
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof Object[]) {
            value = Arrays.asList((Object[]) value);
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().map(Values::text).collect(Collectors.joining(", ", "[", "]"));
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).entrySet().stream().map(e -> e.getKey() + "=" + text(e.getValue()))
                    .collect(Collectors.joining(", ", "{", "}"));
        }
        return value == null ? "" : value.toString();
    }
}
