package kd.scm.scp.report.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.util.BizPartnerUtil;
import kd.scm.common.util.OpenFormUtil;
import kd.scm.common.util.OrgUtil;

/**
 * The shared part of the order report forms: page presets, lookups, the query param and the
 * default hyperlink.
 */
public class RptForm {
    private final IFormView view;

    public RptForm(IFormView view) {
        this.view = view;
    }

    /**
     * Presets the date range from three months back to today.
     */
    public void initPage() {
        Date today = TimeServiceHelper.today();
        Calendar instance = Calendar.getInstance();
        instance.setTime(today);
        instance.add(Calendar.MONTH, -3);
        this.view.getModel().setValue("startdate", instance.getTime());
        this.view.getModel().setValue("enddate", today);
    }

    /**
     * Adds the plug-in as lookup listener on each named base-data field the form has.
     */
    public void register(BeforeF7SelectListener plugin, String... keys) {
        for (String key : keys) {
            BasedataEdit edit = this.view.getControl(key);
            if (edit != null) {
                edit.addBeforeF7SelectListener(plugin);
            }
        }
    }

    /**
     * Limits the order lookup to orders of the current user's suppliers.
     */
    public void beforeF7Select(BeforeF7SelectEvent event, IDataModel model) {
        if ("purbillno".equals(event.getProperty().getName())) {
            event.getCustomQFilters().add(new QFilter("supplier", "in", BizPartnerUtil.getSupplierByUserOfBizPartner()));
        }
    }

    @SuppressWarnings("unchecked")
    public void buildRptParam(RptParam param) {
        IDataModel model = this.view.getModel();
        param.setOrgnames((String) model.getValue("purorg"));
        // Org ids cached by the org picker, else every purchase org of the user.
        String orgJson = this.view.getPageCache().get("purorg");
        List<Long> orgs = orgJson == null ? null : SerializationUtils.fromJsonString(orgJson, List.class);
        param.setOrgs(orgs != null ? orgs : OrgUtil.getUserHasAllPurPermissionOrgs());
        param.setStartdate((Date) model.getValue("startdate"));
        param.setEnddate((Date) model.getValue("enddate"));
        param.setBillstatus((String) model.getValue("billstatus"));
        param.setMaterial((String) model.getValue("material"));
        DynamicObject purbillno = (DynamicObject) model.getValue("purbillno");
        if (purbillno != null) {
            param.setBillIds(Collections.singletonList(purbillno.getLong("id")));
        }
        List<QFilter> bizPartnerFilter = new ArrayList<>(1);
        bizPartnerFilter.add(new QFilter("supplier", "in", BizPartnerUtil.getSupplierByUserOfBizPartner()));
        param.setBizPartnerFilter(bizPartnerFilter);
    }

    /**
     * Opens the order list of the clicked row's bill number.
     */
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        ReportList reportList = (ReportList) evt.getSource();
        DynamicObject rowData = reportList.getReportModel().getRowData(evt.getRowIndex());
        OpenFormUtil.openListPage(this.view, "scp_order", ShowType.MainNewTabPage, null,
                new QFilter("billno", "=", rowData.getString("billno")), null);
    }
}
