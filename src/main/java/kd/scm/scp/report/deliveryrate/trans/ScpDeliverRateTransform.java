/*
 * Maps each input row to a copy with ontimerate appended as the last field, computed from orderqty
 * and ontimeqty.
 */
package kd.scm.scp.report.deliveryrate.trans;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bos.algox.MapFunction;
import kd.bos.algox.RowX;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;

/**
 * Adds ontimerate = ontimeqty * 100 / orderqty, scale 2; 0 when there is no order quantity.
 */
public class ScpDeliverRateTransform implements IDataXTransform {
    @Override
    public DataSetX doTransform(DataSetX srcData) {
        RowMeta rowMeta = srcData.getRowMeta();
        // copyOf keeps every input field in place and adds one null slot at the end for the rate.
        String[] fields = Arrays.copyOf(rowMeta.getFieldNames(), rowMeta.getFieldNames().length + 1);
        fields[fields.length - 1] = "ontimerate";
        RowMeta resultRowMeta = new RowMeta(fields);
        // Indexes are resolved once, against the input layout, and captured by the map function.
        int orderIndex = rowMeta.getFieldIndex("orderqty");
        int ontimeIndex = rowMeta.getFieldIndex("ontimeqty");
        return srcData.map(new MapFunction() {
            private static final long serialVersionUID = 1L;

            @Override
            public RowMeta getResultRowMeta() {
                return resultRowMeta;
            }

            @Override
            public RowX map(RowX row) {
                Object[] values = new Object[fields.length];
                for (int i = 0; i < fields.length - 1; i++) {
                    values[i] = row.get(i);
                }
                // Both fields must hold BigDecimal or null; any other type fails the cast.
                BigDecimal orderqty = (BigDecimal) row.get(orderIndex);
                BigDecimal ontimeqty = (BigDecimal) row.get(ontimeIndex);
                BigDecimal rate = BigDecimal.ZERO;
                if (orderqty != null && orderqty.signum() != 0 && ontimeqty != null) {
                    // Example: ontimeqty 90 and orderqty 140 give 9000 / 140 = 64.2857..., which
                    // rounds half up to 64.29. A null field or a zero order quantity leaves the
                    // rate at ZERO.
                    rate = ontimeqty.multiply(BigDecimal.valueOf(100)).divide(orderqty, 2, RoundingMode.HALF_UP);
                }
                values[fields.length - 1] = rate;
                return new RowX(values);
            }
        });
    }
}
