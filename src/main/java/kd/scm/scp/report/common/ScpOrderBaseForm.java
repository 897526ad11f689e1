/*
 * Base report form plugin that wires report-list hyperlinks and the purorg text field's button to
 * their handlers. Clicking the purorg button opens a modal scp_orgs dialog with the current names
 * preselected. When the dialog closes, the chosen names are written into the field as comma-joined
 * text and their ids are cached as JSON under the page-cache key "purorg". A query goes ahead only
 * when both start and end dates are set. A lazily created RptForm handles page initialisation,
 * hyperlinks and F7 selection.
 */
package kd.scm.scp.report.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.report.ReportList;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.scp.report.util.RptForm;
import kd.scm.scp.report.util.RptParam;

public class ScpOrderBaseForm extends AbstractReportFormPlugin implements HyperLinkClickListener, BeforeF7SelectListener {
	protected Log log = LogFactory.getLog(getClass());

	/**
	 * Created on first use by getRptForm, so every delegating call shares one instance bound to
	 * this view.
	 */
	private RptForm localRptForm;

	protected RptForm getRptForm(){
		if (this.localRptForm == null)
			this.localRptForm = new RptForm(getView());
		return this.localRptForm;
	}


	@Override
	public void registerListener(EventObject event) {
		super.registerListener(event);
		ReportList reportlist = getView().getControl("reportlistap");
		reportlist.addHyperClickListener(this);
		TextEdit purorg = getView().getControl("purorg");
		// The purorg field is null-checked, so forms that lack it still register the hyperlink
		// listener.
		if(Objects.nonNull(purorg)) {
			purorg.addButtonClickListener(this);
		}
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		getRptForm().initPage();
	}

	@Override
	public void beforeClick(BeforeClickEvent evt) {
		super.beforeClick(evt);
		// The event source is treated as a TextEdit; only the purorg field opens the dialog.
		String fieldKey = ((TextEdit)evt.getSource()).getFieldKey();
		if("purorg".equals(fieldKey)) {
			Map<String, Object> paramMap = new HashMap<>(1);
			String orgfilter = (String) getModel().getValue(fieldKey);
			ArrayList<String> selectedOrgs = new ArrayList<>();
			// The field holds the comma-joined names written by closedCallBack; they are split
			// back into a list so the dialog can preselect them.
			if(!orgfilter.isEmpty()) {
				String[] split = orgfilter.split(",");
				Collections.addAll(selectedOrgs, split);
			}
			// The selectdOrgs key is sent only when at least one org is already chosen.
			if(!selectedOrgs.isEmpty()) {
				paramMap.put("selectdOrgs",selectedOrgs);
			}

			paramMap.put("orgType", "purorg");
			FormShowParameter fsp = new FormShowParameter();
			fsp.setCaption(ResManager.loadKDString("\u8ba2\u8d27\u5ba2\u6237", "ScpOrderBaseForm_0", "scm-scp-report", new Object[0]));
			fsp.setFormId("scp_orgs");
			fsp.setCustomParams(paramMap);
			// The action id "purorg" routes the dialog's return data to the matching branch in
			// closedCallBack.
			fsp.setCloseCallBack(new CloseCallBack(this, "purorg"));
			fsp.getOpenStyle().setShowType(ShowType.Modal);
			this.getView().showForm(fsp);
		}
	}

	/**
	 * 组织选择界面关闭后，回填所选组织名称并缓存组织ID。
	 */
	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
		Map<String, Object> returnData = (HashMap) closedCallBackEvent.getReturnData();
		String actionId = closedCallBackEvent.getActionId();
		// Return data is null when the dialog closes without a result, and the field is then left
		// unchanged.
		if (returnData != null && "purorg".equals(actionId)) {
			StringBuilder purorg = new StringBuilder();
			List<String> orgNameList = (List)returnData.get("orgNameList");
			List<String> orgidList = (List)returnData.get("orgidList");
			if(orgNameList != null){
				for(String orgname : orgNameList){
					// A comma is added only after the first name, so [A, B, C] becomes "A,B,C".
					if(StringUtils.isEmpty(purorg.toString())){
						purorg.append(orgname);
					}else{
						purorg.append(',').append(orgname);
					}

				}
			}
			// Ids are cached separately because the field keeps only the names.
			this.getPageCache().put("purorg", SerializationUtils.toJsonString(orgidList));
			this.getModel().setValue("purorg", purorg);
		}
	}

	@Override
	public void hyperLinkClick(HyperLinkClickEvent evt) {
		getRptForm().hyperLinkClick(evt);
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent event) {
		getRptForm().beforeF7Select(event,getModel());
	}

	@Override
	public boolean verifyQuery(ReportQueryParam queryParam) {
		super.verifyQuery(queryParam);
		FilterInfo filter = queryParam.getFilter();
		Date startdate = filter.getDate("startdate");
		Date enddate = filter.getDate("enddate");
		// A missing start or end date shows a tip and returns false, which stops the query.
		if (startdate == null || enddate == null) {
			getView().showTipNotification(ResManager.loadKDString("\u8bf7\u9009\u62e9\u65e5\u671f\u3002", "ScpOrderBaseForm_1", "scm-scp-report", new Object[0]));
			return false;
		}
		return true;
	}

	protected boolean verifyMaterial(RptParam reportParam){
		String material = reportParam.getMaterial();
		if (StringUtils.isNotEmpty(material)){
			// The material text is wrapped for a contains search on name or number, so "bolt"
			// becomes "%bolt%".
			String materialLike = '%'+material+'%';
			QFilter qFilter = new QFilter("name","like",materialLike).or("number","like",materialLike);
			DynamicObjectCollection dynList = QueryServiceHelper.query("bd_material","id,number,name", qFilter.toArray());
			// Any match stores the ids on the parameter for later filtering. No match shows a tip
			// and returns false. An empty material returns true and leaves the ids unset.
			if (!CollectionUtils.isEmpty(dynList)){
				Set<Long> materialIds = new HashSet<>(dynList.size());
				for (DynamicObject dyn : dynList){
					materialIds.add(dyn.getLong("id"));
				}
				reportParam.setMaterialIds(materialIds);
			}else{
				getView().showTipNotification(ResManager.loadKDString("\u6ca1\u6709\u7b26\u5408\u7269\u6599\u6761\u4ef6\u7684\u6570\u636e\u3002", "ScpOrderBaseForm_2", "scm-scp-report", new Object[0]));
				return false;
			}
		}
		return true;
	}
}
