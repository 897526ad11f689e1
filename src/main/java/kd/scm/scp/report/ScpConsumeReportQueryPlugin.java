/*
 * Builds the consumption report's data set from the filter form values. query first resolves the
 * joint system type of the chosen execution channel: self reads audited pm_transferbill rows, and
 * xkcloud reads audited pur_instock rows marked for settlement, each with its own select list and
 * sort field. buildQFilter assembles the shared conditions from the form fields and passes the
 * entity and entry keys, so the date, supplier, material and warehouse helpers can point at the
 * right field paths. Organization names arrive as the comma lists written by the form plugin and
 * are matched by name; empty organization fields fall back to the ids from OrgUtil.
 */
package kd.scm.scp.report;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.util.BizPartnerUtil;
import kd.scm.common.util.OrgUtil;

public class ScpConsumeReportQueryPlugin extends AbstractReportListDataPlugin {
    @Override
    public DataSet query(ReportQueryParam reportQueryParam, Object o) {
        FilterInfo filter = reportQueryParam.getFilter();
        DataSet dataSet = null;
        String jointSystemType = getJointSystemType(filter);
        // Any type other than self or xkcloud leaves dataSet null, and null is what is returned.
        if ("self".equals(jointSystemType)){
            Collection<QFilter> qFilters = buildQFilter(filter,"pm_transferbill","billentry");
            // Rows are ordered by biztime, the transfer bill's business time; the xkcloud branch
            // orders by billdate, which its select list aliases to biztime.
            dataSet = QueryServiceHelper.queryDataSet("VmiConsumeReportListPlugin", "pm_transferbill", bulidSelectField(),
                    qFilters.toArray(new QFilter[qFilters.size()]), "biztime");
        }else if ("xkcloud".equals(jointSystemType)){
            Collection<QFilter> qFilters = buildQFilter(filter,"pur_instock","materialentry");
            // This extra condition applies only to pur_instock and keeps rows whose vmisettle is
            // "1".
            qFilters.add(new QFilter("vmisettle", "=", "1"));
            dataSet = QueryServiceHelper.queryDataSet("VmiSettleReportListPlugin", "pur_instock", buildInStockSelectField(),
                    qFilters.toArray(new QFilter[qFilters.size()]), "billdate");
        }
        return dataSet;
    }

    protected String getJointSystemType(FilterInfo filter) {
        FilterItemInfo executechannel = filter.getFilterItem("executechannel");
        // Defaults to self when the channel value is not a DynamicObject, for example when it is
        // null, so the transfer-bill branch runs.
        String jointSystemType = "self";
        Object value = executechannel.getValue();
        if (value instanceof DynamicObject) {
            DynamicObject executeChannelValue = (DynamicObject)value;
            // Reloads the channel by primary key from the pbd_scdatachannel cache to read its
            // type's joint system type through a dotted property path.
            DynamicObject jointChannelCache = BusinessDataServiceHelper
                    .loadSingleFromCache(executeChannelValue.getPkValue(), "pbd_scdatachannel");
            jointSystemType = jointChannelCache.getString("jointchanneltype.jointsystemtype");
        }
        return jointSystemType;
    }

    protected String buildInStockSelectField() {
        // Aliases map pur_instock fields onto the transfer-bill column names, for example billdate
        // becomes biztime and entrystatus becomes settlestatus, so both branches share column
        // names. This list adds billno and settlecurrency and has no auxpty or joinqty.
        StringBuilder selectField = new StringBuilder();
        selectField.append("billno,");
        selectField.append("curr settlecurrency,");
        selectField.append("org inventoryorg,");
        selectField.append("purorg,");
        selectField.append("billdate biztime,");
        selectField.append("supplier,");
        selectField.append("businesstype biztype,");
        selectField.append("materialentry.material material,");
        selectField.append("materialentry.unit unit,");
        selectField.append("materialentry.qty qty,");
        selectField.append("materialentry.warehouse warehouse,");
        selectField.append("materialentry.entrystatus settlestatus,");
        selectField.append("materialentry.lotnumber lotnumber,");
        selectField.append("materialentry.project project");
        return selectField.toString();
    }

