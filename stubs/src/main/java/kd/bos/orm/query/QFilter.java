// Stand-in for the business platform: a query condition on a property path, chained with and/or.
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

import host.Values;

public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property.trim();
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    /**
     * The only expression used is "1=1", always true.
     */
    public static QFilter of(String expr) {
        // Any expression gives a condition that always passes and ignores its text, while the
        // platform parses the expression.
        return new QFilter(expr, "of", null);
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        this.nests.add(new Object[] {"and", filter});
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        this.nests.add(new Object[] {"or", new QFilter(property, cp, value)});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /**
     * Evaluates left to right; every condition asks the resolver for its path's value, so a
     * resolver can also collect the paths.
     */
    public boolean test(Function<String, Object> resolver) {
        boolean result = "of".equals(this.cp) || match(resolver.apply(this.property));
        for (Object[] nest : this.nests) {
            boolean next = ((QFilter) nest[1]).test(resolver);
            result = "and".equals(nest[0]) ? result && next : result || next;
        }
        return result;
    }

    private boolean match(Object actual) {
        if (actual == null) {
            return false;
        }
        switch (this.cp) {
            case "=":
                return Values.same(actual, this.value);
            case "!=":
            case "<>":
                return !Values.same(actual, this.value);
            case ">":
                return Values.compare(actual, this.value) > 0;
            case ">=":
                return Values.compare(actual, this.value) >= 0;
            case "<":
                return Values.compare(actual, this.value) < 0;
            case "<=":
                return Values.compare(actual, this.value) <= 0;
            case "in":
                return values().stream().anyMatch(v -> Values.same(actual, v));
            case "not in":
                return values().stream().noneMatch(v -> Values.same(actual, v));
            case "like":
                String[] parts = this.value.toString().split("%", -1);
                Arrays.setAll(parts, i -> Pattern.quote(parts[i]));
                return actual.toString().matches(String.join(".*", parts));
            case "match":
                return actual.toString().contains(this.value.toString());
            default:
                throw new IllegalArgumentException("unknown compare: " + this.cp);
        }
    }

    private Collection<?> values() {
        if (this.value instanceof Collection) {
            return (Collection<?>) this.value;
        }
        return this.value instanceof Object[] ? Arrays.asList((Object[]) this.value) : Collections.singleton(this.value);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("of".equals(this.cp) ? this.property
                : this.property + " " + this.cp + " " + Values.text(this.value));
        for (Object[] nest : this.nests) {
            text.append(' ').append(nest[0]).append(' ').append(nest[1]);
        }
        return text.toString();
    }
}
