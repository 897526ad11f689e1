/*
 * Builds per-order-entry delivery data: loads billdate and basic quantity from receipt or in-stock
 * bill lines, left-joins them onto the source order rows by PO entry id, then groups by order
 * columns and reduces each group with SupplierDeliverQtyMapFunc and the purchase date type.
 */
package kd.scm.scp.report.deliveryrate.trans;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.input.OrmInput;
import kd.bos.algox.DataSetX;
import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.scm.common.algox.SupplierDeliverQtyMapFunc;
import kd.scm.scp.report.deliveryrate.ScpOrderDeliveryParam;

public class ScpDeliverQtyTransform implements IDataXTransform {
    private ReportDataCtx ctx;
    private ScpOrderDeliveryParam reportParam;
    /**
     * Grouping on poentryid with the order columns makes each group one order entry plus all its
     * joined bill lines.
     */
    private static final String[] GROUP_COLS = { "org", "supplier", "material", "materialnametext", "materialmodel", "orderqty", "poentryid" };

    public ScpDeliverQtyTransform(ReportDataCtx ctx, ScpOrderDeliveryParam reportParam) {
        this.ctx = ctx;
        this.reportParam = reportParam;
    }
    @Override
    public DataSetX doTransform(DataSetX srcData) {

        List<QFilter> qFilters = new ArrayList<>(5);
        List<QFilter> bizPartnerFilter = reportParam.getBizPartnerFilter();
        if (bizPartnerFilter != null && !bizPartnerFilter.isEmpty()) {
            qFilters.addAll(bizPartnerFilter);
        }
        // Receipt bills exclude returns; any other entity type gets only the in-stock filters.
        if ("scp_receipt".equals(reportParam.getEntitytype())) {
            qFilters.add(new QFilter("isreturn", "=", Boolean.FALSE));
            qFilters.addAll(reportParam.getReceiptFilter());
        } else {
            qFilters.addAll(reportParam.getInStockFilter());
        }
        String purdatetype = reportParam.getPurdatetype();
        String selectFields = "billdate,materialentry.poentryid poentryid_right,materialentry.basicqty basicqty";
        OrmInput input = new OrmInput("ScpDeliverQtyTransform", reportParam.getEntitytype(),
            selectFields, qFilters.toArray(new QFilter[qFilters.size()]));
        String joinRightField = "poentryid_right";
        DataSetX subData = ctx.getCurrentJob().fromInput(input);
        // A left join keeps order entries with no matching bill line; the right key is dropped
        // because it duplicates poentryid.
        srcData = srcData.leftJoin(subData).on("poentryid", joinRightField).removeFields(new String[] {joinRightField});
        // Row meta is read after the join, so the reducer sees billdate and basicqty.
        srcData = srcData.groupBy(GROUP_COLS).reduceGroup(new SupplierDeliverQtyMapFunc(srcData.getRowMeta(),purdatetype));
        return srcData;
    }
}
