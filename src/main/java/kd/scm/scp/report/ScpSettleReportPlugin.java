/*
 * Drives the filter form of a settlement report: it presets a three-month date range and lets the
 * organization text field open an organization picker. beforeClick passes the field's
 * comma-separated names as a preselection to a modal scp_orgs page. closedCallBack writes the
 * names returned under orgNameList back as a comma list, so the text round-trips through both
 * methods.
 */
package kd.scm.scp.report;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.TextEdit;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.util.OpenFormUtil;

public class ScpSettleReportPlugin extends AbstractReportFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 采购组织
        TextEdit org = this.getView().getControl("orgfilter");
        if (Objects.nonNull(org)) {
            // Routes this field's button click to beforeClick; no other field is registered here.
            org.addButtonClickListener(this);
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        Date today = TimeServiceHelper.today();
        Calendar instance = Calendar.getInstance();
        instance.setTime(today);
        // The start date is three calendar months before today, with the day clamped to the last
        // day of a shorter month.
        instance.add(Calendar.MONTH, -3);
        Date datefrom = instance.getTime();
        this.getModel().setValue("datefrom", datefrom);
        this.getModel().setValue("dateto", today);
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        String fieldKey = ((TextEdit)evt.getSource()).getFieldKey();
        Map<String, Object> paramMap = new HashMap<>(1);
        // The picker parameter is fixed here, unlike the consumption report form, because only one
        // organization field is handled.
        paramMap.put("orgType", "purorg");
        // Reads orgfilter whichever field fired, and splits a value such as "A,B" into the names
        // to preselect.
        String orgfilter = (String)this.getModel().getValue("orgfilter");
        ArrayList<String> selectedOrgs = new ArrayList<>();
        if (!orgfilter.isEmpty()) {
            String[] split = orgfilter.split(",");
            Collections.addAll(selectedOrgs, split);
        }
        if (!selectedOrgs.isEmpty()) {
            paramMap.put("selectdOrgs", selectedOrgs);
        }
        // Any other source field builds the parameters but opens nothing.
        if ("orgfilter".equals(fieldKey)) {
            OpenFormUtil.openDynamicPage(this.getView(), "scp_orgs", ShowType.Modal, paramMap,
                    new CloseCallBack(this, "orgclose"));
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        Map<String, Object> returnData = (HashMap)closedCallBackEvent.getReturnData();
        // Returns unless the close came from this form's picker with data; a null name list still
        // falls through and writes an empty builder.
        if (!closedCallBackEvent.getActionId().equals("orgclose") || returnData == null) {
            return;
        }
        StringBuilder purorg = new StringBuilder();
        List<String> orgNameList = (List<String>)returnData.get("orgNameList");
        if (orgNameList != null) {
            for (String orgname : orgNameList) {
                // A comma goes only between names, so ["A","B"] becomes "A,B", the form that the
                // click handler splits again.
                if (StringUtils.isEmpty(purorg.toString())) {
                    purorg.append(orgname);
                } else {
                    purorg.append(",").append(orgname);
                }
            }
        }
        this.getModel().setValue("orgfilter", purorg);
    }

}
