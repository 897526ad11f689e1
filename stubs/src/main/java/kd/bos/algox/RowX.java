// Stand-in for the business platform: one row of an algox data set, its values in row-meta order.
package kd.bos.algox;

import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;

public class RowX {
    private final Object[] values;

    public RowX(Object[] values) {
        this.values = values;
    }

    public Object get(int index) {
        return this.values[index];
    }

    static RowX of(DynamicObject row, RowMeta rowMeta) {
        String[] names = rowMeta.getFieldNames();
        Object[] values = new Object[names.length];
        for (int i = 0; i < names.length; i++) {
            values[i] = row.get(names[i]);
        }
        return new RowX(values);
    }

    DynamicObject toObject(RowMeta rowMeta) {
        DynamicObject obj = new DynamicObject();
        String[] names = rowMeta.getFieldNames();
        for (int i = 0; i < names.length; i++) {
            obj.set(names[i], this.values[i]);
        }
        return obj;
    }
}
