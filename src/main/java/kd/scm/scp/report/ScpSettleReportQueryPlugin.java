/*
 * Builds the VMI settlement report by reading settlement records, then pulling price, tax and
 * currency columns from the matching purchase-in bill entries and left-joining the two. The main
 * query on pm_vmisettlerecord is filtered by purchasing org, the current user's suppliers, an
 * inclusive settle-date range and a material name. A copy of that result is read to gather the
 * purchase-in entry ids, which become the last filter on the im_purinbill query. Both sides then
 * get a string-cast sequence column and are joined on that sequence plus the bill number.
 */
package kd.scm.scp.report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinDataSet;
import kd.bos.algo.JoinType;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.BizPartnerUtil;
import kd.scm.common.util.OrgUtil;

/**
 *VMI结算报表取数插件
 */
public class ScpSettleReportQueryPlugin extends AbstractReportListDataPlugin {

    /**
     * Output columns taken from the settlement side of the join; these names must match the
     * aliases in buildSelectField.
     */
    private static final String[] SETTLESELECTS = {"purorg", "supplier", "settledate", "material", "unit", "qty", "purinbillnumber"};
    /**
     * Output columns taken from the purchase-in side; these names must match the aliases in
     * buildJoinField.
     */
    private static final String[] CONSUMESELECTS = {"priceandtax", "taxrateid", "amountandtax", "settlecurrency", "entrysettleorg", "billno"};

    @Override
    public DataSet query(ReportQueryParam reportQueryParam, Object o) {
        FilterInfo filter = reportQueryParam.getFilter();
        // 构造取数主对象过滤条件
        QFilter[] qFilters = buildMainQfilter(filter);
        // 构造取子对象过滤条件
        QFilter[] commonQfilter = buildCommonQfilter(filter);
        // 取数主对象的数据
        try (DataSet mainDataSet = QueryServiceHelper.queryDataSet("VmiSettleReportListPlugin", "pm_vmisettlerecord",
                buildSelectField(), qFilters, "settledate")) {
            // The array is one slot longer than the common filters, and that slot is filled with
            // the entry-id filter below. For example, with an org filter item present it holds
            // [bizorg filter, entry id filter]; with no org filter item it holds only the entry id
            // filter.
            QFilter[] newQfilter = Arrays.copyOf(commonQfilter, commonQfilter.length + 1);
            // The ids are read from a copy so that mainDataSet itself is still available for the
            // select used in the join.
            try (DataSet copy = mainDataSet.copy()) {
                ORM orm = ORM.create();
                // 根据主对象的单据体ID去子对象里面取数
                DynamicObjectCollection detailList = orm.toPlainDynamicObjectCollection(copy);
                List<Long> purinbillentryids = new ArrayList<>(8);
                for (DynamicObject dy : detailList) {
                    purinbillentryids.add(dy.getLong("purinbillentryid"));
                }
                QFilter entryidfilter = new QFilter("billentry.id ", "in", purinbillentryids);
                newQfilter[newQfilter.length - 1] = entryidfilter;
            }
            // 到采购入库单查询相关字段
            try (DataSet joinDataSet = QueryServiceHelper.queryDataSet("VmiSettleReportListPlugin", "im_purinbill",
                    buildJoinField(), newQfilter, "")) {
                DataSet mainData = null;
                DataSet joinData = null;
                try {
                    // The sequence is cast to String on both sides so the join keys have the same
                    // type.
                    mainData = mainDataSet.select(new String[]{"purorg", "supplier", "settledate", "material", "unit", "qty","purinbillnumber", "cast(purinbillentryseq as String) seq"});
                    joinData = joinDataSet.select(new String[]{"priceandtax", "taxrateid", "amountandtax", "settlecurrency", "entrysettleorg", "billno", "cast(seq as String) seq"});
                    // A LEFT join keeps every settlement row; rows with no matching purchase-in
                    // entry get empty price, tax and currency columns.
                    JoinDataSet resultDataset = mainData.join(joinData, JoinType.LEFT);
                    // The two on conditions together require both the entry sequence and the bill
                    // number to match.
                    resultDataset.on("seq", "seq");
                    resultDataset.on("purinbillnumber", "billno");
                    JoinDataSet resultSet = resultDataset.select(SETTLESELECTS, CONSUMESELECTS);
                    return resultSet.finish();
                } finally {
                    if (mainData != null) {
                        mainData.close();
                    }
                    if (joinData != null) {
                        joinData.close();
                    }
                }
            }
        }
    }

    /**
     * purinbillentryid is fetched only to build the entry id filter and is not in the final
     * output.
     */
    protected String buildSelectField() {
        return "org purorg,billentry.supplier.id supplier,settledate,billentry.material material,billentry.unit unit,billentry.qty qty,"
                + "billentry.purinbillnumber purinbillnumber,billentry.purinbillentryseq purinbillentryseq,billentry.purinbillentryid purinbillentryid";

    }

    protected String buildJoinField() {
        return "billno,billentry.seq as seq,billentry.id as entryid,billentry.priceandtax priceandtax,billentry.taxrateid taxrateid,billentry.amountandtax amountandtax,settlecurrency settlecurrency,"
                + "billentry.entrysettleorg entrysettleorg";

    }

