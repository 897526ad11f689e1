/*
 * Plugs the delivery-rate report into the report engine. setupCtx reads the ScpOrderDeliveryParam
 * stored by the form, so it must run before the other callbacks that use it. It then appends page
 * filters built from that parameter: partner, org, date range, bill ids, status and material. It
 * registers a quantity transform after union and a rate transform after grouping. It also adds the
 * order entry id and the selected date column to the queried columns, and marks the three quantity
 * columns as hyperlinks.
 */
package kd.scm.scp.report.deliveryrate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.tpl.IDataXTransform;
import kd.bplat.scmc.report.core.tpl.IReportDataHandle;
import kd.scm.common.util.DateUtil;
import kd.scm.scp.report.deliveryrate.trans.ScpDeliverQtyTransform;
import kd.scm.scp.report.deliveryrate.trans.ScpDeliverRateTransform;

public class ScpOrderDeliveryHandle  implements IReportDataHandle {
    /**
     * Set in setupCtx, and dereferenced without a null check by handleBigtableCols and
     * getPageFilter.
     */
    private ScpOrderDeliveryParam reportParam;

    @Override
    public void setupCtx(ReportDataCtx ctx) {
        this.reportParam = (ScpOrderDeliveryParam)ctx.getParam(ScpOrderDeliveryParam.class.getName());
        this.setPageFs(ctx);



    }

    @Override
    public void transFormAfterUnion(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
        transCollector.add(new ScpDeliverQtyTransform(ctx, this.reportParam));
    }

    @Override
    public void transFormAfterGroup(List<IDataXTransform> transCollector, ReportDataCtx ctx) {
        transCollector.add(new ScpDeliverRateTransform());
    }

    @Override
    public void handleBigtableCols(Set<String> repoColFilter, ReportDataCtx ctx) {
        // Adds the entry id and only the one date column chosen by the date type to the requested
        // columns.
        repoColFilter.add("poentryid");
        String purdatetype = reportParam.getPurdatetype();
        String purdatefield = "entrydelidate";
        // 1 交货日期   2 承诺日期
        if ("2".equals(purdatetype)) {
            purdatefield = "promiseday";
        }
        repoColFilter.add(purdatefield);
    }

    @Override
    public List<AbstractReportColumn> buildShowColumn(List<AbstractReportColumn> columns, ReportDataCtx ctx) {

        for (AbstractReportColumn col : columns) {
            ReportColumn reportCol = (ReportColumn) col;
            String field = reportCol.getFieldKey();

            // These three keys are the same fields that the form's hyperlink handler opens lists
            // for.
            if ("orderqty".equals(field) || "ontimeqty".equals(field) || "delayqty".equals(field)) {
                reportCol.setHyperlink(true);
            }

            if ("material".equals(field) || "basicunit".equals(field)) {
                reportCol.setHide(true);
            }

        }

        return columns;

    }

    private void setPageFs(ReportDataCtx ctx) {
        List<QFilter> pageFs = ctx.getPageFs();
        // Creates and stores a list only when the context has none, so filters set earlier are
        // kept and these are appended.
        if (pageFs == null) {
            pageFs = new ArrayList();
            ctx.setPageFs(pageFs);
        }

        pageFs.addAll(this.getPageFilter());
    }

    private List<QFilter> getPageFilter() {
        List<QFilter> qFilters = new ArrayList();
        List<QFilter> bizPartnerFilter = reportParam.getBizPartnerFilter();
        if (bizPartnerFilter != null && !bizPartnerFilter.isEmpty()) {
            qFilters.addAll(bizPartnerFilter);
        }

        String orgnames = reportParam.getOrgnames();
        // Comma-separated org names, when given, are matched on org.name; otherwise the org ids
        // from the parameter are used.
        if (orgnames == null || StringUtils.isEmpty(orgnames)) {
            qFilters.add(new QFilter("org", "in", reportParam.getOrgs()));
        } else {
            String[] orglist = orgnames.split(",");
            qFilters.add(new QFilter("org.name", "in", orglist));
        }

        qFilters.add(new QFilter("poentryid", "!=", "0")); // 过滤无订单分录的行
        String purdatetype = reportParam.getPurdatetype();
        String purdatefield = "entrydelidate";
        // 1 交货日期   2 承诺日期
        if ("2".equals(purdatetype)) {
            purdatefield = "promiseday";
        }

        // Either bound may be missing, and each present bound adds its own condition on the chosen
        // date field.
        Date startDate = reportParam.getStartdate();
        if (startDate != null) {
            qFilters.add(new QFilter(purdatefield, ">=", startDate));
        }

        Date endDate = reportParam.getEnddate();
        if (endDate != null) {
            qFilters.add(new QFilter(purdatefield, "<=", DateUtil.formatEndDate(endDate)));
        }

        List<Long> billids = reportParam.getBillIds();
        if (billids != null && !billids.isEmpty()) {
            qFilters.add(new QFilter("id", "in", billids));
        }

        String billsattus = reportParam.getBillstatus();
        // An empty status or "A" expands to statuses C, D, Z and E, matching the form's hyperlink
        // filter.
        if (StringUtils.isEmpty(billsattus) || "A".equals(billsattus)) {
            List<String> statusList = new ArrayList(4);
            statusList.add("C");
            statusList.add("D");
            statusList.add("Z");
            statusList.add("E");
            qFilters.add(new QFilter("billstatus", "in", statusList));
        } else {
            qFilters.add(new QFilter("billstatus", "=", billsattus));
        }

        Set<Long> materialIds = reportParam.getMaterialIds();
        if (materialIds != null && !materialIds.isEmpty()) {
            qFilters.add(new QFilter("material", "in", materialIds));
        }

        return qFilters;

    }
}
