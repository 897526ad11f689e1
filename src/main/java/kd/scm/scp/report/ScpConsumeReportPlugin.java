/*
 * Drives the filter form of a consumption report: it presets a three-month date range and a
 * default execution channel, lets the inventory- and purchase-organization text fields open an
 * organization picker, and limits the execution-channel lookup. Button clicks on either
 * organization field reach beforeClick, which passes the field's current comma-separated names to
 * a modal scp_orgs page. The close action id it registers tells closedCallBack which field to fill
 * with the returned names, so the text value round-trips as a comma list.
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
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.systemjoint.SystemJointChannelHelper;
import kd.scm.common.util.OpenFormUtil;

public class ScpConsumeReportPlugin extends AbstractReportFormPlugin implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 库存组织
        TextEdit invorg = this.getView().getControl("orgfilter");
        // 采购组织
        TextEdit purorg = this.getView().getControl("purorgfilter");
        if (Objects.nonNull(invorg)) {
            // Both organization fields are text fields with a button; registering here routes
            // their button clicks to beforeClick, where the field key picks the picker parameters
            // and the close action id.
            invorg.addButtonClickListener(this);
        }
        if (Objects.nonNull(purorg)) {
            purorg.addButtonClickListener(this);
        }
        // F7执行渠道
        BasedataEdit executechannel = this.getView().getControl("executechannel");
        if (executechannel != null) {
            // Routes the channel lookup through beforeF7Select, so only channels of the two joint
            // system types that the query side handles can be chosen.
            executechannel.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        Date today = TimeServiceHelper.today();
        Calendar instance = Calendar.getInstance();
        instance.setTime(today);
        // Calendar clamps the day when the month three back is shorter, so a day 31 lands on that
        // month's last day, such as the 30th.
        instance.add(Calendar.MONTH, -3);
        Date datefrom = instance.getTime();
        this.getModel().setValue("datefrom", datefrom);
        this.getModel().setValue("dateto", today);
        // 执行渠道默认引入缺省
        this.getModel().setValue("executechannel", SystemJointChannelHelper.getDefaultJointChannelId());
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }

    private void setJointChannelDataVisibleAndEnable() {
       
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        if ("executechannel".equals(name)) {
            // Only channels whose type's joint system type is self or xkcloud are offered; other
            // lookups on this form pass through without an added filter.
            beforeF7SelectEvent.getCustomQFilters()
                    .add(new QFilter("jointchanneltype.jointsystemtype", "in", new String[] {"self", "xkcloud"}));
        }
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        String fieldKey = ((TextEdit) evt.getSource()).getFieldKey();
        Map<String, Object> paramMap = new HashMap<>(1);
        // Reads the clicked field's own value, a comma list such as "A,B" written by
        // closedCallBack, and splits it into the names to preselect in the picker.
        String orgfilter = (String)this.getModel().getValue(fieldKey);
        ArrayList<String> selectedOrgs = new ArrayList<>();
        if (!orgfilter.isEmpty()) {
            String[] split = orgfilter.split(",");
            Collections.addAll(selectedOrgs, split);
        }
        if (!selectedOrgs.isEmpty()) {
            // The key is sent only when something is selected, so an empty field opens the picker
            // with nothing preselected.
            paramMap.put("selectdOrgs", selectedOrgs);
        }
        // Adds the orgType the picker receives; it depends only on the field key, and nothing is
        // added for any other key.
        fillParamMap(paramMap, fieldKey);
        switch (fieldKey) {
            case "orgfilter":
                // Both fields open the same page, but each registers its own close action id,
                // which is how closedCallBack knows which field to write.
                OpenFormUtil.openDynamicPage(this.getView(), "scp_orgs", ShowType.Modal, paramMap,
                        new CloseCallBack(this, "orgclose"));
                break;
            case "purorgfilter":
                OpenFormUtil.openDynamicPage(this.getView(), "scp_orgs", ShowType.Modal, paramMap,
                        new CloseCallBack(this, "purorgclose"));
                break;
            default:
                break;
        }
    }

    private void fillParamMap(Map<String, Object> paramMap, String fieldKey) {
        switch (fieldKey) {
            case "orgfilter":
                paramMap.put("orgType", "invorg");
                break;
            case "purorgfilter":
                paramMap.put("orgType", "purorg");
                break;
            default:
                break;
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        Map<String, Object> returnData = (HashMap)closedCallBackEvent.getReturnData();
        String actionId = closedCallBackEvent.getActionId();
        // Because && binds tighter than ||, this returns when the action id is neither of this
        // form's ids, or when the picker closed without return data.
        if (!actionId.equals("orgclose") && !actionId.equals("purorgclose") || returnData == null){
            return;
        }
        StringBuilder purorg = new StringBuilder();
        List<String> orgNameList = (List<String>)returnData.get("orgNameList");
        if (orgNameList != null){
            for (String orgname : orgNameList) {
                // A comma goes only between names, so ["A","B"] becomes "A,B"; the emptiness check
                // on the builder decides whether a separator is needed.
                if (StringUtils.isEmpty(purorg.toString())) {
                    purorg.append(orgname);
                } else {
                    purorg.append(",").append(orgname);
                }
            }
        }
        // A null name list still reaches here, so the target field is written with an empty
        // builder.
        switch (actionId) {
            case "orgclose":
                this.getModel().setValue("orgfilter", purorg);
                break;
            case "purorgclose":
                this.getModel().setValue("purorgfilter", purorg);
                break;
            default:
                break;
        }
    }

}