    protected String bulidSelectField() {
        // Header fields come from pm_transferbill and the rest from its billentry rows; supplier
        // is read as its id and material as its masterid.
        StringBuilder selectField = new StringBuilder();
        selectField.append("org inventoryorg,");
        selectField.append("purorg,");
        selectField.append("billentry.supplier.id supplier,");
        selectField.append("biztype,");
        selectField.append("biztime,");
        selectField.append("billentry.material.masterid material,");
        selectField.append("billentry.auxpty auxpty,");
        selectField.append("billentry.unit unit,");
        selectField.append("billentry.qty qty,");
        selectField.append("billentry.warehouse warehouse,");
        selectField.append("billentry.settlestatus settlestatus,");
        selectField.append("billentry.joinqty joinqty,");
        selectField.append("billentry.project project,");
        selectField.append("billentry.lotnumber lotnumber");
        return selectField.toString();
    }

    protected Collection<QFilter> buildQFilter(FilterInfo filter,String entityKey,String entryKey) {
        // The returned conditions are applied together as one filter array. Helpers return null
        // for an unset form field and are then skipped, while the supplier and audit-status
        // conditions are always added.
        List<QFilter> qFilters = new ArrayList<>(8);
        // 采购组织、库存组织
        QFilter invOrgFilter = bulidInvOrgFilter(filter);
        QFilter purorgQfilter = bulidPurorgFilter(filter);
        QFilter supQfilter = bulidSupplerFilter(entityKey);
        QFilter fromDateqFilter = bulidFromdateQfilter(filter,entityKey);
        QFilter toDateqFilter = bulidTodateQfilter(filter,entityKey);
        QFilter materialQfilter = bulidMaterialQfilter(filter, entryKey);
        QFilter warehouseFilter = bulidWarehouseQfilter(filter, entryKey);
        if (Objects.nonNull(invOrgFilter)) {
            qFilters.add(invOrgFilter);
        }
        if (Objects.nonNull(purorgQfilter)) {
            qFilters.add(purorgQfilter);
        }
        // Added without a null check: the helper returns null only for an entity key other than
        // the two that query passes.
        qFilters.add(supQfilter);
        if (Objects.nonNull(fromDateqFilter)) {
            qFilters.add(fromDateqFilter);
        }
        if (Objects.nonNull(toDateqFilter)) {
            qFilters.add(toDateqFilter);
        }
        if (Objects.nonNull(materialQfilter)) {
            qFilters.add(materialQfilter);
        }
        if (Objects.nonNull(warehouseFilter)) {
            qFilters.add(warehouseFilter);
        }
        // Only audited bills are reported, whichever entity is queried.
        QFilter statusQFilter = new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getVal());
        qFilters.add(statusQFilter);
        return qFilters;
    }

    private QFilter bulidPurorgFilter(FilterInfo filter) {
        // 采购组织过滤
        FilterItemInfo orgfilter = filter.getFilterItem("purorgfilter");
        QFilter qFilter = null;
        // When the form has no purorgfilter item at all, null is returned and no
        // purchase-organization condition is applied.
        if (Objects.nonNull(orgfilter)) {
            String orgnames = (String)orgfilter.getValue();
            List<Long> userHasAllPurPermissionOrgs;
            // Non-empty text is split on commas and matched against purorg.name, so "A,B" yields
            // purorg.name in (A, B).
            if (orgnames != null && !StringUtils.isEmpty(orgnames)) {
                String[] orglist = orgnames.split(",");
                qFilter = new QFilter("purorg.name", "in", orglist);
            } else {
                // 当前人有权限的所有组织
                userHasAllPurPermissionOrgs = OrgUtil.getUserHasAllPurPermissionOrgs();
                qFilter = new QFilter("purorg.id", "in", userHasAllPurPermissionOrgs);
            }
        }
        return qFilter;
    }

    private QFilter bulidInvOrgFilter(FilterInfo filter) {
        FilterItemInfo orgfilter = filter.getFilterItem("orgfilter");
        QFilter qFilter = null;
        if (Objects.nonNull(orgfilter)) {
            String orgnames = (String)orgfilter.getValue();
            List<Long> userHasAllPurPermissionOrgs;
            if (orgnames != null && !StringUtils.isEmpty(orgnames)) {
                String[] orglist = orgnames.split(",");
                // Same comma-list handling as the purchase organization, but against the bill
                // header's org field.
                qFilter = new QFilter("org.name", "in", orglist);
            } else {
                // 当前人有权限的所有组织
                userHasAllPurPermissionOrgs = OrgUtil.getUserHasAllPurPermissionOrgs();
                qFilter = new QFilter("org.id", "in", userHasAllPurPermissionOrgs);
            }
        }
        return qFilter;
    }

    private QFilter bulidMaterialQfilter(FilterInfo filter, String entryKey) {
        FilterItemInfo materialfilter = filter.getFilterItem("materialnamefilter");
        QFilter qFilter = null;
        if (Objects.nonNull(materialfilter)) {
            String materialname = (String)materialfilter.getValue();
            // Null or empty text adds no condition; otherwise the material name under the given
            // entry is compared with the match operator, for example billentry.material.name for
            // transfer bills.
            if (materialname == null || StringUtils.isEmpty(materialname)) {
                return qFilter;
            }
            qFilter = new QFilter(entryKey + "." + "material" + "." + "name", "match", materialname);
        }
        return qFilter;
    }

    private QFilter bulidWarehouseQfilter(FilterInfo filter, String entryKey) {
        FilterItemInfo warehousefilter = filter.getFilterItem("warehousefilter");
        QFilter qFilter = null;
        if (Objects.nonNull(warehousefilter)) {
            String value = (String)warehousefilter.getValue();
            if (StringUtils.isEmpty(value)) {
                return qFilter;
            }
            // Builds the path entryKey.warehouse.name, for example materialentry.warehouse.name
            // for pur_instock.
            qFilter = new QFilter(entryKey + "." + "warehouse" + "." + "name", "match", value);
        }
        return qFilter;
    }

    private QFilter bulidFromdateQfilter(FilterInfo filter, String entityKey) {
        FilterItemInfo datefrom = filter.getFilterItem("datefrom");
        QFilter qFilter = null;
        // A missing item or a null value leaves the start of the range open.
        if (!Objects.nonNull(datefrom) || datefrom.getValue() == null) {
            return qFilter;
        }
        Date datefromValue = (Date)datefrom.getValue();
        // The date field depends on the entity: biztime on transfer bills and billdate on inbound
        // stock; any other key gives null.
        if ("pm_transferbill".equals(entityKey)) {
            qFilter = new QFilter("biztime", ">=", datefromValue);
        } else if ("pur_instock".equals(entityKey)) {
            qFilter = new QFilter("billdate", ">=", datefromValue);
        }
        return qFilter;
    }

    private QFilter bulidTodateQfilter(FilterInfo filter, String entityKey) {
        FilterItemInfo dateto = filter.getFilterItem("dateto");
        QFilter qFilter = null;
        if (!Objects.nonNull(dateto) || dateto.getValue() == null) {
            return qFilter;
        }
        Date datetoValue = (Date)dateto.getValue();
        if ("pm_transferbill".equals(entityKey)) {
            // Inclusive upper bound; together with the start filter it keeps the two form dates as
            // the range's ends.
            qFilter = new QFilter("biztime", "<=", datetoValue);
        } else if ("pur_instock".equals(entityKey)) {
            qFilter = new QFilter("billdate", "<=", datetoValue);
        }
        return qFilter;
    }

    private QFilter bulidSupplerFilter(String entityKey) {
        // Supplier ids linked to the current user through business partners restrict every query
        // to that user's suppliers.
        List<Long> supList = BizPartnerUtil.getSupplierByUserOfBizPartner();
        QFilter qFilter = null;
        if ("pm_transferbill".equals(entityKey)) {
            // Transfer bills carry the supplier on their entry rows and inbound stock carries it
            // on the header, so the path differs by entity.
            qFilter = new QFilter("billentry.supplier.id", "in", supList);
        } else if ("pur_instock".equals(entityKey)) {
            qFilter = new QFilter("supplier.id", "in", supList);
        }
        return qFilter;
    }

}
