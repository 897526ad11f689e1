// Stand-in for the business platform (host part): the report engine for forms with a data handle.
package host;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.bplat.scmc.report.core.tpl.IReportDataHandle;

public class ReportEngine {
    /**
     * Big table, page filters, kept columns, transforms after union, group and sum, transforms
     * after group, show columns. The rows go to out.
     */
    static List<AbstractReportColumn> run(Properties meta, ReportQueryParam queryParam, List<DynamicObject> out)
            throws Exception {
        IReportDataHandle handle = (IReportDataHandle) Form.newInstance(meta.getProperty("handle"));
        ReportDataCtx ctx = new ReportDataCtx(queryParam);
        handle.setupCtx(ctx);
        List<QFilter> pageFs = ctx.getPageFs() == null ? Collections.emptyList() : ctx.getPageFs();
        DataSet bigtable = QueryServiceHelper.queryDataSet("bigtable", meta.getProperty("source"),
                meta.getProperty("bigtable"), new QFilter[0], "");
        bigtable.getRows().removeIf(row -> !pageFs.stream().allMatch(filter -> filter.test(row::get)));
        List<String> columns = list(meta, "columns");
        Set<String> keep = new LinkedHashSet<>(columns);
        keep.retainAll(Arrays.asList(bigtable.getRowMeta().getFieldNames()));
        handle.handleBigtableCols(keep, ctx);
        DataSetX data = new DataSetX(bigtable.select(keep.toArray(new String[0])));
        List<IDataXTransform> transforms = new ArrayList<>();
        handle.transFormAfterUnion(transforms, ctx);
        for (IDataXTransform transform : transforms) {
            data = transform.doTransform(data);
        }
        data = group(data, list(meta, "group"), list(meta, "sum"));
        transforms.clear();
        handle.transFormAfterGroup(transforms, ctx);
        for (IDataXTransform transform : transforms) {
            data = transform.doTransform(data);
        }
        out.addAll(data.getData().getRows());
        List<AbstractReportColumn> showColumns = new ArrayList<>();
        for (String column : columns) {
            showColumns.add(new ReportColumn(column));
        }
        return handle.buildShowColumn(showColumns, ctx);
    }

    private static List<String> list(Properties meta, String key) {
        return Arrays.stream(meta.getProperty(key).split(",")).map(String::trim).collect(Collectors.toList());
    }

    private static DataSetX group(DataSetX data, List<String> groupFields, List<String> sumFields) {
        Map<List<Object>, DynamicObject> groups = new LinkedHashMap<>();
        for (DynamicObject row : data.getData().getRows()) {
            List<Object> key = groupFields.stream().map(field -> Values.key(row.get(field))).collect(Collectors.toList());
            DynamicObject sums = groups.computeIfAbsent(key, k -> {
                DynamicObject obj = new DynamicObject();
                groupFields.forEach(field -> obj.set(field, row.get(field)));
                sumFields.forEach(field -> obj.set(field, BigDecimal.ZERO));
                return obj;
            });
            for (String field : sumFields) {
                if (row.get(field) != null) {
                    sums.set(field, ((BigDecimal) sums.get(field)).add(Values.num(row.get(field))));
                }
            }
        }
        List<String> names = new ArrayList<>(groupFields);
        names.addAll(sumFields);
        return new DataSetX(new DataSet(new RowMeta(names.toArray(new String[0])), new ArrayList<>(groups.values())));
    }
}
