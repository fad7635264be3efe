// Stands in for Realm's io.realm.RealmQuery (served only with Android-native code): conditions on
// the rows of one class in the in-memory store, or of a list. Dotted field paths follow links and
// lists and match when any value they reach does; values are read by reflection on the models' fields.
package io.realm;

import java.text.Collator;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RealmQuery<E> {
    private static final Collator COLLATOR = Collator.getInstance(Locale.ROOT);

    private final Realm realm;
    private final Supplier<List<Object>> source;
    private final Deque<Group> groups = new ArrayDeque<>();
    private final List<UnaryOperator<List<E>>> steps = new ArrayList<>();

    RealmQuery(Realm realm, Supplier<List<Object>> source) {
        this.realm = realm;
        this.source = source;
        groups.push(new Group(false));
    }

    /** Conditions between or() calls are and-ed; the or-ed parts form the group. */
    private static final class Group {
        final boolean negated;
        final List<List<Predicate<Object>>> anyOf = new ArrayList<>();
        boolean not;

        Group(boolean negated) {
            this.negated = negated;
            anyOf.add(new ArrayList<>());
        }

        Predicate<Object> predicate() {
            List<List<Predicate<Object>>> parts = new ArrayList<>();
            for (List<Predicate<Object>> allOf : anyOf) parts.add(new ArrayList<>(allOf));
            Predicate<Object> p = row -> parts.stream().anyMatch(allOf -> allOf.stream().allMatch(c -> c.test(row)));
            return negated ? p.negate() : p;
        }
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        Group group = groups.peek();
        if (group.not) {
            condition = condition.negate();
            group.not = false;
        }
        group.anyOf.get(group.anyOf.size() - 1).add(condition);
        return this;
    }

    private RealmQuery<E> any(String fieldPath, boolean intoLastList, Predicate<Object> test) {
        String[] path = fieldPath.split("\\.");
        return add(row -> values(row, path, intoLastList).stream().anyMatch(test));
    }

    /** The values that a field path reaches; a null link gives null, a list each of its elements. */
    static List<Object> values(Object row, String[] path, boolean intoLastList) {
        List<Object> out = new ArrayList<>();
        collect(row, path, 0, intoLastList, out);
        return out;
    }

    private static void collect(Object object, String[] path, int i, boolean intoLastList, List<Object> out) {
        if (object == null) {
            out.add(null);
            return;
        }
        Object value = RealmStore.read(object, path[i]);
        boolean last = i == path.length - 1;
        if (value instanceof Collection && (!last || intoLastList)) {
            for (Object element : (Collection<?>) value) {
                if (last) out.add(element);
                else if (element != null) collect(element, path, i + 1, intoLastList, out);
            }
        } else if (last) {
            out.add(value);
        } else {
            collect(value, path, i + 1, intoLastList, out);
        }
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        if (a instanceof Number && b instanceof Number || a instanceof Date && b instanceof Date) {
            return compare(a, b) == 0;
        }
        return a.equals(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a, y = (Number) b;
            boolean integral = !(x instanceof Double || x instanceof Float || y instanceof Double || y instanceof Float);
            return integral ? Long.compare(x.longValue(), y.longValue()) : Double.compare(x.doubleValue(), y.doubleValue());
        }
        if (a instanceof String && b instanceof String) return COLLATOR.compare(a, b);
        return ((Comparable) a).compareTo(b);
    }

    private RealmQuery<E> compared(String fieldPath, Object value, Predicate<Integer> test) {
        return any(fieldPath, true, v -> v != null && test.test(compare(v, value)));
    }

    // ---- conditions ----

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return any(fieldName, true, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return any(fieldName, true, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return any(fieldName, true, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return any(fieldName, true, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return any(fieldName, true, v -> same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return any(fieldName, true, v -> !same(v, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return any(fieldName, true, v -> {
            for (Object value : values) if (same(v, value)) return true;
            return false;
        });
    }

    public RealmQuery<E> in(String fieldName, Date[] values) {
        return any(fieldName, true, v -> {
            for (Object value : values) if (same(v, value)) return true;
            return false;
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return compared(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return compared(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return compared(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return compared(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return compared(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return compared(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return any(fieldName, true, v -> v instanceof String && ((String) v).contains(value));
    }

    /** '*' stands for any characters, '?' for one. */
    public RealmQuery<E> like(String fieldName, String value, Case casing) {
        StringBuilder regex = new StringBuilder();
        for (String part : value.split("((?<=[*?])|(?=[*?]))")) {
            regex.append(part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part));
        }
        Pattern pattern = Pattern.compile(regex.toString(),
                Pattern.DOTALL | (casing == Case.INSENSITIVE ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0));
        return any(fieldName, true, v -> v instanceof String && pattern.matcher((String) v).matches());
    }

    public RealmQuery<E> isNull(String fieldName) {
        return any(fieldName, false, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return any(fieldName, false, v -> v != null);
    }

    public RealmQuery<E> isEmpty(String fieldName) {
        return any(fieldName, false, RealmQuery::empty);
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        return any(fieldName, false, v -> v != null && !empty(v));
    }

    private static boolean empty(Object value) {
        return value instanceof Collection ? ((Collection<?>) value).isEmpty()
                : value instanceof String && ((String) value).isEmpty();
    }

    private static final Pattern SUBQUERY =
            Pattern.compile("SUBQUERY\\(([\\w.]+), \\$(\\w+), (.+)\\)\\.@count > (\\d+)");

    /**
     * Only the form SUBQUERY(list, $x, $x.path == $0 AND ...).@count > n: a row matches when more
     * than n elements of its list meet all the and-ed equalities, each with its argument.
     */
    public RealmQuery<E> rawPredicate(String predicate, Object... arguments) {
        Matcher subquery = SUBQUERY.matcher(predicate.trim());
        // Realm itself parses any query written in its query language here, while this stub
        // accepts only the SUBQUERY form described above and throws this exception for every other
        // predicate.
        if (!subquery.matches()) throw new IllegalArgumentException("unsupported predicate: " + predicate);
        String element = "$" + subquery.group(2) + ".";
        List<Predicate<Object>> conditions = new ArrayList<>();
        for (String condition : subquery.group(3).split(" AND ")) {
            String[] sides = condition.trim().split(" == ");
            if (sides.length != 2 || !sides[0].startsWith(element) || !sides[1].startsWith("$")) {
                throw new IllegalArgumentException("unsupported condition: " + condition);
            }
            String[] path = sides[0].substring(element.length()).split("\\.");
            Object value = arguments[Integer.parseInt(sides[1].substring(1))];
            conditions.add(e -> values(e, path, true).stream().anyMatch(v -> same(v, value)));
        }
        String[] list = subquery.group(1).split("\\.");
        long least = Long.parseLong(subquery.group(4));
        return add(row -> values(row, list, true).stream()
                .filter(e -> e != null && conditions.stream().allMatch(c -> c.test(e))).count() > least);
    }

    // ---- grouping ----

    public RealmQuery<E> beginGroup() {
        Group group = new Group(groups.peek().not);
        groups.peek().not = false;
        groups.push(group);
        return this;
    }

    public RealmQuery<E> endGroup() {
        Group group = groups.pop();
        List<List<Predicate<Object>>> anyOf = groups.peek().anyOf;
        anyOf.get(anyOf.size() - 1).add(group.predicate());
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().anyOf.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> not() {
        groups.peek().not = true;
        return this;
    }

    // ---- order ----

    public RealmQuery<E> sort(String fieldName) {
        return sort(new String[] {fieldName}, new Sort[] {Sort.ASCENDING});
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[] {fieldName}, new Sort[] {sortOrder});
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[] {fieldName1, fieldName2}, new Sort[] {sortOrder1, sortOrder2});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        Comparator<Object> order = (a, b) -> 0;
        for (int i = 0; i < fieldNames.length; i++) {
            String[] path = fieldNames[i].split("\\.");
            Comparator<Object> byField = (a, b) -> compare(first(a, path), first(b, path));
            order = order.thenComparing(sortOrders[i] == Sort.DESCENDING ? byField.reversed() : byField);
        }
        Comparator<Object> rowOrder = order;
        steps.add(rows -> {
            rows.sort(rowOrder);
            return rows;
        });
        return this;
    }

    public RealmQuery<E> distinct(String fieldName) {
        String[] path = fieldName.split("\\.");
        steps.add(rows -> {
            Set<Object> seen = new HashSet<>();
            rows.removeIf(row -> {
                Object v = first(row, path);
                return !seen.add(v instanceof Date ? (Object) ((Date) v).getTime() : v);
            });
            return rows;
        });
        return this;
    }

    private static Object first(Object row, String[] path) {
        List<Object> values = values(row, path, true);
        return values.isEmpty() ? null : values.get(0);
    }

    // ---- results ----

    public long count() {
        return findAll().size();
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, source, groups.getLast().predicate(), new ArrayList<>(steps), false);
    }

    /** Loads at once; the first change listener added to the results is called once as well. */
    public RealmResults<E> findAllAsync() {
        return new RealmResults<>(realm, source, groups.getLast().predicate(), new ArrayList<>(steps), true);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public Realm getRealm() {
        return realm;
    }
}
