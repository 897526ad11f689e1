// Stand-in for the business platform: a left join of two data sets on pairs of columns.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Values;
import kd.bos.dataentity.entity.DynamicObject;

public class JoinDataSet {
    private final DataSet left;
    private final DataSet right;
    private final List<String[]> on = new ArrayList<>();
    private String[] leftFields;
    private String[] rightFields;

    JoinDataSet(DataSet left, DataSet right) {
        this.left = left;
        this.right = right;
    }

    public JoinDataSet on(String leftField, String rightField) {
        this.on.add(new String[] {leftField, rightField});
        return this;
    }

    public JoinDataSet select(String[] leftFields, String[] rightFields) {
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        return this;
    }

    /**
     * Each left row joins every matching right row; a left row with no match keeps nulls.
     */
    public DataSet finish() {
        List<String> names = new ArrayList<>();
        names.addAll(Arrays.asList(this.leftFields));
        names.addAll(Arrays.asList(this.rightFields));
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject leftRow : this.left.getRows()) {
            boolean matched = false;
            for (DynamicObject rightRow : this.right.getRows()) {
                if (this.on.stream().allMatch(pair -> Values.same(leftRow.get(pair[0]), rightRow.get(pair[1])))) {
                    result.add(row(leftRow, rightRow));
                    matched = true;
                }
            }
            // An unmatched left row is kept with empty right columns even when join() was given a
            // type other than LEFT, because the stub ignores the type.
            if (!matched) {
                result.add(row(leftRow, new DynamicObject()));
            }
        }
        return new DataSet(new RowMeta(names.toArray(new String[0])), result);
    }

    private DynamicObject row(DynamicObject leftRow, DynamicObject rightRow) {
        DynamicObject obj = new DynamicObject();
        for (String field : this.leftFields) {
            obj.set(field, leftRow.get(field));
        }
        for (String field : this.rightFields) {
            obj.set(field, rightRow.get(field));
        }
        return obj;
    }
}