    /**
     * The supplier filter is always added; every other filter is added only when its builder
     * returns non-null. For example, if only both dates are set, the result is [supplier,
     * from-date, to-date].
     */
    protected QFilter[] buildMainQfilter(FilterInfo filter) {
        List<QFilter> qFilters = new ArrayList<>(5);
        QFilter purorgQfilter = bulidPurorgFilter(filter);
        QFilter supQfilter = bulidSupplerFilter();
        QFilter fromDateqFilter = buildFromdateQfilter(filter);
        QFilter toDateqFilter = buildTodateQfilter(filter);
        QFilter materialQfilter = buildMaterialQfilter(filter);

        if(Objects.nonNull(purorgQfilter)) {
            qFilters.add(purorgQfilter);
        }
        qFilters.add(supQfilter);
        if(Objects.nonNull(fromDateqFilter)) {
            qFilters.add(fromDateqFilter);
        }
        if(Objects.nonNull(toDateqFilter)) {
            qFilters.add(toDateqFilter);
        }
        if(Objects.nonNull(materialQfilter)) {
            qFilters.add(materialQfilter);
        }
        return qFilters.toArray(new QFilter[qFilters.size()]);
    }

    /**
     * Holds at most the bizorg filter, so the result can be an empty array.
     */
    protected QFilter[] buildCommonQfilter(FilterInfo filter) {
        List<QFilter> qFilters = new ArrayList<>(3);
        QFilter purorgQfilter = buildBizorgFilter(filter);
        if(Objects.nonNull(purorgQfilter)) {
            qFilters.add(purorgQfilter);
        }
        return qFilters.toArray(new QFilter[qFilters.size()]);
    }

    /**
     * If the orgfilter item is absent, this returns null and the org is not restricted. If the
     * item is empty, the filter limits rows to the orgs where the user has purchase permission.
     * Otherwise the comma-separated names are matched, so "A,B" becomes org.name in [A, B].
     */
    private QFilter bulidPurorgFilter(FilterInfo filter) {
        FilterItemInfo orgfilter = filter.getFilterItem("orgfilter");
        QFilter qFilter = null;
        if(Objects.nonNull(orgfilter)) {
            String orgnames = (String) orgfilter.getValue();
            if(orgnames == null || StringUtils.isEmpty(orgnames)) {
                List<Long> userHasAllPurPermissionOrgs = OrgUtil.getUserHasAllPurPermissionOrgs();
                qFilter = new QFilter("org.id", "in", userHasAllPurPermissionOrgs);
            } else {
                String[] orglist = orgnames.split(",");
                qFilter = new QFilter("org.name", "in", orglist);
            }
        }
        return qFilter;
    }

    /**
     * Same rules as bulidPurorgFilter, but on bizorg, which is the org field of im_purinbill.
     */
    private QFilter buildBizorgFilter(FilterInfo filter) {
        FilterItemInfo orgfilter = filter.getFilterItem("orgfilter");
        QFilter qFilter = null;
        if(Objects.nonNull(orgfilter)) {
            String orgnames = (String) orgfilter.getValue();
            if(orgnames == null || StringUtils.isEmpty(orgnames)) {
                List<Long> userHasAllPurPermissionOrgs = OrgUtil.getUserHasAllPurPermissionOrgs();
                qFilter = new QFilter("bizorg.id", "in", userHasAllPurPermissionOrgs);
            } else {
                String[] orglist = orgnames.split(",");
                qFilter = new QFilter("bizorg.name", "in", orglist);
            }
        }
        return qFilter;
    }

    /**
     * A filter is produced only when the material name is non-empty; the "match" operator is
     * applied to the material name.
     */
    private QFilter buildMaterialQfilter(FilterInfo filter) {
        FilterItemInfo materialfilter = filter.getFilterItem("materialnamefilter");
        QFilter qFilter = null;
        if(Objects.nonNull(materialfilter)) {
            String materialname = (String) materialfilter.getValue();
            if(materialname != null && !StringUtils.isEmpty(materialname)) {
                qFilter = new QFilter("billentry.material.name", "match", materialname);
            }
        }
        return qFilter;
    }

    private QFilter buildFromdateQfilter(FilterInfo filter) {
        FilterItemInfo datefrom = filter.getFilterItem("datefrom");
        QFilter qFilter = null;
        if(Objects.nonNull(datefrom) && datefrom.getValue() != null) {
            Date datefromValue = (Date) datefrom.getValue();
            // Inclusive lower bound on settledate.
            qFilter = new QFilter("settledate", ">=", datefromValue);
        }
        return qFilter;
    }

    private QFilter buildTodateQfilter(FilterInfo filter) {
        FilterItemInfo dateto = filter.getFilterItem("dateto");
        QFilter qFilter = null;
        if(Objects.nonNull(dateto) && dateto.getValue() != null) {
            Date datetoValue = (Date) dateto.getValue();
            // Inclusive upper bound on settledate.
            qFilter = new QFilter("settledate", "<=", datetoValue);
        }
        return qFilter;
    }

    /**
     * 获取当前交易用户的供应商过滤条件。
     */
    private QFilter bulidSupplerFilter() {
        // Restricts settlement entries to the suppliers linked to the current user's business
        // partner.
        List<Long> supList = BizPartnerUtil.getSupplierByUserOfBizPartner();
        return new QFilter("billentry.supplier.id", "in", supList);
    }

}
