// Stand-in for the business platform: an algox data set, run in memory.
package kd.bos.algox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import host.Values;
import kd.bos.algo.DataSet;
import kd.bos.algo.JoinType;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;

public class DataSetX {
    private final DataSet data;

    public DataSetX(DataSet data) {
        this.data = data;
    }

    public DataSet getData() {
        return this.data;
    }

    public RowMeta getRowMeta() {
        return this.data.getRowMeta();
    }

    public JoinDataSetX leftJoin(DataSetX right) {
        return (leftField, rightField) -> new DataSetX(this.data.join(right.data, JoinType.LEFT)
                .on(leftField, rightField)
                .select(getRowMeta().getFieldNames(), right.getRowMeta().getFieldNames()).finish());
    }

    public DataSetX removeFields(String[] fields) {
        List<String> names = new ArrayList<>(Arrays.asList(getRowMeta().getFieldNames()));
        names.removeAll(Arrays.asList(fields));
        return new DataSetX(this.data.select(names.toArray(new String[0])));
    }

    public GroupbyDataSetX groupBy(String[] fields) {
        return function -> {
            Map<List<Object>, List<RowX>> groups = new LinkedHashMap<>();
            for (DynamicObject row : this.data.getRows()) {
                List<Object> key = Arrays.stream(fields).map(field -> Values.key(row.get(field))).collect(Collectors.toList());
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(RowX.of(row, getRowMeta()));
            }
            List<DynamicObject> result = new ArrayList<>();
            for (List<RowX> group : groups.values()) {
                function.reduce(group, row -> result.add(row.toObject(function.getResultRowMeta())));
            }
            return new DataSetX(new DataSet(function.getResultRowMeta(), result));
        };
    }

    public DataSetX map(MapFunction function) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject row : this.data.getRows()) {
            result.add(function.map(RowX.of(row, getRowMeta())).toObject(function.getResultRowMeta()));
        }
        return new DataSetX(new DataSet(function.getResultRowMeta(), result));
    }
}
