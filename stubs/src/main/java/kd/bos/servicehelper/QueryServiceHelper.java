// Stand-in for the business platform: queries over the data store.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import host.Store;
import host.Values;
import kd.bos.algo.DataSet;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    /**
     * Select items are "path", "path alias" or "path as alias". A path through an entry collection
     * yields one row per entry row, the header's values repeated.
     */
    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBys) {
        String[] items = selectFields.split(",");
        String[] paths = new String[items.length];
        String[] names = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            String[] words = items[i].trim().split("\\s+");
            paths[i] = words[0];
            names[i] = words[words.length - 1];
        }
        String order = orderBys == null ? "" : orderBys.trim();
        // every path that the query reads, to find the entry collection it walks
        Set<String> used = new HashSet<>(Arrays.asList(paths));
        used.add(order);
        for (QFilter filter : filters) {
            filter.test(path -> {
                used.add(path);
                return null;
            });
        }
        // Rows come from the in-memory store, not a database, and algoKey goes unused.
        List<DynamicObject> objs = Store.list(entityName);
        String entry = used.stream().map(path -> path.split("\\.")[0])
                .filter(first -> objs.stream().anyMatch(obj -> obj.get(first) instanceof List))
                .findFirst().orElse(null);
        List<Function<String, Object>> rows = new ArrayList<>();
        for (DynamicObject obj : objs) {
            if (entry == null) {
                rows.add(obj::get);
            } else if (obj.get(entry) != null) {
                for (DynamicObject entryRow : (DynamicObjectCollection) obj.get(entry)) {
                    rows.add(path -> path.startsWith(entry + ".")
                            ? entryRow.get(path.substring(entry.length() + 1)) : obj.get(path));
                }
            }
        }
        rows.removeIf(row -> !Arrays.stream(filters).allMatch(filter -> filter.test(row)));
        // The whole orderBys text is read as one path, sorted ascending with nulls first, while
        // the platform accepts a list of fields, each with asc or desc.
        if (!order.isEmpty()) {
            rows.sort(Comparator.comparing(row -> row.apply(order), Comparator.nullsFirst(Values::compare)));
        }
        List<DynamicObject> result = new ArrayList<>();
        for (Function<String, Object> row : rows) {
            DynamicObject obj = new DynamicObject();
            for (int i = 0; i < paths.length; i++) {
                obj.set(names[i], row.apply(paths[i]));
            }
            result.add(obj);
        }
        return new DataSet(new RowMeta(names), result);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(queryDataSet("query", entityName, selectFields, filters, "").getRows());
        return rows;
    }
}
