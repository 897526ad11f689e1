/*
 * Reduces each group of joined bill rows to one row that keeps the order entry's fields and sums
 * basicqty into ontimeqty or delayqty. The constructor fixes the output layout: the input fields
 * minus billdate and basicqty, in input order, with the two sums appended last. reduce fills
 * values in exactly that order. purdatetype "2" compares bills with promiseday, and any other
 * value compares them with entrydelidate. A quantity counts as on time when its bill day is not
 * after the due day.
 */
package kd.scm.common.algox;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.algo.RowMeta;
import kd.bos.algox.Collector;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;
import kd.scm.common.util.DateUtil;

/**
 * Reduces the bill lines joined to one order entry: the entry's row without billdate and basicqty,
 * plus the on-time and delayed quantities.
 */
public class SupplierDeliverQtyMapFunc extends GroupReduceFunction {
    private static final long serialVersionUID = 1L;
    /**
     * Layout of the incoming rows; reduce resolves every index against it by name.
     */
    private final RowMeta rowMeta;
    private final RowMeta resultRowMeta;
    private final String purdatetype;

    public SupplierDeliverQtyMapFunc(RowMeta rowMeta, String purdatetype) {
        this.rowMeta = rowMeta;
        this.purdatetype = purdatetype;
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and
        // removeAll or add on it would throw UnsupportedOperationException.
        List<String> fields = new ArrayList<>(Arrays.asList(rowMeta.getFieldNames()));
        fields.removeAll(Arrays.asList("billdate", "basicqty"));
        fields.add("ontimeqty");
        fields.add("delayqty");
        this.resultRowMeta = new RowMeta(fields.toArray(new String[0]));
    }

    @Override
    public RowMeta getResultRowMeta() {
        return this.resultRowMeta;
    }

    @Override
    public void reduce(Iterable<RowX> rows, Collector collector) {
        // 1 交货日期   2 承诺日期
        int dueIndex = this.rowMeta.getFieldIndex("2".equals(this.purdatetype) ? "promiseday" : "entrydelidate");
        int billdateIndex = this.rowMeta.getFieldIndex("billdate");
        int qtyIndex = this.rowMeta.getFieldIndex("basicqty");
        BigDecimal ontimeqty = BigDecimal.ZERO;
        BigDecimal delayqty = BigDecimal.ZERO;
        // The group's first row supplies every copied field, even when its own dates or quantity
        // are missing and it adds nothing to the sums.
        RowX first = null;
        for (RowX row : rows) {
            if (first == null) {
                first = row;
            }
            Date billdate = (Date) row.get(billdateIndex);
            Date duedate = (Date) row.get(dueIndex);
            Object qty = row.get(qtyIndex);
            // A bill or entry with no date counts neither on time nor delayed.
            if (billdate == null || duedate == null || qty == null) {
                continue;
            }
            // Both dates are cut down to the day, so a bill on the due day is on time.
            billdate = DateUtil.string2date(DateUtil.date2str(billdate, "yyyy-MM-dd"), "yyyy-MM-dd");
            duedate = DateUtil.string2date(DateUtil.date2str(duedate, "yyyy-MM-dd"), "yyyy-MM-dd");
            if (billdate.compareTo(duedate) <= 0) {
                ontimeqty = ontimeqty.add(new BigDecimal(qty.toString()));
            } else {
                delayqty = delayqty.add(new BigDecimal(qty.toString()));
            }
        }
        String[] fields = this.resultRowMeta.getFieldNames();
        Object[] values = new Object[fields.length];
        // Indexes are looked up by name because the removal shifts positions. For example, input
        // fields billno, billdate, basicqty, entrydelidate give output billno, entrydelidate,
        // ontimeqty, delayqty, so output slots 0 and 1 read input slots 0 and 3.
        for (int i = 0; i < fields.length - 2; i++) {
            values[i] = first.get(this.rowMeta.getFieldIndex(fields[i]));
        }
        values[fields.length - 2] = ontimeqty;
        values[fields.length - 1] = delayqty;
        collector.collect(new RowX(values));
    }
}
