/*
 * Stand-in for the platform's query filter: a field path, a comparison and a value, combined with
 * and/or, evaluated here on the rows of the in-memory store.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> ands = new ArrayList<>();

    private final List<QFilter> ors = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase(Locale.ROOT);
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        ors.add(filter);
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    /** Whether the row meets this filter: its own condition and every and-part, or any or-part. */
    public boolean test(DynamicObject row) {
        boolean met = holds(row) && ands.stream().allMatch(filter -> filter.test(row));
        return met || ors.stream().anyMatch(filter -> filter.test(row));
    }

    /** Whether the row meets every filter; no filter at all lets every row through. */
    public static boolean testAll(QFilter[] filters, DynamicObject row) {
        return filters == null || Arrays.stream(filters).allMatch(filter -> filter == null || filter.test(row));
    }

    private boolean holds(DynamicObject row) {
        Object actual = norm(row.get(property));
        switch (cp) {
            case "=":
            case "==":
                return same(actual, value);
            case "!=":
            case "<>":
                return !same(actual, value);
            case "in":
                return items().stream().anyMatch(item -> same(actual, item));
            case "not in":
                return items().stream().noneMatch(item -> same(actual, item));
            case ">":
                return actual != null && compare(actual, value) > 0;
            case ">=":
                return actual != null && compare(actual, value) >= 0;
            case "<":
                return actual != null && compare(actual, value) < 0;
            case "<=":
                return actual != null && compare(actual, value) <= 0;
            case "is null":
                return actual == null || "".equals(actual);
            case "is not null":
                return actual != null && !"".equals(actual);
            case "like":
                return actual != null && like(actual);
            case "not like":
                return actual == null || !like(actual);
            default:
                throw new IllegalArgumentException("unknown comparison: " + cp);
        }
    }

    private Collection<?> items() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        if (value instanceof long[]) {
            return Arrays.asList(Arrays.stream((long[]) value).boxed().toArray());
        }
        return Collections.singletonList(value);
    }

    private boolean like(Object actual) {
        String regex = Pattern.quote(String.valueOf(value)).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
        return Pattern.compile(regex, Pattern.DOTALL).matcher(String.valueOf(actual)).matches();
    }

    private static Object norm(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        return value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value;
    }

    private static boolean same(Object actual, Object expected) {
        Object other = norm(expected);
        if (actual == null || other == null) {
            return actual == other;
        }
        if (actual instanceof Number || other instanceof Number) {
            BigDecimal left = number(actual);
            BigDecimal right = number(other);
            if (left != null && right != null) {
                return left.compareTo(right) == 0;
            }
        }
        return actual.equals(other) || String.valueOf(actual).equals(String.valueOf(other));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object actual, Object expected) {
        Object other = norm(expected);
        BigDecimal left = number(actual);
        BigDecimal right = number(other);
        if (left != null && right != null) {
            return left.compareTo(right);
        }
        if (actual instanceof Date || other instanceof Date) {
            DynamicObject holder = new DynamicObject(null);
            holder.set("a", actual);
            holder.set("b", other);
            return holder.getDate("a").compareTo(holder.getDate("b"));
        }
        return ((Comparable) String.valueOf(actual)).compareTo(String.valueOf(other));
    }

    private static BigDecimal number(Object value) {
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        if (value instanceof String && ((String) value).matches("-?\\d+(\\.\\d+)?")) {
            return new BigDecimal((String) value);
        }
        return null;
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (ands.isEmpty() ? "" : " and " + ands) + (ors.isEmpty() ? "" : " or " + ors);
    }
}
