/*
 * Drives the query form of an order delivery-rate report and the lists opened from its cells.
 * Before a query runs, it checks the statistics basis and the material choice, then builds a
 * ScpOrderDeliveryParam from the form and stores it in the query's custom parameters under the
 * class name, the same key the handle reads. Clicking an order, on-time or delayed quantity opens
 * a list of purchase orders or of the chosen basis bills, filtered to that row's org, supplier and
 * material. For on-time and delayed counts, it queries the matching order entries, then the basis
 * bills linked to them. It compares each bill date with the entry's delivery or promise date, at
 * day precision, and keeps only the entry ids on the requested side.
 */
package kd.scm.scp.report.deliveryrate;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.IReportListModel;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.report.IReportView;
import kd.bos.report.ReportList;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.DateUtil;
import kd.scm.common.util.OpenFormUtil;
import kd.scm.scp.common.util.ScpBillOfBizPersonFilter;
import kd.scm.scp.report.common.ScpOrderBaseForm;

public class ScpOrderDeliveryForm extends ScpOrderBaseForm implements ItemClickListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        getRptForm().register(this, "purbillno", "bdmaterial");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
    }

    @Override
    public boolean verifyQuery(ReportQueryParam queryParam) {
        // 校验统计依据
        boolean flag = super.verifyQuery(queryParam);
        // The superclass checks run first, and when they fail this method returns without showing
        // its own tip.
        if(!flag)
            return false;

        FilterInfo filter = queryParam.getFilter();
        String entitytype = filter.getString("entitytype");
        // entitytype is the entity key of the basis bill (receipt or in-stock), and it is later
        // used as the list to open and the entity to query, so an empty value must block the
        // query.
        if(StringUtils.isEmpty(entitytype)){
            this.getView().showTipNotification(ResManager.loadKDString("请选择统计依据。","ScpOrderDeliveryForm_0","scm-scp-report",new Object[0]));
            return false;
        }

        // The parameter is built from the form model and put into this form's own query parameter,
        // not into the queryParam argument.
        ReportQueryParam param = this.getQueryParam();
        ScpOrderDeliveryParam orderParam = buildReportParms();
        if (!this.verifyMaterial(orderParam)) {
            return false;
        }


        // Exactly one of the two business-person filters is set: the receipt filter for the
        // receipt basis, the in-stock filter otherwise.
        if("scp_receipt".equals(entitytype)){   // 采购收货的校验器不一样
            orderParam.setReceiptFilter(ScpBillOfBizPersonFilter.receiptFilter());
        }else{
            orderParam.setInStockFilter(ScpBillOfBizPersonFilter.inStockFilter());
        }

        param.getCustomParam().put(ScpOrderDeliveryParam.class.getName(), orderParam);
        return true;
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        ReportList reportList = (ReportList)evt.getSource();
        int rowIndex = evt.getRowIndex();
        IDataModel model = this.getModel();
        IReportView view = this.getView();
        String fieldName = evt.getFieldName();
        IReportListModel reportModel = reportList.getReportModel();
        DynamicObject rowData = reportModel.getRowData(rowIndex);
        this.openHyperLinkClickPage(view, model, rowData, fieldName);
    }

    /**
     * Both list pages get fromdate set to the start date and todate set to the end date plus one
     * year, formatted as yyyy-MM-dd. Any field other than the three quantity keys falls through
     * the switch and opens nothing.
     */
    public void openHyperLinkClickPage(IReportView view, IDataModel model, DynamicObject rowData, String fieldName) {
        Map<String, Object> paramMap = new HashMap(2);
        String purdatetype = (String)model.getValue("purdatetype");
        paramMap.put("fromdate", DateUtil.date2str((Date)model.getValue("startdate"), "yyyy-MM-dd"));
        paramMap.put("todate", DateUtil.date2str(DateUtil.addYear((Date)model.getValue("enddate"), 1), "yyyy-MM-dd"));

        String billsattus;
        switch(fieldName) {
            case "orderqty":
                billsattus = (String)model.getValue("billstatus");
                List<String> statusList = new ArrayList(4);
                // An empty status or "A" means all four statuses, passed as "C,D,Z,E", and any
                // other value is passed alone; getHyperLinkQFilter applies the same rule as a
                // query condition.
                if (StringUtils.isEmpty(billsattus) || "A".equals(billsattus)) {
                    statusList.add("C");
                    statusList.add("D");
                    statusList.add("Z");
                    statusList.add("E");
                } else {
                    statusList.add(billsattus);
                }

                paramMap.put("billstatus", StringUtils.join(statusList.toArray(new String[statusList.size()]), ","));
                OpenFormUtil.openListPage(view, "scp_order", ShowType.MainNewTabPage, paramMap, this.getQFilter(model, rowData, "scp_order"), null);
                break;
            case "ontimeqty":
                // delayFlag false selects bills dated on or before the due date, and true
                // (delayqty) selects the later ones.
                OpenFormUtil.openListPage(view, (String)model.getValue("entitytype"), ShowType.MainNewTabPage, paramMap, this.getQFilter(model, rowData, purdatetype, false, (String)model.getValue("entitytype")), null);
                break;
            case "delayqty":
                OpenFormUtil.openListPage(view, (String)model.getValue("entitytype"), ShowType.MainNewTabPage, paramMap, this.getQFilter(model, rowData, purdatetype, true, (String)model.getValue("entitytype")), null);
        }

    }

    /**
     * The report form helper fills the shared fields first, and then the basis entity and date
     * type are read from the model.
     */
    private ScpOrderDeliveryParam buildReportParms() {
        ScpOrderDeliveryParam param = new ScpOrderDeliveryParam();
        this.getRptForm().buildRptParam(param);
        param.setEntitytype((String)getModel().getValue("entitytype"));
        param.setPurdatetype((String)this.getModel().getValue("purdatetype"));
        return param;
    }

    /**
     * Returns a filter on the basis bills, not on orders: the row's order filter finds the order
     * entries, linked bills are tested against each entry's date, and only the passing entry ids
     * plus the row's supplier and material are kept.
     */
    private QFilter getQFilter(IDataModel model, DynamicObject rowData, String purdatetype, boolean delayFlag, String entryKey) {
        QFilter qFilter = this.getHyperLinkQFilter(model, rowData, entryKey);
        DynamicObjectCollection dynList = QueryServiceHelper.query("scp_order", "id,materialentry.poentryid poentryid,materialentry.entrydelidate entrydelidate,materialentry.promiseday promiseday", qFilter.toArray());
        // Keyed by order entry id; if the query returns the same entry id twice, the later row
        // replaces the earlier one.
        Map<String, DynamicObject> poentryIdMap = new HashMap(10);
        dynList.forEach((t) -> {
            poentryIdMap.put(t.getString("poentryid"), t);
        });
        String billNumber = (String)model.getValue("entitytype");
        // Finds every bill of the basis entity whose entries point at one of the matched order
        // entries.
        DynamicObjectCollection instockList = QueryServiceHelper.query(billNumber, "id,billdate,materialentry.poentryid poentryid", (new QFilter("materialentry.poentryid", "in", poentryIdMap.keySet())).toArray());
        Set<String> poentryIds = new HashSet(poentryIdMap.size());
        instockList.forEach((t) -> {
            String poentryid = t.getString("poentryid");
            Date billdate = t.getDate("billdate");
            String purdatefield = "entrydelidate";
            // Date type "2" compares against the promise date, and any other value compares
            // against the entry delivery date.
            if ("2".equals(purdatetype)) {
                purdatefield = "promiseday";
            }

            Date entrydelidate = poentryIdMap.get(poentryid).getDate(purdatefield);
            // A bill or entry lacking either date is counted in neither list.
            if (billdate != null && entrydelidate != null) {
                // Both dates are cut to the day before comparing, so a bill made later on the due
                // day compares equal and counts as on time, not delayed.
                billdate = DateUtil.string2date(DateUtil.date2str(billdate, "yyyy-MM-dd"), "yyyy-MM-dd");
                entrydelidate = DateUtil.string2date(DateUtil.date2str(entrydelidate, "yyyy-MM-dd"), "yyyy-MM-dd");
                // An entry id is added if any one of its bills passes, so an entry with one early
                // bill and one late bill appears in both the on-time and the delayed lists.
                if (delayFlag) {
                    if (billdate.compareTo(entrydelidate) > 0) {
                        poentryIds.add(poentryid);
                    }
                } else if (billdate.compareTo(entrydelidate) <= 0) {
                    poentryIds.add(poentryid);
                }
            }

        });
        QFilter qFilters = new QFilter("materialentry.poentryid", "in", poentryIds);
        DynamicObject supplier = rowData.getDynamicObject("supplier");
        qFilters.and("supplier", "=", supplier.getLong("id"));
        Object material = rowData.get("material");
        Long materialId;
        // The row's material may be an object or an id string. A null material matches only
        // material id 0, and any other type adds no material condition.
        if (material != null) {
            if (material instanceof DynamicObject) {
                materialId = ((DynamicObject)material).getLong("id");
                qFilters.and("materialentry.material", "=", materialId);
            } else if (material instanceof String) {
                materialId = Long.parseLong(material.toString());
                qFilters.and("materialentry.material", "=", materialId);
            }
        } else {
            qFilters.and("materialentry.material", "=", 0L);
        }

        // 采购收货时过滤掉退货单据
        if("scp_receipt".equals(model.getValue("entitytype"))){
            qFilters.and(new QFilter("isreturn", "=", false));
        }
        log.info("采购收货/入库跳转条件："+qFilters);

        return qFilters;
    }

    /**
     * Used for the order list, which needs only the row filter, without the date comparison.
     */
    private QFilter getQFilter(IDataModel model, DynamicObject rowData, String entryKey) {
        return this.getHyperLinkQFilter(model, rowData, entryKey);
    }

    /**
     * Orders are matched on their header org, and the basis bills on the purchasing org of their
     * entries.
     */
    private QFilter getHyperLinkQFilter(IDataModel model, DynamicObject rowData, String entryKey) {
        DynamicObject org = rowData.getDynamicObject("org");
        DynamicObject supplier = rowData.getDynamicObject("supplier");
        QFilter qFilters = QFilter.of("1=1");
        if ("scp_order".equals(entryKey)) {
            qFilters.and("org", "=", org.getLong("id"));
        } else {
            qFilters.and("materialentry.entrypurorg", "=", org.getLong("id"));
        }

        qFilters.and("supplier", "=", supplier.getLong("id"));
        Object material = rowData.get("material");
        Long materialId;
        if (material != null) {
            if (material instanceof DynamicObject) {
                materialId = ((DynamicObject)material).getLong("id");
                qFilters.and("materialentry.material", "=", materialId);
            } else if (material instanceof String) {
                materialId = Long.parseLong(material.toString());
                qFilters.and("materialentry.material", "=", materialId);
            }
        } else {
            qFilters.and("materialentry.material", "=", 0L);
        }

        Date startDate = (Date)model.getValue("startdate");
        Date endDate = (Date)model.getValue("enddate");
        String purdatetype = (String)model.getValue("purdatetype");
        // The date range applies to the same delivery or promise date the report uses, and the end
        // date passes through DateUtil.formatEndDate before the <= test.
        String purdatefield = "materialentry.entrydelidate";
        if ("2".equals(purdatetype)) {
            purdatefield = "materialentry.promiseday";
        }

        if (startDate != null) {
            qFilters.and(new QFilter(purdatefield, ">=", startDate));
        }

        if (endDate != null) {
            qFilters.and(new QFilter(purdatefield, "<=", DateUtil.formatEndDate(endDate)));
        }

        String billstatus = (String)model.getValue("billstatus");
        if (StringUtils.isEmpty(billstatus) || "A".equals(billstatus)) {
            List<String> statusList = new ArrayList(4);
            statusList.add("C");
            statusList.add("D");
            statusList.add("Z");
            statusList.add("E");
            qFilters.and(new QFilter("billstatus", "in", statusList));
        } else {
            qFilters.and(new QFilter("billstatus", "=", billstatus));
        }

        log.info("采购订单条件："+qFilters);

        return qFilters;
    }

}
